/*
 * Models a paged reply of comment entries: an int code, a page holder with list, pageNumber and
 * totalPage, and entries with an id, a target reference, text and a creation time. Accessors store
 * and return values and list references unchanged, so any copying is left to the caller; int
 * fields read 0 and strings null until set.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's comments; obj_id and obj_type name the shop or building, name its name.
 */
public class MyCommentBean extends BaseBean {
	private static final long serialVersionUID = 135L;
	private int code;
	private MyCommentDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public MyCommentDataBean getData() {
		return data;
	}

	public void setData(MyCommentDataBean data) {
		this.data = data;
	}

	public static class MyCommentDataBean implements Serializable {
		private static final long serialVersionUID = 136L;
		private List<MyCommentDataListBean> list;
		private int pageNumber;
		/**
		 * Not compared with pageNumber; a pageNumber of 0 or one beyond totalPage is stored as
		 * given.
		 */
		private int totalPage;

		public List<MyCommentDataListBean> getList() {
			return list;
		}

		public void setList(List<MyCommentDataListBean> list) {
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

	public static class MyCommentDataListBean implements Serializable {
		private static final long serialVersionUID = 137L;
		private int id;
		/**
		 * An int alone does not say which kind of target it points to, so it is read together with
		 * obj_type below.
		 */
		private int obj_id;
		private String obj_type;
		private String name;
		private String content;
		/**
		 * Kept as text; this class does no date parsing or ordering.
		 */
		private String create_time;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getObj_id() {
			return obj_id;
		}

		public void setObj_id(int obj_id) {
			this.obj_id = obj_id;
		}

		public String getObj_type() {
			return obj_type;
		}

		public void setObj_type(String obj_type) {
			this.obj_type = obj_type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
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
