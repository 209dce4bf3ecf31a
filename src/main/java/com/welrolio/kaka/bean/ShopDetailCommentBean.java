/*
 * Models a paged reply of comment entries: an int code, a page holder with list, pageNumber and
 * totalPage, and entries with id, name, icon, content and creation time. Unlike MyCommentBean's
 * entries these carry no target reference, only who wrote what and when. Accessors pass values and
 * references through unchanged.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the comments on a shop or building.
 */
public class ShopDetailCommentBean extends BaseBean {
	private static final long serialVersionUID = 129L;
	private int code;
	private ShopDetailCommentDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ShopDetailCommentDataBean getData() {
		return data;
	}

	public void setData(ShopDetailCommentDataBean data) {
		this.data = data;
	}

	public static class ShopDetailCommentDataBean implements Serializable {
		private static final long serialVersionUID = 130L;
		private List<ShopDetailCommentDataListBean> list;
		private int pageNumber;
		/**
		 * No link to pageNumber or to the list size is enforced; pageNumber 2 with totalPage 0 is
		 * stored as given.
		 */
		private int totalPage;

		public List<ShopDetailCommentDataListBean> getList() {
			return list;
		}

		public void setList(List<ShopDetailCommentDataListBean> list) {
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

	public static class ShopDetailCommentDataListBean implements Serializable {
		private static final long serialVersionUID = 131L;
		private int id;
		private String name;
		/**
		 * A string with no checks; it may be null or empty.
		 */
		private String icon;
		private String content;
		/**
		 * Kept as text, so this class neither parses it nor orders by it.
		 */
		private String create_time;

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

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
