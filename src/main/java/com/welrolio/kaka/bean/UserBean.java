package com.welrolio.kaka.bean;

import java.io.Serializable;

/**
 * The user's info: bean holds the user object of a code 0 reply, data the message of any other code.
 */
public class UserBean extends BaseBean {
	private static final long serialVersionUID = 103L;
	private int code;
	private String data;
	private UserDataBean bean;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public UserDataBean getBean() {
		return bean;
	}

	public void setBean(UserDataBean bean) {
		this.bean = bean;
	}

	public static class UserDataBean implements Serializable {
		private static final long serialVersionUID = 104L;
		private int id;
		private String name;
		private int sex;
		private String mobile;
		private String icon_url;
		private String level_name;
		private int point;
		private String tag;
		private int vip;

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

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getIcon_url() {
			return icon_url;
		}

		public void setIcon_url(String icon_url) {
			this.icon_url = icon_url;
		}

		public String getLevel_name() {
			return level_name;
		}

		public void setLevel_name(String level_name) {
			this.level_name = level_name;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}
	}
}
