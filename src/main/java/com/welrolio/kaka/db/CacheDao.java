/*
 * Stores text content in the json_cache table under string keys, stamping each write with the
 * current time in milliseconds. addInfo checks hasInfo first and then updates or inserts, so
 * repeated writes for one key reuse its row. The query methods open a cursor, copy columns into
 * beans or strings, and close it. Each instance opens its own writable database through SqlHelper,
 * and close() should run when the instance is done.
 */
package com.welrolio.kaka.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrolio.kaka.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

public class CacheDao {

	private SQLiteDatabase db;
	protected Context mContext;

	/**
	 * getWritableDatabase opens the file and, on first use, runs SqlHelper.onCreate to build both
	 * tables.
	 */
	public CacheDao(Context context) {
		mContext = context;
		SqlHelper sqlHelper = new SqlHelper(mContext);
		db = sqlHelper.getWritableDatabase();
	}

	/**
	 * Returns the row count from update when the key exists, otherwise the new row id from insert,
	 * which is -1 if the insert fails. Example: the first call for "ad_main" inserts and returns
	 * its id; a second call updates and returns 1.
	 */
	public long addInfo(String cacheKey, String content) {
		long res;
		ContentValues cv = new ContentValues();
		cv.put("cacheKey", cacheKey);
		cv.put("content", content);
		cv.put("addTime", String.valueOf(System.currentTimeMillis()));
		if (hasInfo(cacheKey)) {
			res = db.update(SqlHelper.TBL_JSON_CACHE, cv, "cacheKey"
					+ " = ? ", new String[] { cacheKey });
		} else {
			res = db.insert(SqlHelper.TBL_JSON_CACHE, null, cv);
		}
		return res;
	}

	public long deleteInfo(String cacheKey) {
		long res;
		res = db.delete(SqlHelper.TBL_JSON_CACHE, "cacheKey" + " = ? ",
				new String[] { cacheKey });

		return res;
	}

	/**
	 * Returns null when no row matches; the loop replaces b for each row, so the result is the
	 * last row in addTime-descending order.
	 */
	public CacheBean queryInfoByKey(String cacheKey) {
		Cursor cursor = db.rawQuery(" select * from " + SqlHelper.TBL_JSON_CACHE
				+ " where " + "cacheKey" + " = ?"
				+ " order by " + "addTime" + " desc",
				new String[] { String.valueOf(cacheKey) });
		CacheBean b = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				b = new CacheBean();
				b.setCacheKey(cursor.getString(cursor
						.getColumnIndex("cacheKey")));
				b.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				b.setAddTime(cursor.getString(cursor
						.getColumnIndex("addTime")));
			}
			cursor.close();
			return b;
		} else {
			cursor.close();
			return b;
		}
	}

	public List<CacheBean> getCacheBeans() {
		Cursor cursor = db.rawQuery(
				" select * from " + SqlHelper.TBL_JSON_CACHE, null);
		List<CacheBean> datas = new ArrayList<CacheBean>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CacheBean b = new CacheBean();
				b.setCacheKey(cursor.getString(cursor
						.getColumnIndex("cacheKey")));
				b.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				b.setAddTime(cursor.getString(cursor
						.getColumnIndex("addTime")));
				datas.add(b);
			}
			cursor.close();
			return datas;
		} else {
			cursor.close();
			return datas;
		}
	}

	/**
	 * Returns an empty string when the key has no row.
	 */
	public String queryAddTimeByKey(String cacheKey) {
		Cursor cursor = db.rawQuery(" select * from " + SqlHelper.TBL_JSON_CACHE
				+ " where " + "cacheKey" + " = ?"
				+ " order by " + "addTime" + " desc",
				new String[] { String.valueOf(cacheKey) });
		String res = "";
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				res = cursor.getString(cursor
						.getColumnIndex("addTime"));
			}
			cursor.close();
			return res;
		} else {
			cursor.close();
			return res;
		}
	}

	public boolean hasInfo(String cacheKey) {
		boolean flag = false;
		Cursor cursor = db.rawQuery(" select * from " + SqlHelper.TBL_JSON_CACHE
				+ " where " + "cacheKey" + " = ?",
				new String[] { String.valueOf(cacheKey) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			cursor.getString(cursor
					.getColumnIndex("cacheKey"));
			flag = true;
			cursor.close();
		} else {
			cursor.close();
		}

		return flag;
	}

	/**
	 * Removes every row but keeps the table.
	 */
	public void deleteAll() {
		String query = " delete " + " from " + SqlHelper.TBL_JSON_CACHE;
		db.execSQL(query);
	}

	/**
	 * Once closed, further calls here do nothing.
	 */
	public void close() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}

}
