/*
 * Holds three strings, a cache key, its content and an add time, with no checks; addTime is kept
 * as text, so any ordering by it compares strings unless it is parsed first.
 */
package com.welrolio.kaka.bean;

/**
 * One row of json_cache.
 */
public class CacheBean extends BaseBean {
	private static final long serialVersionUID = 158L;
	private String cacheKey;
	private String content;
	private String addTime;

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
