/*
 * Wraps an int code and a page holder with a list, pageNumber, totalPage and totalRow; each entry
 * takes every FoodBean.FoodDataListBean field and adds a type string.
 */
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
		/**
		 * Set apart from the list; totalRow 40 can sit beside a list of 10 items, and nothing
		 * checks the two against each other.
		 */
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

	public static class ShopDataListBean extends FoodBean.FoodDataListBean {
		private static final long serialVersionUID = 115L;
		/**
		 * A plain string with no check, so any value, null included, is stored and returned as
		 * given.
		 */
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
