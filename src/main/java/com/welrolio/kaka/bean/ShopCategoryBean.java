/*
 * Wraps an int code and a flat list of entries, each two strings; the getter returns the stored
 * list itself, so edits made through it change this bean.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shop modules; type is the value listAllShop filters on, name its label.
 */
public class ShopCategoryBean extends BaseBean {
	private static final long serialVersionUID = 122L;
	private int code;
	private List<ShopCategoryDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<ShopCategoryDataBean> getData() {
		return data;
	}

	public void setData(List<ShopCategoryDataBean> data) {
		this.data = data;
	}

	public static class ShopCategoryDataBean implements Serializable {
		private static final long serialVersionUID = 123L;
		/**
		 * Both strings accept any value, null included; nothing ties a type to its name.
		 */
		private String type;
		private String name;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
