/*
 * Persists parsed server response beans to app files and reads them back, with one fixed file name
 * for each kind of data. Eleven file names each get a read, a save and a clear method of the same
 * shape. Every read and save goes through LemonSerializer, and a bean is accepted only when its
 * getCode() is 0: saves skip any other bean and reads turn it into null. Callers therefore get
 * either a cached bean with code 0 or null. Clearing writes null to the file and checks nothing.
 */
package com.welrolio.kaka.utils;

import android.content.Context;

import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.BbsBean;
import com.welrolio.kaka.bean.BbsMoudleBean;
import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.bean.ShopBean;
import com.welrolio.kaka.bean.ShopCategoryBean;
import com.welrolio.kaka.bean.UserBean;

public class SerialManager {
	/**
	 * Each constant names the file for one cached bean. Five of them hold BannerBean data (main,
	 * shop, bbs, build, food), so one type is stored under five separate names, and saving one
	 * never changes the others.
	 */
	private static final String MAIN_BANNER_FILE = "main_banner.txt";
	private static final String SHOP_BANNER_FILE = "shop_banner.txt";
	private static final String SHOP_BEANS_FILE = "shop_beans.txt";
	private static final String BBS_BANNER_FILE = "bbs_banner.txt";
	private static final String BBS_MOUDLE_FILE = "bbs_moudle.txt";
	private static final String BBS_BEANS_FILE = "bbs_beans.txt";
	private static final String MY_INFO_FILE = "my_info.txt";
	private static final String CATEGORY_FILE = "category.txt";
	private static final String SHOP_CATEGORY_FILE = "shop_category.txt";
	private static final String BUILD_BANNER_FILE = "build_banner.txt";
	private static final String FOOD_BANNER_FILE = "food_banner.txt";

	public static BannerBean getMainBannerBean(Context context) {
		// The empty braces make an anonymous subclass, which keeps BannerBean as the type argument
		// in its class metadata where reflection can read it at runtime; a plain new
		// LemonSerializer<BannerBean>() carries no such record.
		BannerBean bean = new LemonSerializer<BannerBean>() {
		}.readFileToObject(context, MAIN_BANNER_FILE);
		// A null result from the reader and a stored bean with a nonzero code both come out as
		// null, so a caller needs only one check before using the cache.
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveMainBannerBean(Context context, BannerBean value) {
		// A null bean or a failed response (code not 0) is dropped here, so it never replaces a
		// good cached bean and the previous file stays as it was.
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, MAIN_BANNER_FILE, value);
	}

	public static void clearMainBannerBean(Context context) {
		// The save guard does not apply here because the value written is a literal null.
		LemonSerializer.writeObjectToFile(context, MAIN_BANNER_FILE, null);
	}

	public static BannerBean getShopBannerBean(Context context) {
		BannerBean bean = new LemonSerializer<BannerBean>() {
		}.readFileToObject(context, SHOP_BANNER_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveShopBannerBean(Context context, BannerBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, SHOP_BANNER_FILE, value);
	}

	public static void clearShopBannerBean(Context context) {
		LemonSerializer.writeObjectToFile(context, SHOP_BANNER_FILE, null);
	}

	public static ShopBean getShopBeans(Context context) {
		ShopBean bean = new LemonSerializer<ShopBean>() {
		}.readFileToObject(context, SHOP_BEANS_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	/**
	 * For example, saving a bean with code 0 writes shop_beans.txt; saving one with code 1
	 * afterwards is skipped, so the next getShopBeans still returns the code-0 bean.
	 */
	public static void saveShopBeans(Context context, ShopBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, SHOP_BEANS_FILE, value);
	}

	/**
	 * Only shop_beans.txt is written; shop_banner.txt and shop_category.txt keep whatever they
	 * held.
	 */
	public static void clearShopBeans(Context context) {
		LemonSerializer.writeObjectToFile(context, SHOP_BEANS_FILE, null);
	}

	public static BannerBean getBbsBannerBean(Context context) {
		// Same pattern as the main banner: a new anonymous subclass bound to BannerBean, reading a
		// different file name.
		BannerBean bean = new LemonSerializer<BannerBean>() {
		}.readFileToObject(context, BBS_BANNER_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveBbsBannerBean(Context context, BannerBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, BBS_BANNER_FILE, value);
	}

	public static void clearBbsBannerBean(Context context) {
		LemonSerializer.writeObjectToFile(context, BBS_BANNER_FILE, null);
	}

	public static BbsMoudleBean getBbsMoudleBean(Context context) {
		BbsMoudleBean bean = new LemonSerializer<BbsMoudleBean>() {
		}.readFileToObject(context, BBS_MOUDLE_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveBbsMoudleBean(Context context, BbsMoudleBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, BBS_MOUDLE_FILE, value);
	}

	public static void clearBbsMoudleBean(Context context) {
		LemonSerializer.writeObjectToFile(context, BBS_MOUDLE_FILE, null);
	}

	/**
	 * BbsBean and BbsMoudleBean sit in separate files, so one can be cached or cleared while the
	 * other is not.
	 */
	public static BbsBean getBbsBean(Context context) {
		BbsBean bean = new LemonSerializer<BbsBean>() {
		}.readFileToObject(context, BBS_BEANS_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveBbsBean(Context context, BbsBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, BBS_BEANS_FILE, value);
	}

	public static void clearBbsBean(Context context) {
		LemonSerializer.writeObjectToFile(context, BBS_BEANS_FILE, null);
	}

	public static UserBean getMyInfoBean(Context context) {
		// The user's own data is kept under the same code-0 rule, so a UserBean with a nonzero
		// code can be neither saved nor read back through this class.
		UserBean bean = new LemonSerializer<UserBean>() {
		}.readFileToObject(context, MY_INFO_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveMyInfoBean(Context context, UserBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, MY_INFO_FILE, value);
	}

	/**
	 * Only my_info.txt is written here; values kept by SpUtil live in SharedPreferences and are
	 * not touched.
	 */
	public static void clearMyInfoBean(Context context) {
		LemonSerializer.writeObjectToFile(context, MY_INFO_FILE, null);
	}

	public static CategoryBean getCategoryBean(Context context) {
		CategoryBean bean = new LemonSerializer<CategoryBean>() {
		}.readFileToObject(context, CATEGORY_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveCategoryBean(Context context, CategoryBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, CATEGORY_FILE, value);
	}

	public static void clearCategoryBean(Context context) {
		LemonSerializer.writeObjectToFile(context, CATEGORY_FILE, null);
	}

	public static ShopCategoryBean getShopCategoryBean(Context context) {
		// ShopCategoryBean and CategoryBean are different types with their own files, so each must
		// be saved and cleared on its own.
		ShopCategoryBean bean = new LemonSerializer<ShopCategoryBean>() {
		}.readFileToObject(context, SHOP_CATEGORY_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveShopCategoryBean(Context context,
			ShopCategoryBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, SHOP_CATEGORY_FILE, value);
	}

	public static void clearShopCategoryBean(Context context) {
		LemonSerializer.writeObjectToFile(context, SHOP_CATEGORY_FILE, null);
	}

	public static BannerBean getBuildBannerBean(Context context) {
		// Build and food banners follow the same read rule as the other banners: null for a
		// missing bean or for one whose code is not 0.
		BannerBean bean = new LemonSerializer<BannerBean>() {
		}.readFileToObject(context, BUILD_BANNER_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveBuildBannerBean(Context context, BannerBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, BUILD_BANNER_FILE, value);
	}

	public static void clearBuildBannerBean(Context context) {
		LemonSerializer.writeObjectToFile(context, BUILD_BANNER_FILE, null);
	}

	public static BannerBean getFoodBannerBean(Context context) {
		BannerBean bean = new LemonSerializer<BannerBean>() {
		}.readFileToObject(context, FOOD_BANNER_FILE);
		if (bean == null || bean.getCode() != 0)
			return null;
		return bean;
	}

	public static void saveFoodBannerBean(Context context, BannerBean value) {
		if (value == null || value.getCode() != 0)
			return;
		LemonSerializer.writeObjectToFile(context, FOOD_BANNER_FILE, value);
	}

	public static void clearFoodBannerBean(Context context) {
		// As with every clear method, only this one file name is written.
		LemonSerializer.writeObjectToFile(context, FOOD_BANNER_FILE, null);
	}
}
