package com.tormevex.etool.quanzi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version is fixed at 1, and onUpgrade does nothing, so changing the table requires
 * handling upgrades here.
 */
public class DBConnection extends SQLiteOpenHelper {
    public DBConnection(Context ctx){
        super(ctx, "quanzi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "auto_increment" is not an SQLite keyword, so id is no rowid alias and is left null;
        // nothing reads or keys on it.
        String createQuanziMsg = "create table quanzi_msg(" +
                "id bigint auto_increment," +
                "targetId varchar(50)," +
                "updateTime bigint," +
                "fromId varchar(50) ," +
                "title varchar(200)," +
                "type varchar(50)," +
                "content text," +
                "channel varchar(40)," +
                "primary key(id)" +
                ");";
        db.execSQL(createQuanziMsg);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {};
}
