/*
 * Same shape as AppConfigBean but a distinct type with its own serialVersionUIDs; the value
 * reaches callers as getData().getContent(), and getData() returns null until setData runs.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;

/**
 * One app config value, read from data.content.
 */
public class ConfigBean extends BaseBean {
	private static final long serialVersionUID = 109L;
	private int code;
	private ConfigDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ConfigDataBean getData() {
		return data;
	}

	public void setData(ConfigDataBean data) {
		this.data = data;
	}

	public static class ConfigDataBean implements Serializable {
		private static final long serialVersionUID = 110L;
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
