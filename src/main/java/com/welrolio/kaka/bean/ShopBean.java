package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of shops of every kind.
 */
public class ShopBean extends BaseBean {
	private static final long serialVersionUID = 113L;
	private int code;
	private ShopDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ShopDataBean getData() {
		return data;
	}

	public void setData(ShopDataBean data) {
		this.data = data;
	}

	public static class ShopDataBean implements Serializable {
		private static final long serialVersionUID = 114L;
		private List<ShopDataListBean> list;
		private int pageNumber;
		private int totalPage;
		private int totalRow;

		public List<ShopDataListBean> getList() {
			return list;
		}

		public void setList(List<ShopDataListBean> list) {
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

		public int getTotalRow() {
			return totalRow;
		}

		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
	}

	public static class ShopDataListBean implements Serializable {
		private static final long serialVersionUID = 115L;
		private int id;
		private String type;
		private String name;
		private String image;
		private String address;
		private String phone;
		private int distant;
		private int commend;
		private int perfect;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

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

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getDistant() {
			return distant;
		}

		public void setDistant(int distant) {
			this.distant = distant;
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
	}
}
