/*
 * Wraps an int code and one page object holding a list of entries plus pageNumber and totalPage;
 * each entry takes every FoodBean.FoodDataListBean field and adds a price kept as a string.
 */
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
		/**
		 * No relation to totalPage is checked; pageNumber 5 with totalPage 3 is stored as given.
		 */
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

	public static class BuildDataListBean extends FoodBean.FoodDataListBean {
		private static final long serialVersionUID = 121L;
		/**
		 * Stored as text, not a number, so any arithmetic on it needs parsing first.
		 */
		private String price;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
