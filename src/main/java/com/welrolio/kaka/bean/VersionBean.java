package com.welrolio.kaka.bean;

import java.io.Serializable;

/**
 * Reply of the update check: code "0" means a newer version, found in dataBean.
 */
public class VersionBean extends BaseBean {
	private static final long serialVersionUID = 105L;
	private String code;
	private String data;
	private VersionDataBean dataBean;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public VersionDataBean getDataBean() {
		return dataBean;
	}

	public void setDataBean(VersionDataBean dataBean) {
		this.dataBean = dataBean;
	}

	public static class VersionDataBean implements Serializable {
		private static final long serialVersionUID = 106L;
		private String pkg_location;

		public String getPkg_location() {
			return pkg_location;
		}

		public void setPkg_location(String pkg_location) {
			this.pkg_location = pkg_location;
		}
	}
}
