/*
 * Runs SQL on one SQLiteDatabase and returns query results as rows of strings. queryList,
 * queryUnique and executeSQL close the database after their statement, so a DbContext serves a
 * single call. Later calls find it closed and return empty results or do nothing, which is why
 * DbSupport hands out a new one for each use.
 */
package com.tormevex.etool.baike;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbContext {
    private SQLiteDatabase db;

    public DbContext(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Every column is read with getString, so numbers such as a count come back as text that the
     * caller parses.
     */
    public List<String[]> queryList(String sql, String[] params) {
        List<String[]> data = new ArrayList<String[]>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, params);
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                String[] dataRow = new String[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    dataRow[i] = cursor.getString(i);
                }
                data.add(dataRow);
            }
            cursor.close();
            db.close();
            return data;
        } else {
            return data;
        }

    }

    /**
     * Returns the first column of the first row, or the empty default when the query gives no row.
     */
    public String queryUnique(String sql, String[] params) {
        String ret = "";
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, params);
            while (cursor.moveToNext()) {
                ret = cursor.getString(0);
                break;
            }
            cursor.close();
            db.close();
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * Unlike the other statement methods, this one leaves the database open.
     */
    public void execSQL(String ddl) {
        if (db.isOpen()) {
            db.execSQL(ddl);
        }
    }

    public void executeSQL(String sql, String[] params) {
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
