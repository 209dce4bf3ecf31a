/*
 * Wraps an int code and a flat list, not a paged one, of entries with id, name, address and image;
 * there is no pageNumber or totalPage, so the whole list comes in one object.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The buildings that can be recommended.
 */
public class RecommendBuildBean extends BaseBean {
	private static final long serialVersionUID = 138L;
	private int code;
	private List<RecommendBuildDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<RecommendBuildDataBean> getData() {
		return data;
	}

	public void setData(List<RecommendBuildDataBean> data) {
		this.data = data;
	}

	/**
	 * Does not extend FoodBean.FoodDataListBean as BuildBean's entries do, so it has no price,
	 * distant, commend, perfect or phone.
	 */
	public static class RecommendBuildDataBean implements Serializable {
		private static final long serialVersionUID = 139L;
		private int id;
		private String name;
		private String address;
		private String image;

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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
