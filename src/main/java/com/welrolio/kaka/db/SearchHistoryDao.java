/*
 * Records search terms in the search_history table, one row per term, with a time taken from
 * DateUtils.getCollectTime. addInfo looks the term up with hasInfo, then updates that row's time
 * or inserts a new row. Repeating a search therefore refreshes its entry rather than adding a
 * duplicate. Reads open a cursor, copy searchKey and addTime out, and close it. Each instance
 * holds its own writable database from SqlHelper until close() is called.
 */
package com.welrolio.kaka.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrolio.kaka.bean.SearchBean;
import com.welrolio.kaka.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	private SQLiteDatabase db;
	protected Context mContext;

	/**
	 * Opens the same database file as CacheDao, since both build a SqlHelper with its fixed name.
	 */
	public SearchHistoryDao(Context context) {
		mContext = context;
		SqlHelper sqlHelper = new SqlHelper(mContext);
		db = sqlHelper.getWritableDatabase();
	}

	/**
	 * Yields the updated row count for a known term, otherwise the inserted row id, or -1 if the
	 * insert fails.
	 */
	public long addInfo(String searchKey) {
		long res;
		ContentValues cv = new ContentValues();
		cv.put("searchKey", searchKey);
		cv.put("addTime", DateUtils.getCollectTime());
		if (hasInfo(searchKey)) {
			res = db.update(SqlHelper.TBL_SEARCH_HISTORY, cv,
					"searchKey" + " = ? ", new String[]{searchKey});
		} else {
			res = db.insert(SqlHelper.TBL_SEARCH_HISTORY, null, cv);
		}
		return res;
	}

	public long deleteInfo(String searchKey) {
		long res;
		res = db.delete(SqlHelper.TBL_SEARCH_HISTORY, "searchKey"
				+ " = ? ", new String[]{searchKey});

		return res;
	}

	/**
	 * Null when the term is absent; with several matching rows the loop keeps the last one in
	 * descending addTime text order.
	 */
	public SearchBean queryInfoByKey(String searchKey) {
		Cursor cursor = db.rawQuery(" select * from "
				+ SqlHelper.TBL_SEARCH_HISTORY + " where "
				+ "searchKey" + " = ? order by "
				+ "addTime" + " desc", new String[]{String.valueOf(searchKey)});
		SearchBean b = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				b = new SearchBean();
				b.setSearchKey(cursor.getString(cursor
						.getColumnIndex("searchKey")));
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

	/**
	 * Rows come back in the table's default order, since the query has no order by; an empty table
	 * gives an empty list.
	 */
	public List<SearchBean> getSearchHistorys() {
		Cursor cursor = db.rawQuery(" select * from "
				+ SqlHelper.TBL_SEARCH_HISTORY, null);
		List<SearchBean> datas = new ArrayList<SearchBean>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SearchBean b = new SearchBean();
				b.setSearchKey(cursor.getString(cursor
						.getColumnIndex("searchKey")));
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

	public String queryAddTimeByKey(String searchKey) {
		Cursor cursor = db.rawQuery(" select * from "
				+ SqlHelper.TBL_SEARCH_HISTORY + " where "
				+ "searchKey" + " = ? order by "
				+ "addTime" + " desc", new String[]{String.valueOf(searchKey)});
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

	public boolean hasInfo(String searchKey) {
		boolean flag = false;
		Cursor cursor = db.rawQuery(" select * from "
				+ SqlHelper.TBL_SEARCH_HISTORY + " where "
				+ "searchKey" + " = ?", new String[]{String.valueOf(searchKey)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			cursor.getString(cursor
					.getColumnIndex("searchKey"));
			flag = true;
			cursor.close();
		} else {
			cursor.close();
		}

		return flag;
	}

	/**
	 * Clears all history rows in one statement; the table itself remains.
	 */
	public void deleteAll() {
		String query = " delete " + " from " + SqlHelper.TBL_SEARCH_HISTORY;
		db.execSQL(query);
	}

	public void close() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}

}
