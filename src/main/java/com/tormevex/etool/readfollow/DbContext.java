/*
 * Wraps one SQLite database and runs raw SQL on it, returning rows as arrays of strings. The two
 * query methods and executeSQL close the database when they finish, while execSQL leaves it open.
 * After any closing call, every method skips its work, and the queries return an empty list or an
 * empty string.
 */
package com.tormevex.etool.readfollow;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库上下文，通过此对象进行数据的增、删、改、查操作
 * 
 *
 */
public class DbContext {
    private SQLiteDatabase db;
    
    /**
     * 构建数据库上下文
     * @param db
     */
    public DbContext(SQLiteDatabase db) {
        this.db = db;
    }
    
    /**
     * 根据SQL语句与对应的参数查询多个记录
     * @param sql
     * @param params
     * @return
     */
    public List<String[]> queryList(String sql, String[] params){
        List<String[]> list = new ArrayList<String[]>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, params);
            // Each row becomes an array with one string per column, in cursor order. For example,
            // selecting title and time gives [title, time] for each row.
            int colunmCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                String[] rows = new String[colunmCount];
                for (int i = 0; i < colunmCount; i++) {
                    rows[i] = cursor.getString(i);
                }
                list.add(rows);
            }
            cursor.close();
            db.close();
        }
        return list;
    }
    
    /**
     * 根据SQL语句与对应的参数查询单个记录
     * @param sql
     * @param params
     * @return
     */
    public String queryUnique(String sql, String[] params){
        String ret = "";
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, params);
            // Only the first column of the first row is read. With no rows, the result stays the
            // empty string.
            if(cursor.moveToNext()){
                ret = cursor.getString(0);
            }
            cursor.close();
            db.close();
        }
        return ret;
    }
    
    /**
     * 执行SQL语句
     * @param sql
     */
    public void execSQL(String sql){
    	// Unlike the other methods, this one does not close the database, so further calls on the
    	// same context can follow.
    	if (db.isOpen()) {
            db.execSQL(sql);
        }
    }
    
    /**
     * 执行SQL语句 如：update/delete/insert
     * @param sql
     * @param params
     */
    public void executeSQL(String sql, String[] params){
        if (db.isOpen()) {
            db.execSQL(sql, params);
            db.close();
        }
    }

	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
   
}
