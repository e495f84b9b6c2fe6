/*
 * Wraps one SQLiteDatabase handle with helpers that run raw SQL and return the results as strings.
 * queryList, queryUnique and executeSQL close the database when they finish, so later calls on the
 * same context see isOpen() false and return an empty list, an empty string or nothing. execSQL
 * leaves the database open.
 */
package com.tormevex.etool.quanzi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbContext {
    private SQLiteDatabase db;
    public DbContext(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Each row becomes a String[] in column order, read with getString; for example, two rows of
     * three columns give two 3-element arrays.
     */
    public List<String[]> queryList(String sql, String[] args) {
        List<String[]> ret = new ArrayList<String[]>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery(sql, args);
            int columnCount = cursor.getColumnCount();
            while(cursor.moveToNext()){
                String[] values = new String[columnCount];
                for(int i = 0; i<columnCount;i++){
                    values[i]=cursor.getString(i);
                }
                ret.add(values);
            }
            cursor.close();
            db.close();
        }
        return ret;
    }

    /**
     * Only the first column of the first row is read; "" means no row, or the database was already
     * closed.
     */
    public String queryUnique(String sql, String[] args){
        String ret = "";
        if(db.isOpen()){
            Cursor cursor = db.rawQuery(sql, args);
            if(cursor.moveToNext()){
                ret = cursor.getString(0);
            }
            cursor.close();
            db.close();
        }
        return ret;
    }

    public void execSQL(String sql){
        if(db.isOpen()){
            db.execSQL(sql);
        }
    }

    public void executeSQL(String sql, String[] args){
        if(db.isOpen()){
            db.execSQL(sql, args);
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
