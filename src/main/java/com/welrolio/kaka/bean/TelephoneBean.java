/*
 * Models a paged reply: an int code, a page holder with a list, pageNumber and totalPage, and
 * entries of id, name, phone and address. Accessors store and return values and the list reference
 * unchanged; ints read 0 and strings null until set.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the phone book.
 */
public class TelephoneBean extends BaseBean {
	private static final long serialVersionUID = 126L;
	private int code;
	private TelephoneDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public TelephoneDataBean getData() {
		return data;
	}

	public void setData(TelephoneDataBean data) {
		this.data = data;
	}

	public static class TelephoneDataBean implements Serializable {
		private static final long serialVersionUID = 127L;
		private List<TelephoneDataListBean> list;
		private int pageNumber;
		/**
		 * Not compared with pageNumber; pageNumber 4 with totalPage 3 is stored as given.
		 */
		private int totalPage;

		public List<TelephoneDataListBean> getList() {
			return list;
		}

		public void setList(List<TelephoneDataListBean> list) {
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

	/**
	 * Its own type, not a subclass of FoodBean.FoodDataListBean, though both have name, address
	 * and phone.
	 */
	public static class TelephoneDataListBean implements Serializable {
		private static final long serialVersionUID = 128L;
		private int id;
		private String name;
		/**
		 * A string, not a number, so leading zeros and symbols stay as given.
		 */
		private String phone;
		private String address;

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

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
