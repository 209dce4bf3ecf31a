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

	public static class ForumReplayDataListBean implements Serializable {
		private static final long serialVersionUID = 146L;
		private int id;
		private String icon;
		private String name;
		private String level_name;
		private String create_time;
		private String content;
		private List<ForumBean.ForumDataListImageBean> images;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLevel_name() {
			return level_name;
		}

		public void setLevel_name(String level_name) {
			this.level_name = level_name;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<ForumBean.ForumDataListImageBean> getImages() {
			return images;
		}

		public void setImages(List<ForumBean.ForumDataListImageBean> images) {
			this.images = images;
		}
	}
}
