/*
 * Wraps one writable SQLite database from RegisterDbHelper for queries and inserts on a single
 * table whose name is rebuilt from a byte table at run time. The constructor opens the database
 * and sets the query builder's table, so query and insert both work on that table until close is
 * called.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public class CallerDatabase {
    
    private RegisterDbHelper dbHandler;
    private SQLiteDatabase callerdb;
    private SQLiteQueryBuilder builder;
    
    public CallerDatabase(Context context) 
    {
        dbHandler = new RegisterDbHelper(context);
        callerdb = dbHandler.getWritableDatabase();        
        this.builder = new SQLiteQueryBuilder();
        // Byte 8 of the table is passed as all three keys; insert passes the same keys, so both
        // paths name the same table.
        byte off = encodedBytes[8];
        this.builder.setTables(decodeString(off, off, off).intern());	
    }
    
    public Cursor query(String[] projection,
            String selection, String[] selectionArgs)
    {
        // No grouping, having clause or sort order is applied.
        return builder.query(callerdb, projection, selection, selectionArgs, null, null, null);    
    }
    
    public long insert(final ContentValues values)
    {
        long ins;
        try {
            byte off = encodedBytes[8];
            // Any exception, as well as the -1 that SQLiteDatabase.insert returns on error,
            // reaches the caller as -1.
            ins = callerdb.insert(decodeString(off, off, off).intern(), null, values);
        }
        catch (Exception ex)
        {
            ins = -1;
        }
        return ins;        
    }
        
    public void close() 
    {
        closeDatabase(callerdb);
    }

    /**
     * Closes the database only when it is non-null and open, and swallows any exception from
     * close.
     */
    public void closeDatabase(SQLiteDatabase db) 
    {
        if (db != null && db.isOpen()) 
        {
            try
            {
                db.close();
            }
            catch (Exception e){ }
        }
       
    }

    private static final byte[] encodedBytes = {114, -121, 23, 113, 14, -1, -1, -9, 0, 16, -12, 18, -18, 12, -5, 2};
    private static int seed = 148;

    // Rebuilds a string from the byte table, each byte giving the step to the next character
    private static String decodeString(int lengthKey, int startKey, int indexKey) {
        int pos = 0;
        int length = 13 - lengthKey * 4;
        byte[] bytes = encodedBytes;
        int value = 114 - startKey * 4;
        int index = 4 - indexKey * 2;
        byte[] buffer = new byte[length];
        if (bytes == null) {
            value = length + -value + 1;
            index++;
        }
        while (true) {
            buffer[pos++] = (byte) value;
            if (pos == length) {
                return new String(buffer, 0);
            }
            value = value + -bytes[index] + 1;
            index++;
        }
    }
}
