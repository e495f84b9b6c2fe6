/*
 * Creates DbContext objects: one backed by the app's quanzi.db through DBConnection, and others
 * that open a database file directly by path, by default data.db under the external storage root.
 */
package com.tormevex.etool.quanzi;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.etool.AppGlobals;

public class DbSupport {
    public static final String DB_PATH = "/security/db/data.db";
    public static final String SYSTEM_DATABASE_NAME = "quanzi.db";
    public static final int SYSTEM_DATABASE_VERSION = 1;
    private String dbPath = Environment.getExternalStorageDirectory() + DB_PATH;
    private DBConnection dbConnection = new DBConnection(AppGlobals.getApplication());
    public DbContext getSystemDbContext(){
        return new DbContext(dbConnection.getWritableDatabase());
    }
    public DbContext getDefaultDbContext(){
        return new DbContext(getDefaultDB());
    }
    public DbContext getDbContext(String dbPath){
        return new DbContext(getDB(dbPath));
    }
    public SQLiteDatabase getDefaultDB(){
        return getDB(dbPath);
    }
    public SQLiteDatabase getDB(String dbPath){
        // Opens a new handle on every call, read-write without the create flag, so the file must
        // already exist or SQLiteException is thrown.
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }
}
