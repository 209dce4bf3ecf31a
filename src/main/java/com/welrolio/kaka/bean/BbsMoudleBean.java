/*
 * Carries an int code and a list of module entries, each with an id, name and icon. All are plain
 * values set and read through accessors; ints read 0 and strings null until set.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The forum modules.
 */
public class BbsMoudleBean extends BaseBean {
	private static final long serialVersionUID = 156L;
	private int code;
	private List<BbsMoudleDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<BbsMoudleDataBean> getData() {
		return data;
	}

	public void setData(List<BbsMoudleDataBean> data) {
		this.data = data;
	}

	/**
	 * Has its own serialVersionUID; altering it makes previously serialized instances fail to read
	 * back.
	 */
	public static class BbsMoudleDataBean implements Serializable {
		private static final long serialVersionUID = 157L;
		private int id;
		private String name;
		private String icon;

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

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
