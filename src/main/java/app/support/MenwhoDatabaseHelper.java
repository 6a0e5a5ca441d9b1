/*
 * Keeps the app's small local state in an SQLite database: three single-row tables of strings
 * (daily, captcha and cocoa), a checkexp date log and a history list. Table names, column names
 * and schema statements appear either as literals or as strings rebuilt at runtime by decode from
 * encodedData. Most getters first call countRows and insert a row of "0" defaults if the table is
 * empty, so the update-only setters have a row to change. Every public method opens the database,
 * does one job and closes it again, so no connection is held between calls.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MenwhoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Signed byte differences read by decode; each rebuilt string is one run of this array, chosen
     * by the start position passed to decode.
     */
    private static final byte[] encodedData = new byte[]{30, 90, 104, 90, -1, -10, -1, 5, -3, -7, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, -67, -5, 3, 2, -8, 6, -19, 8, 72, -65, 5, 68, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 45, -56, 3, -19, 15, 69, -52, 15, -19, 4, 43, -14, 3, -1, 48, -52, 19, -1, -10, 7, 37, -41, 3, 38, -37, -19, 15, -10, -1, 1, 51, -67, -12, 12, -12, 14, -12, 12, -12, 14, 13, -12, 8, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, -68, 3, -8, -3, -13, 81, -65, 5, 68, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 45, -56, 3, -8, -3, -13, 26, -5, 3, -19, 15, 69, -52, 15, -19, 4, 40, -56, 3, -8, -3, -13, 26, -4, -12, -6, 7, -6, 84, -52, 15, -19, 4, 43, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, -72, -1, -10, -1, 5, -3, -7, 81, -65, 5, 68, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 45, -66, 13, -12, 8, 69, -52, 15, -19, 4, 40, -66, -7, 8, 11, -3, -13, 82, -52, 15, -19, 4, 43, -7, 8, 11, -3, -13, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, -67, 2, -15, -4, 17, -5, 7, 57, -65, 5, 68, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 45, -55, 2, -15, -4, 17, -5, 7, 2, -5, 3, -19, 15, 69, -52, 15, -19, 4, 40, -55, 2, -15, -4, 17, -5, 7, 2, -4, -12, -6, 7, -6, 84, -52, 15, -19, 4, 43, 3, -8, -3, -13, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, -67, -12, 12, -12, 14, 57, -65, 5, 68, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 45, 12, -68, 3, -19, 15, 6, -4, -5, 3, 2, -8, 6, 1, 68, -52, 15, -19, 4, 40, 12, -84, 5, 16, -4, -5, 3, 2, -8, 75, -52, 15, -19, 4, 40, 12, -65, -11, -6, 13, 4, -3, -21, 26, -3, 66, -52, 15, -19, 4, 43};
    /**
     * Not final, and used in arguments such as 40 & mask (32) and 47 & mask (33), so changing it
     * changes which strings decode rebuilds.
     */
    private static int mask = 241;

    public MenwhoDatabaseHelper(Context context) {
        // Database file db_menwho at schema version 2; a missing file leads to onCreate, an older
        // version to onUpgrade.
        super(context, "db_menwho", null, 2);
    }

    public void onCreate(SQLiteDatabase db) {
        // Each statement is rebuilt from encodedData at runtime and run in the order listed.
        String firstStatement = decode(encodedData[15], encodedData[82] - 1, (encodedData[82] - 1) | 0x13a);
        String secondStatement = decode(encodedData[82] - 1, encodedData[82] - 1, encodedData[82] - 1);
        String thirdStatement = decode(encodedData[142], encodedData[82] - 1, (encodedData[82] - 1) | 0x9a);
        String fourthStatement = decode(encodedData[226], encodedData[82] - 1, encodedData[164]);
        String fifthStatement = decode(encodedData[256], encodedData[82] - 1, (encodedData[82] - 1) | 0xe4);
        db.execSQL(firstStatement);
        db.execSQL(secondStatement);
        db.execSQL(thirdStatement);
        db.execSQL(fourthStatement);
        db.execSQL(fifthStatement);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops and the decoded statement run first, then onCreate rebuilds the schema; any
        // rows in these tables are lost.
        db.execSQL("DROP TABLE IF EXISTS checkexp");
        db.execSQL("DROP TABLE IF EXISTS history");
        String upgradeStatement = decode(encodedData[409], encodedData[82], 260);
        db.execSQL(upgradeStatement);
        db.execSQL("DROP TABLE IF EXISTS captcha");
        db.execSQL("DROP TABLE IF EXISTS daily");
        this.onCreate(db);
    }

    public void initCheckRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("date_checked", "0");
        dbValues.put("to_check", "0");
        dbValues.put("already_b", "0");
        // Java gives & higher precedence than |, so 203 | 40 & mask is 203 | 32, which is 235.
        db.insert(decode(87, 40 & mask, 203 | 40 & mask), null, dbValues);
        if (db != null) {
            db.close();
        }

    }

    public void initCaptchaRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("captcha_date", "0");
        dbValues.put("captcha_count", "0");
        db.insert("captcha", null, dbValues);
        if (db != null) {
            db.close();
        }

    }

    public void initDailyRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("daily_date", "0");
        dbValues.put("daily_count", "0");
        db.insert(decode(87, 47 & mask, encodedData[12]), null, dbValues);
        if (db != null) {
            db.close();
        }

    }

    public String getDailyDate() {
        // Lazily creates the default row, so on first use this returns "0".
        if (this.countRows(decode(87, 47 & mask, encodedData[12])) == 0) {
            this.initDailyRecord();
        }

        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        // If several rows exist, the loop keeps the value from the last one; column 1 is
        // positional, so it depends on the table's column order.
        Cursor data = db.rawQuery("SELECT * FROM daily", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(1);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    public String getCaptchaDate() {
        if (this.countRows("captcha") == 0) {
            this.initCaptchaRecord();
        }

        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM captcha", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(1);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    public String getDailyCount() {
        if (this.countRows(decode(87, 47 & mask, encodedData[12])) == 0) {
            this.initDailyRecord();
        }

        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM daily", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(2);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    public String getCaptchaCount() {
        if (this.countRows("captcha") == 0) {
            this.initCaptchaRecord();
        }

        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM captcha", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(2);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    public void setDailyDate(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("daily_date", date);
        // A null where clause updates every row; if the table is still empty nothing changes, so a
        // getter that creates the row must have run first.
        db.update(decode(87, 47 & mask, encodedData[12]), dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    public void setCaptchaDate(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("captcha_date", date);
        db.update("captcha", dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    public void setDailyCount(int count) {
        // Counts are stored as text, so callers read them back as strings and must parse them.
        String c = Integer.toString(count);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("daily_count", c);
        db.update(decode(87, 47 & mask, encodedData[12]), dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    public void setCaptchaCount(int count) {
        String c = Integer.toString(count);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("captcha_count", c);
        db.update("captcha", dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    // Table names come only from this class, never from user input
    public int countRows(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The cursor for count(*) always has exactly one row, so moveToFirst and getInt(0) are
        // valid even for an empty table.
        Cursor cursor = db.rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (db != null) {
            db.close();
        }

        return count;
    }

    /**
     * Unlike getDateChecked, this does not create the default row, so an empty table yields "".
     */
    public String getAlreadyB() {
        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM cocoa", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(3);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    public String getDateChecked() {
        if (this.countRows(decode(87, 40 & mask, 203 | 40 & mask)) == 0) {
            this.initCheckRecord();
        }

        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM cocoa", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(1);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    /**
     * Like getAlreadyB, this returns an empty string when the table has no rows.
     */
    public String getToCheck() {
        String buffer = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM cocoa", null);
        if (data.moveToFirst()) {
            do {
                buffer = data.getString(2);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return buffer;
    }

    public void markAlreadyB() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("already_b", "1");
        // Sets the flag to "1" on every row; there is no method here that sets it back.
        db.update(decode(87, 40 & mask, 203 | 40 & mask), dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    public void setToCheck(int to_check) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tc = Integer.toString(to_check);
        ContentValues dbValues = new ContentValues();
        dbValues.put("to_check", tc);
        db.update(decode(87, 40 & mask, 203 | 40 & mask), dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    public void setDateChecked(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbValues = new ContentValues();
        dbValues.put("date_checked", date);
        // Uses the same masked decode arguments as initCheckRecord and getDateChecked, so all
        // three reach the same table.
        db.update(decode(87, 40 & mask, 203 | 40 & mask), dbValues, null, null);
        if (db != null) {
            db.close();
        }

    }

    public void addCheckExpDate(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues register = new ContentValues();
        register.put("date", date);
        // Inserts a new row on every call instead of updating, so repeated dates pile up as
        // separate rows.
        db.insert("checkexp", null, register);
        if (db != null) {
            db.close();
        }

    }

    public void addHistory(String firstValue, String secondValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues register = new ContentValues();
        // The same decode calls supply the keys in getHistory, so the map keys there match the
        // column names written here.
        register.put(decode(88, encodedData[63], 231), firstValue);
        register.put(decode(86, encodedData[63], encodedData[1] - 1), secondValue);
        db.insert(decode(encodedData[164] + 1, encodedData[15], 320), null, register);
        if (db != null) {
            db.close();
        }

    }

    public void clearHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all history rows but leaves the table in place.
        db.execSQL("DELETE FROM history ;");
        if (db != null) {
            db.close();
        }

    }

    public ArrayList<HashMap<String, String>> getHistory() {
        ArrayList<HashMap<String, String>> databaseList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM history ", null);
        if (data.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Columns 1 and 2 are read by position, so this relies on the table's column
                // order; each row becomes its own map, and an empty table gives an empty list.
                map.put(decode(88, encodedData[63], 231), data.getString(1));
                map.put(decode(86, encodedData[63], encodedData[1] - 1), data.getString(2));
                databaseList.add(map);
            } while(data.moveToNext());
        }

        data.close();
        if (db != null) {
            db.close();
        }

        return databaseList;
    }

    // Rebuilds a string from a run of difference-encoded bytes in encodedData
    private static String decode(int lengthKey, int startKey, int offsetKey) {
        // The string length is 92 minus lengthKey, for example 90 gives two bytes; the first byte
        // is startKey plus 67.
        int length = 92 - lengthKey;
        int value = startKey + 67;
        byte[] data = encodedData;
        int index = 0;
        // Reading starts one past this position, because position is advanced before each read.
        int position = 323 - offsetKey;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -value;
        }

        while(true) {
            // The cast keeps only the low eight bits, so a running value outside the byte range
            // wraps.
            result[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor maps each byte to a char in 0 to 255, and intern returns
                // the shared pooled instance.
                return new String(result, 0).intern();
            }

            position++;
            index++;
            // Each next byte is the previous one minus the next stored difference, so each entry
            // in encodedData moves the value from one character to the next.
            value += -data[position];
        }
    }
}
