/*
 * Three fastjson parsers for the food screens. They map the list reply into FoodBean, the filter
 * options into CategoryBean and the category list into ShopCategoryBean. Each keeps no state, so
 * they may be called in any order.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.bean.FoodBean;
import com.welrolio.kaka.bean.ShopCategoryBean;

public class FoodLogic {

	/**
	 * 美食列表
	 * @param jsonString
	 * @return
	 */
	public static FoodBean parseFoods(String jsonString) {
		FoodBean bean = null;
		// Each parser returns null at once for null or empty text.
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new FoodBean();
		try {
			bean=JSON.parseObject(jsonString,FoodBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 筛选条件：位置、分类、排序
	 * @param jsonString
	 * @return
	 */
	public static CategoryBean parseCategory(String jsonString) {
		CategoryBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new CategoryBean();
		try {
			// Any exception here is printed and turned into null, so a null result can mean either
			// no input or bad input.
			bean=JSON.parseObject(jsonString,CategoryBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 分类列表
	 * @param jsonString
	 * @return
	 */
	public static ShopCategoryBean parseShopCategory(String jsonString) {
		ShopCategoryBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ShopCategoryBean();
		try {
			bean=JSON.parseObject(jsonString,ShopCategoryBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}


}
