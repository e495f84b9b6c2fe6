package com.tormevex.etool.readfollow;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.etool.AppGlobals;

/**
 * 数据库支持
 *
 *
 */
public class DbSupport {

    public static final String SYSTEM_DATABASE_NAME = "wenlu.db";   
    public static final int SYSTEM_DATABASE_VERSION = 1;      
    /**
     * 数据库路径
     */
    public static final String DB_PATH = "/security/db/data.db";
    /**
     * 默认数据库路径
     */
    private String dbPath = Environment.getExternalStorageDirectory()+DB_PATH;
    
    /**
     * One helper per DbSupport instance, built from the application context by the instance
     * initializer.
     */
    private DBConnection dbConnection;   
    {
    	dbConnection = new DBConnection(AppGlobals.getApplication());
    }
    
    public DbContext getSystemDbContext() {
        // Each call wraps a fresh handle; since DbContext queries close it, callers should get a
        // new context per operation.
        return new DbContext(dbConnection.getWritableDatabase());
    }
    /**
     * 取得 默认数据库 上下文。
     * 默认数据库在外部存储的/security/db/data.db
     * @return
     */
    public DbContext getDefaultDbContext(){
        return new DbContext(getDefaultDB());
    }
    
    /**
     * 取得指定数据库的数据库上下文
     * @param dbPath
     * @return
     */
    public DbContext getDbContext(String dbPath) {
        return new DbContext(getDB(dbPath));
    }
    
    /**
     * 取得默认数据库
     * @return
     */
    public SQLiteDatabase getDefaultDB() {
        return getDB(dbPath);
    }
    
    /**
     * 打开数据库连接
     * @return
     */
    public SQLiteDatabase getDB(String dbPath) {
        // Opens read-write without creating the file, so a path that does not exist makes this
        // call throw.
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

	public String getDbPath() {
		return dbPath;
	}

	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}
    
}
