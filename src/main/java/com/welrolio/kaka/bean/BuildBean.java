package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of buildings.
 */
public class BuildBean extends BaseBean {
	private static final long serialVersionUID = 119L;
	private int code;
	private BuildDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public BuildDataBean getData() {
		return data;
	}

	public void setData(BuildDataBean data) {
		this.data = data;
	}

	public static class BuildDataBean implements Serializable {
		private static final long serialVersionUID = 120L;
		private List<BuildDataListBean> list;
		private int pageNumber;
		private int totalPage;

		public List<BuildDataListBean> getList() {
			return list;
		}

		public void setList(List<BuildDataListBean> list) {
			this.list = list;
		}

		public int getPageNumber() {
			return pageNumber;
		}

		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
	}

	public static class BuildDataListBean implements Serializable {
		private static final long serialVersionUID = 121L;
		private int id;
		private String name;
		private String address;
		private String price;
		private int distant;
		private String image;
		private int commend;
		private int perfect;
		private String phone;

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

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getDistant() {
			return distant;
		}

		public void setDistant(int distant) {
			this.distant = distant;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getCommend() {
			return commend;
		}

		public void setCommend(int commend) {
			this.commend = commend;
		}

		public int getPerfect() {
			return perfect;
		}

		public void setPerfect(int perfect) {
			this.perfect = perfect;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
