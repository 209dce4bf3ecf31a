/*
 * Holds the app's fixed settings in one class: a server base address plus relative endpoint paths,
 * external-storage folders, share and app identifiers, a default city with its coordinates, filter
 * labels, and integer request codes. The class has no methods, and its only mutable member is
 * URL_BASE. AccountUtil reads the default city and coordinate values when nothing has been stored
 * yet. The folder paths are computed from the external storage directory once, when the class is
 * first loaded.
 */
package com.welrolio.kaka.utils;

import android.os.Environment;

/**
 * URL_BASE is the only non-final field, so it can be reassigned at run time. Every endpoint path
 * starts with "/" and has no host. URL_GET_MY_INFO and URL_MY_INFO hold the same path.
 */
public class Constant {

	// 服务器地址
	public static String URL_BASE = "http://www.service.example/AppService";

	// 检查更新
	public static final String URL_CHECK_UPDATE = "/inter/app/checkUpdate";
	// 获取城市列表
	public static final String URL_CITY_LIST = "/inter/app/listCity";
	// app config
	public static final String URL_APP_CONFIG = "/inter/app/getAppConfig";
	// 验证手机号
	public static final String URL_CHECK_MOBILE = "/inter/user/checkMobile";
	// 注册
	public static final String URL_REGIST = "/inter/user/registUser";
	// 登录
	public static final String URL_LOGIN = "/inter/user/checkLogin";
	// 签到
	public static final String URL_SIGN = "/inter/user/signIn";
	// 获取验证码
	public static final String URL_GET_VERIFY = "/inter/user/getVerifyCode";
	// 修改密码
	public static final String URL_MODIFY_PWD = "/inter/user/modifyPassword";
	// 获取新密码
	public static final String URL_GET_NEW_PWD = "/inter/user/getNewPassword";
	// 修改昵称
	public static final String URL_MODIFY_NICK = "/inter/user/modifyName";
	// 上传附件
	public static final String URL_UPLOAD_ATTACH = "/inter/user/uploadAttachment";
	// 保存附件
	public static final String URL_SAVE_ATTACH = "/inter/user/saveAttachment";
	// 上传用户头像
	public static final String URL_UPLOAD_USER_ICON = "/inter/user/uploadUserHead";
	// 保存用户头像
	public static final String URL_SAVE_USER_ICON = "/inter/user/saveUserHead";
	// 获取我的信息
	public static final String URL_GET_MY_INFO = "/inter/user/getMyInfo";
	// 获取我的信息
	public static final String URL_MY_INFO = "/inter/user/getMyInfo";

	// 获取banner列表
	public static final String URL_BANNER_LIST = "/inter/ad/list";

	// 获取对应城市店铺分类
	public static final String URL_CATEGORY = "/inter/shop/getShopType";

	// 获取对应城市推荐列表
	public static final String URL_RECOMMEND_BUILDS = "/inter/shop/listRecommend";

	// 获取酒店列表
	public static final String URL_HOTEL_LIST = "/inter/shop/listHotel";

	// 获取美食列表
	public static final String URL_FOOD_LIST = "/inter/shop/listFood";

	// 获取旅游列表
	public static final String URL_TRAVEL_LIST = "/inter/shop/listTravel";

	// 获取服装列表
	public static final String URL_CLOTH_LIST = "/inter/shop/listClothes";

	// 建筑列表
	public static final String URL_BUILD_LIST = "/inter/shop/listBuilding";

	// 店铺首页分类
	public static final String URL_SHOP_CATEGORY = "/inter/shop/getShopModule";

	// 所有的商家
	public static final String URL_SHOP_LIST = "/inter/shop/listAllShop";

	// 点赞
	public static final String URL_SAVE_ZAN = "/inter/favorite/save";

	// 获取评论列表
	public static final String URL_FOOD_COMMENTS = "/inter/comment/list";

	// 获取店铺详情
	public static final String URL_FOOD_DETAIL = "/inter/shop/get";

	// 保存评论
	public static final String URL_SAVE_COMMENT = "/inter/comment/save";

	// 我的穿搭
	public static final String URL_MY_FAVS = "/inter/shop/listMyStyles";

	// 收藏穿搭
	public static final String URL_SAVE_FAV = "/inter/favorite/saveStyle";

	// 我的评论
	public static final String URL_MY_COMMENTS = "/inter/comment/listMyComment";

	// 预定信息
	public static final String URL_GET_BOOK = "/inter/shop/getBook";

	// 上传预定信息
	public static final String URL_UPLOAD_BOOK = "/inter/shop/uploadBook";

	// 论坛列表
	public static final String URL_FORUMS = "/inter/bbs/list";

	// 我的论坛
	public static final String URL_MY_FORUMS = "/inter/bbs/listMy";

	// 论坛推荐
	public static final String URL_BBS_RECOMMEND = "/inter/bbs/listRecommend";

	// 论坛模块
	public static final String URL_BBS_MOUDLE = "/inter/bbs/listMoudles";

	// 论坛回帖
	public static final String URL_FORUM_REPLY = "/inter/bbs/getReplys";

	// 论坛详情
	public static final String URL_FORUM_DETAIL = "/inter/bbs/get";

	// 保存论坛
	public static final String URL_SAVE_FORUM = "/inter/bbs/save";

	// 保存论坛回复
	public static final String URL_SAVE_FORUM_REPLAY = "/inter/bbs/saveReply";

	// 论坛文件上传
	public static final String URL_UPLOAD_FILE = "/inter/bbs/uploadBBSFile";

	// 推荐店面
	public static final String URL_RECOMMEND_BUILD = "/inter/shop/recommend";

	// 缓存及上传图片目录
	public static final String DIR_CACHE = Environment
			.getExternalStorageDirectory().getPath() + "/clientkaka";
	/**
	 * Both folders sit inside the DIR_CACHE folder. The paths are fixed when the class
	 * initializes, so a later change to the storage location is not reflected.
	 */
	public static final String DIR_UPLOAD_IMAGE = Environment
			.getExternalStorageDirectory().getPath() + "/clientkaka/picupload";
	public static final String DIR_CACHE_IMAGE = Environment
			.getExternalStorageDirectory().getPath() + "/clientkaka/image";
	/**
	 * A charset name in the standard form that Java text and encoding APIs accept.
	 */
	public static final String ENCODING = "UTF-8";

	/**
	 * A full address rather than a path, so it does not depend on URL_BASE.
	 */
	public static final String APK_URL = "http://203.0.113.10:8888/VideoPay/app.apk";

	// 分享
	public static final String SHARE_URL = "http://www.share.example";
	/**
	 * These two identifiers are kept next to SHARE_URL and are used as plain strings.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	// 合肥
	public static final String DEFAULT_LATITUDE = "31.863225";
	/**
	 * These strings are what AccountUtil's getLatitude, getLongitude, getCityName and getCityId
	 * return when the stored value is null or empty. They stay as strings so no parsing is needed
	 * before they are returned.
	 */
	public static final String DEFAULT_LONGITUDE = "117.286148";
	public static final String DEFAULT_CITY_NAME = "合肥";
	public static final String DEFAULT_CITY_ID = "1";

	/**
	 * Default labels for three filter slots. The first holds the same text as CATE_ALL, so a
	 * comparison against either constant matches it.
	 */
	public static final String CATE_1_DEFAULT = "全部";
	public static final String CATE_2_DEFAULT = "距离";
	public static final String CATE_3_DEFAULT = "商圈";

	public static final String CATE_ALL = "全部";

	/**
	 * The codes in use are 10000, 10001 and 10006 through 10014, and no two share a value. A new
	 * code must not repeat any of them wherever codes are told apart by value.
	 */
	public static final int MSG_ADD_COMT = 10000;
	public static final int REQUEST_PICK_GALLERY_ADD_COMT = 10006;
	public static final int REQUEST_PICK_CAMERA_ADD_COMT = 10007;
	public static final int REQUEST_MODIFY_NICK = 10008;
	public static final int REQUEST_SELECT_RECOMMENT_BUILD = 10009;
	public static final int REQUEST_FORUM_DETAIL = 10010;
	public static final int REQUEST_ADD_FORUM_REPLAY = 10011;
	public static final int REQUEST_CHOICE_FILE = 10012;
	public static final int REQUEST_TO_COMMENTS = 10013;
	public static final int REQUEST_MODIFY_SEX = 10014;

	/**
	 * Shares the 10000-range numbering with the request codes above without colliding with them.
	 */
	public static final int CODE_CITY_SELECT = 10001;
}
