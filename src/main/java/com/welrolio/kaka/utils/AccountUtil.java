/*
 * Stores and reads the signed-in user's profile, the chosen city, the location and a few app
 * settings through SpUtil's key-value storage. Getters fill absent values with defaults from
 * Constant or with an empty string, so most callers get a non-null result. signOut resets the
 * account fields in that storage. clearCache deletes the cached database rows through CacheDao and
 * then the serialized cache files through SerialManager.
 */
package com.welrolio.kaka.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welrolio.kaka.db.CacheDao;
import com.welrolio.kaka.db.CacheKey;

public class AccountUtil {

	// 获取userId
	public static int getUserId(Context c) {
		// Yields -1 when no id is stored; signOut also writes -1, so -1 means no signed-in user.
		int userId = SpUtil.getInfo(c, SpUtil.KEY_USER_ID, -1);
		return userId;
	}

	// 获取userPwd
	public static String getPassword(Context c) {
		String pwd = SpUtil.getInfo(c, SpUtil.KEY_USER_PWD);
		return pwd;
	}

	// 获取user_icon
	public static String getUserIcon(Context c) {
		String userIcon = SpUtil.getInfo(c, SpUtil.KEY_USER_ICON);
		return userIcon;
	}

	// 获取user_phone
	public static String getUserPhone(Context c) {
		String phone = SpUtil.getInfo(c, SpUtil.KEY_PHONE);
		return phone;
	}

	// 获取user_nick
	public static String getUserNick(Context c) {
		String nick = SpUtil.getInfo(c, SpUtil.KEY_NICK);
		return nick;
	}

	// 获取user_sex
	public static int getSex(Context c) {
		// Defaults to 0, so a user whose sex was never saved reads as 0.
		int sex = SpUtil.getInfo(c, SpUtil.KEY_SEX, 0);
		return sex;
	}
	
	//获取user_sex_name
	public static String getSexName(Context c) {
		int sex = getSex(c);
		// Only 0 maps to 男; every other stored value, such as 1 or 2, maps to 女.
		return sex == 0 ? "男" : "女";
	}

	// 获取当前城市id
	public static String getCityId(Context c) {
		String id = SpUtil.getInfo(c, SpUtil.KEY_CITY_ID);
		// TextUtils.isEmpty is true for both null and "", so a missing or blank id falls back to
		// DEFAULT_CITY_ID, "1".
		if (TextUtils.isEmpty(id)) {
			id = Constant.DEFAULT_CITY_ID;
		}
		return id;
	}

	// 获取当前城市name
	public static String getCityName(Context c) {
		String name = SpUtil.getInfo(c, SpUtil.KEY_CITY_NAME);
		if (TextUtils.isEmpty(name)) {
			name = Constant.DEFAULT_CITY_NAME;
		}
		return name;
	}

	// 获取用户积分
	public static int getScore(Context c) {
		int score = SpUtil.getInfo(c, SpUtil.KEY_SCORE, 0);
		return score;
	}

	// 获取分享地址
	public static String getShareUrl(Context c) {
		String url = SpUtil.getInfo(c, SpUtil.KEY_SHARE_URL);
		if (TextUtils.isEmpty(url)) {
			// Turns a missing value into "", so callers never receive null from this method.
			url = "";
		}
		return url;
	}

	// 获取客服电话
	public static String getCustomer(Context c) {
		String customer = SpUtil.getInfo(c, SpUtil.KEY_CUSTOMER);
		if (TextUtils.isEmpty(customer)) {
			customer = "";
		}
		return customer;
	}

	// 保存纬度
	public static void saveLatitude(Context c, double latitude) {
		// The double is stored as text, e.g. 31.863225 becomes "31.863225", which is why the
		// getters below return String.
		SpUtil.setInfo(c, SpUtil.KEY_LATITUDE, String.valueOf(latitude));
	}

	// 保存经度
	public static void saveLongitude(Context c, double longitude) {
		SpUtil.setInfo(c, SpUtil.KEY_LONGITUDE, String.valueOf(longitude));
	}

	// 获取纬度
	public static String getLatitude(Context c) {
		// With nothing saved yet, the Constant default coordinates are returned instead of null.
		String latitude = SpUtil.getInfo(c, SpUtil.KEY_LATITUDE);
		if (TextUtils.isEmpty(latitude)) {
			latitude = Constant.DEFAULT_LATITUDE;
		}
		return latitude;
	}

	// 获取经度
	public static String getLongitude(Context c) {
		String longitude = SpUtil.getInfo(c, SpUtil.KEY_LONGITUDE);
		if (TextUtils.isEmpty(longitude)) {
			longitude = Constant.DEFAULT_LONGITUDE;
		}
		return longitude;
	}

	// 退出登录
	public static void signOut(Context c) {
		// Only the login flag and the account fields are reset; city, coordinates, sex, share URL
		// and customer number keep their stored values.
		SpUtil.setBooleanInfo(c, SpUtil.KEY_ISLOGIN, false);
		SpUtil.setInfo(c, SpUtil.KEY_USER_ICON, "");
		SpUtil.setInfo(c, SpUtil.KEY_USER_ID, -1);
		SpUtil.setInfo(c, SpUtil.KEY_USER_PWD, "");
		SpUtil.setInfo(c, SpUtil.KEY_PHONE, "");
		SpUtil.setInfo(c, SpUtil.KEY_SCORE, 0);
		SpUtil.setInfo(c, SpUtil.KEY_NICK, "");
	}

	// 是否已经登录
	public static boolean isLogin(Context c) {
		boolean isLogin = SpUtil.getBooleanInfo(c, SpUtil.KEY_ISLOGIN, false);
		return isLogin;
	}

	// 登陆的是不是本地用户
	public static boolean isChangeAccount(Context c, String nick, String pwd) {
		String oNick = SpUtil.getInfo(c, SpUtil.KEY_NICK);
		String oPwd = SpUtil.getInfo(c, SpUtil.KEY_USER_PWD);

		// Returns true only when a nick and password are both stored and both equal the arguments;
		// empty storage or a null argument gives false.
		if (!TextUtils.isEmpty(oNick) && !TextUtils.isEmpty(oPwd)
				&& oNick.equals(nick) && oPwd.equals(pwd)) {
			return true;
		} else {
			return false;
		}
	}

	// 清除APP缓存数据
	public static void clearCache(Context c) {
		// All deletes must run before close, since the dao is not used after closing.
		CacheDao dao = new CacheDao(c);
		// 清除缓存数据库
		dao.deleteInfo(CacheKey.CACHE_MY_INFO);// 我的信息
		dao.deleteInfo(CacheKey.CACHE_AD_MAIN);// 首页广告
		dao.deleteInfo(CacheKey.CACHE_AD_SHOP);// 商家首页广告
		dao.deleteInfo(CacheKey.CACHE_AD_BBS);// 论坛广告
		dao.deleteInfo(CacheKey.CACHE_CATEGORY);// 分类列表
		dao.deleteInfo(CacheKey.CACHE_SHOP);// 店铺列表
		dao.deleteInfo(CacheKey.CACHE_MOUDLE);// 论坛模块
		dao.deleteInfo(CacheKey.CACHE_BBS);// 论坛动态
		dao.close();
		// 清除缓存文件
		SerialManager.clearMainBannerBean(c);
		SerialManager.clearShopBeans(c);
		SerialManager.clearShopBannerBean(c);
		SerialManager.clearBbsMoudleBean(c);
		SerialManager.clearBbsBannerBean(c);
		SerialManager.clearBbsBean(c);
		SerialManager.clearCategoryBean(c);
		SerialManager.clearShopCategoryBean(c);
	}
}
