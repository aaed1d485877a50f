/*
 * Hands out one shared TableFactory that owns the SQLite helper and the writable database. Each
 * getInstance call runs initDb again, which builds the helper once from the first context it sees
 * and reopens the database only when it is missing or closed.
 */
package cn.welravia.wisdom.city.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TableFactory{
    public static final String TABLE_CHKTABLE  = "table_chk";
    public static final String TABLE_USERNAME = "table_username";
    public static final String TABLE_FAVINFO = "table_favinfo";
    private String DB_NAME = "sqxxh.db";
    private int DB_VERSION = 1;
    private SQDBhelper dbHelper;
    private SQLiteDatabase db;
    private static TableFactory instance;
    public static TableFactory getInstance(Context context){
        if(instance == null){
            instance = new TableFactory();
        }
        instance.initDb(context);
        return instance;
    }
    
    public SQLiteDatabase initDb(Context context){
            if(dbHelper == null){
                dbHelper = new SQDBhelper(context, DB_NAME, null, DB_VERSION);
            }
            // A closed handle is replaced with a fresh writable one, so callers of getInstance get
            // an open database.
            if(db == null || !db.isOpen()){
                db = dbHelper.getWritableDatabase();
            }
        return db;
    }
    
}
