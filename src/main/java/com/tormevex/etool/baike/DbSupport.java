/*
 * Opens the databases behind DbContext. getSystemDbContext wraps the helper-managed app database,
 * while the default and path methods open a database file read-write at a given path, by default
 * DB_PATH under external storage. Each call returns a new DbContext. Because those contexts close
 * the database after one statement, getWritableDatabase reopens it on the next call.
 */
package com.tormevex.etool.baike;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.etool.AppGlobals;

public class DbSupport {
    public static final String SYSTEM_DATABASE_NAME = "wenlu.db";
    public static final int SYSTEM_DATABASE_VERSION = 1;
    public static final String DB_PATH = "/security/db/data.db";
    private DBConnection dbConnection;
    private String dbPath;

    public DbSupport() {
        // The path is built once here; setDbPath changes it for later getDefaultDB calls.
        dbPath = Environment.getExternalStorageDirectory() + DB_PATH;
        dbConnection = new DBConnection(AppGlobals.getApplication());
    }

    public DbContext getSystemDbContext() {
        return new DbContext(dbConnection.getWritableDatabase());
    }

    public DbContext getDefaultDbContext() {
        return new DbContext(getDefaultDB());
    }

    public DbContext getDbContext(String dbPath) {
        return new DbContext(getDB(dbPath));
    }

    public SQLiteDatabase getDefaultDB() {
        return getDB(dbPath);
    }

    public SQLiteDatabase getDB(String dbPath) {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }
}
