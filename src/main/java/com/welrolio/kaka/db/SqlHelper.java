/*
 * Creates and names the SQLite database file shared by both DAOs, defining two tables, each with
 * an autoincrement _id and text columns.
 */
package com.welrolio.kaka.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHelper extends SQLiteOpenHelper {

	/**
	 * search history
	 */
	public static final String TBL_SEARCH_HISTORY = "search_history";

	/**
	 * json cache
	 */
	public static final String TBL_JSON_CACHE = "json_cache";


	/**
	 * Changing this name points the app at a different file, leaving data in the old one unread.
	 */
	public static final String DBNAME = "zhongfan.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files instead of onCreate.
	 */
	public static final int VERSION = 1;



	public SqlHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Runs only when the file is first created; "if not exists" keeps the statements harmless if a
	 * table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create table
		StringBuilder sbSearchHistory = new StringBuilder();
		sbSearchHistory.append(" create table if not exists ")
				.append(TBL_SEARCH_HISTORY).append(" ( ")
				.append("_id integer primary key autoincrement, ")
				.append("searchKey text, ")
				.append("addTime text)");

		StringBuilder sbJsonCache = new StringBuilder();
		sbJsonCache.append(" create table if not exists ")
				.append(TBL_JSON_CACHE).append(" ( ")
				.append("_id integer primary key autoincrement, ")
				.append("cacheKey text, ")
				.append("content text, ")
				.append("addTime text)");

		db.execSQL(sbSearchHistory.toString());
		db.execSQL(sbJsonCache.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
