/*
 * Wraps an int code and a page of reply entries; unlike ForumBean's page holder it adds totalRow,
 * and each entry inherits all ForumBean.ForumDataListBean fields with nothing added.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the replies to a post; totalRow counts them all.
 */
public class ForumReplayBean extends BaseBean {
	private static final long serialVersionUID = 144L;
	private int code;
	private ForumReplayDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ForumReplayDataBean getData() {
		return data;
	}

	public void setData(ForumReplayDataBean data) {
		this.data = data;
	}

	public static class ForumReplayDataBean implements Serializable {
		private static final long serialVersionUID = 145L;
		private List<ForumReplayDataListBean> list;
		private int pageNumber;
		private int totalPage;
		/**
		 * Set independently of the list, so totalRow 25 can sit beside a list of 10 items; nothing
		 * links the two.
		 */
		private int totalRow;

		public List<ForumReplayDataListBean> getList() {
			return list;
		}

		public void setList(List<ForumReplayDataListBean> list) {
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

	/**
	 * Declares only its serialVersionUID, so its serialized form is the parent's fields plus this
	 * class's own UID check.
	 */
	public static class ForumReplayDataListBean extends ForumBean.ForumDataListBean {
		private static final long serialVersionUID = 146L;
	}
}
