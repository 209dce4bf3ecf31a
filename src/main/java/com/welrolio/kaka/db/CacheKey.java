/*
 * String constants for use as cache keys; values must stay distinct, since CacheDao.addInfo
 * overwrites the existing row for an equal key.
 */
package com.welrolio.kaka.db;

public class CacheKey {
	public static final String CACHE_AD_BBS = "ad_bbs";
	public static final String CACHE_AD_MAIN = "ad_main";
	public static final String CACHE_AD_SHOP = "ad_shop";
	public static final String CACHE_CATEGORY = "category";
	public static final String CACHE_SHOP = "shop";
	public static final String CACHE_BBS = "bbs";
	public static final String CACHE_MY_INFO = "my_info";
	public static final String CACHE_MOUDLE = "moudle";

}
