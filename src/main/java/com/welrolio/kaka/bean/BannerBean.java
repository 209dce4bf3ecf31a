/*
 * Wraps an int code and a list of banner entries, each with an int id and title, image and url
 * strings, none of them checked. getData() returns the stored list itself, so edits made through
 * it change this bean.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The banners of a screen.
 */
public class BannerBean extends BaseBean {
	private static final long serialVersionUID = 111L;
	private int code;
	private List<BannerDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<BannerDataBean> getData() {
		return data;
	}

	public void setData(List<BannerDataBean> data) {
		this.data = data;
	}

	/**
	 * Serializable on its own, so a list of these serializes with the outer bean only if the list
	 * implementation is itself serializable.
	 */
	public static class BannerDataBean implements Serializable {
		private static final long serialVersionUID = 112L;
		private int id;
		private String title;
		private String image;
		private String url;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
