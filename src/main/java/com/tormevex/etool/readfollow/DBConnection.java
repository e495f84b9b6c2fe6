/*
 * SQLite helper for the database named in DbSupport. On first open it creates two article tables
 * with identical columns.
 */
package com.tormevex.etool.readfollow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper {

	public DBConnection(Context context) {
		super(context, DbSupport.SYSTEM_DATABASE_NAME, null, DbSupport.SYSTEM_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table favorite_baike_acticle(id bigint auto_increment,acticleId bigint,time bigint ,title varchar(200),channel varchar(50),content text,primary key(id));");
		db.execSQL("create table baike_acticle(id bigint auto_increment,acticleId bigint,time bigint ,title varchar(200),channel varchar(50),content text,primary key(id));");
	}

	/**
	 * Does nothing, so raising the version number leaves the existing tables and data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
