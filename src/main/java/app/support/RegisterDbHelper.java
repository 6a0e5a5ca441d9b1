/*
 * Opens register.db at schema version 1 and creates one table of user and device fields.
 */
package app.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegisterDbHelper extends SQLiteOpenHelper {

	public RegisterDbHelper(Context context) {
		super(context, "register.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// SQL errors are swallowed, which would leave the database without the table.
			db.execSQL("CREATE TABLE registeration (userid INTEGER PRIMARY KEY, devicetype VARCHAR(2), devicemodel INTEGER, hashkey VARCHAR(255), version VARCHAR(50), uuid VARCHAR(255), mcc INTEGER, mnc INTEGER);");
		} catch (Exception e) {}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// On any version change the table is dropped and recreated, so all stored rows are
			// lost.
			db.execSQL("DROP TABLE IF EXISTS registeration");
			onCreate(db);
		} catch (Exception e) {}
	}

}
