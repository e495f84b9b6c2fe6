/*
 * Creates the app's SQLite database, named and versioned by DbSupport, with two tables of the same
 * shape: one for cached articles and one for favorites. Each row holds an article id, time, title,
 * channel and the article JSON in content.
 */
package com.tormevex.etool.baike;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper {

    public DBConnection(Context context) {
        super(context, DbSupport.SYSTEM_DATABASE_NAME, null, DbSupport.SYSTEM_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table favorite_baike_acticle(id bigint auto_increment,acticleId bigint,time bigint ,title varchar(200),channel varchar(50),content text,primary key(id));");
        db.execSQL(
                "create table baike_acticle(id bigint auto_increment,acticleId bigint,time bigint ,title varchar(200),channel varchar(50),content text,primary key(id));");



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

    }

}
