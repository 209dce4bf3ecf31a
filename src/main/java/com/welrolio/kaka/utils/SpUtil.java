/*
 * Reads and writes small String, int and boolean values in the app's private SharedPreferences;
 * the public key constants name the stored entries. Every method opens the same preferences file,
 * and each setter writes with commit(), so the value is on disk before the method returns.
 */
package com.welrolio.kaka.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All keys live in one preferences file named SP_NAME.
 */
public class SpUtil {
    /**
     * These strings are the stored names, so changing one leaves values saved under the old name
     * unreachable.
     */
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_PWD = "userPwd";
    public static final String KEY_CITY_ID = "cityId";
    public static final String KEY_CITY_NAME = "cityName";
    public static final String KEY_PHONE = "phoneNumber";
    public static final String KEY_ISLOGIN = "isLogin";
    public static final String KEY_CUSTOMER = "customer_phone_number";
    public static final String KEY_FIRST_OPEN = "first_open";
    public static final String KEY_USER_ICON = "user_icon";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_SCORE = "score";
    public static final String KEY_NICK = "nick";
    public static final String KEY_SEX = "sex";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    private static final String SP_NAME = "HUAZONG_SP_NAME";

    public static String getInfo(Context c, String key) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An absent key yields an empty string, not null.
        return uiState.getString(key, "");
    }

    public static String getInfo(Context c, String key, String defaultValue) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return uiState.getString(key, defaultValue);
    }

    public static int getInfo(Context c, String key, int defaultValue) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value that is not an int,
        // such as a String saved through the String setInfo.
        return uiState.getInt(key, defaultValue);
    }

    public static boolean setInfo(Context c, String key, String value) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread. Its boolean result is not passed
        // on, so this method returns true whatever commit reports.
        editor.commit();
        return true;
    }

    public static boolean setInfo(Context c, String key, int value) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putInt(key, value);
        editor.commit();
        return true;
    }

    public static boolean getBooleanInfo(Context c, String key) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An unset key reads as true here, unlike the String getter's empty default. The
        // three-argument form lets the caller choose false instead.
        return uiState.getBoolean(key, true);
    }

    public static boolean getBooleanInfo(Context c, String key, boolean defaultValue) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return uiState.getBoolean(key, defaultValue);
    }

    public static boolean setBooleanInfo(Context c, String key, boolean value) {
        SharedPreferences uiState = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return true;
    }

}
