/*
 * Models a paged reply of favourite entries: an int code, a page holder with a list, pageNumber
 * and totalPage, and entries with id, type, name, image and address. Values and list references
 * pass through accessors unchanged; ints read 0 and strings null until set.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's favourites.
 */
public class MyFavBean extends BaseBean {
	private static final long serialVersionUID = 132L;
	private int code;
	private MyFavDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public MyFavDataBean getData() {
		return data;
	}

	public void setData(MyFavDataBean data) {
		this.data = data;
	}

	public static class MyFavDataBean implements Serializable {
		private static final long serialVersionUID = 133L;
		private List<MyFavDataListBean> list;
		private int pageNumber;
		/**
		 * Nothing ties it to pageNumber or to the list size; pageNumber 6 with totalPage 2 is
		 * stored as given.
		 */
		private int totalPage;

		public List<MyFavDataListBean> getList() {
			return list;
		}

		public void setList(List<MyFavDataListBean> list) {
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

	public static class MyFavDataListBean implements Serializable {
		private static final long serialVersionUID = 134L;
		private int id;
		/**
		 * A free string rather than an enum, so any value, null or empty included, is accepted and
		 * returned unchanged.
		 */
		private String type;
		private String name;
		/**
		 * Held as a string; no loading or checking happens here.
		 */
		private String image;
		private String address;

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
	}
}
