/*
 * Wraps an int code and a list of city entries, each an int id and a name; the getter hands back
 * the stored list itself, so edits through it show in this bean.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cities.
 */
public class CityBean extends BaseBean {
	private static final long serialVersionUID = 124L;
	private int code;
	private List<CityDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<CityDataBean> getData() {
		return data;
	}

	public void setData(List<CityDataBean> data) {
		this.data = data;
	}

	public static class CityDataBean implements Serializable {
		private static final long serialVersionUID = 125L;
		/**
		 * Zero until set, so an unset id reads the same as 0.
		 */
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
