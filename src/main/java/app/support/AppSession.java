package app.support;

import android.content.Context;
import android.database.Cursor;

/**
 * Holds the profile of the device's registration, read from CallerDatabase.
 */
public class AppSession {
    private static UserProfile profile;

    public static void init(Context context) {
        CallerDatabase database = new CallerDatabase(context);
        Cursor cursor = database.query(new String[]{"userid"}, null, null);
        profile = null;
        if (cursor.moveToLast()) {
            profile = new UserProfile();
            profile.id = cursor.getString(0);
        }
        cursor.close();
        database.close();
    }

    /** Null while the device is not registered. */
    public static UserProfile getProfile(Context context) {
        return profile;
    }
}
