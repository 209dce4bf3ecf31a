/*
 * Holds a reply of an int code and a nested data object whose only field is a content string;
 * callers reach the value through getData().getContent(), and getData() is null until setData
 * runs.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;

/**
 * One app config value, read from data.content.
 */
public class AppConfigBean extends BaseBean {
	private static final long serialVersionUID = 107L;
	private int code;
	private AppConfigDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public AppConfigDataBean getData() {
		return data;
	}

	public void setData(AppConfigDataBean data) {
		this.data = data;
	}

	public static class AppConfigDataBean implements Serializable {
		private static final long serialVersionUID = 108L;
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
