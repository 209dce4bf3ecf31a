/*
 * Holds two strings, a search key and its add time, with no checks; addTime stays text, so
 * ordering by it compares strings.
 */
package com.welrolio.kaka.bean;

/**
 * One row of search_history.
 */
public class SearchBean extends BaseBean {
	private static final long serialVersionUID = 159L;
	private String searchKey;
	private String addTime;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
