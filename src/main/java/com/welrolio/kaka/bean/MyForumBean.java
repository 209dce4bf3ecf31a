/*
 * Wraps an int code and one data object that holds two independent pages: myBBS of post entries
 * and myBBSReplys of reply entries, each with its own list, pageNumber and totalPage. Reply
 * entries extend post entries and add bbs_id, so they carry every post field too. Posts and
 * replies share one image entry type. Accessors pass values and references through unchanged, and
 * nothing keeps the two pages' numbers in step.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's posts (myBBS) and replies (myBBSReplys), one page of each.
 */
public class MyForumBean extends BaseBean {
	private static final long serialVersionUID = 147L;
	private int code;
	private MyForumDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public MyForumDataBean getData() {
		return data;
	}

	public void setData(MyForumDataBean data) {
		this.data = data;
	}

	public static class MyForumDataBean implements Serializable {
		private static final long serialVersionUID = 148L;
		/**
		 * The two pages are separate objects; either may be null while the other is set, so each
		 * needs its own check.
		 */
		private MyForumDataFaBean myBBS;
		private MyForumDataGenBean myBBSReplys;

		public MyForumDataFaBean getMyBBS() {
			return myBBS;
		}

		public void setMyBBS(MyForumDataFaBean myBBS) {
			this.myBBS = myBBS;
		}

		public MyForumDataGenBean getMyBBSReplys() {
			return myBBSReplys;
		}

		public void setMyBBSReplys(MyForumDataGenBean myBBSReplys) {
			this.myBBSReplys = myBBSReplys;
		}
	}

	/**
	 * Same shape as MyForumDataGenBean but typed for post entries; the two classes are not related
	 * by inheritance, so a change to one page holder is not carried to the other.
	 */
	public static class MyForumDataFaBean implements Serializable {
		private static final long serialVersionUID = 149L;
		private List<MyForumDataFaListBean> list;
		private int pageNumber;
		/**
		 * No check against pageNumber; pageNumber 3 with totalPage 1 is stored as given.
		 */
		private int totalPage;

		public List<MyForumDataFaListBean> getList() {
			return list;
		}

		public void setList(List<MyForumDataFaListBean> list) {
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

	public static class MyForumDataGenBean implements Serializable {
		private static final long serialVersionUID = 150L;
		private List<MyForumDataGenListBean> list;
		private int pageNumber;
		private int totalPage;

		public List<MyForumDataGenListBean> getList() {
			return list;
		}

		public void setList(List<MyForumDataGenListBean> list) {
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
	 * Lacks the favorites and is_favorite fields that ForumBean.ForumDataListBean has, so the two
	 * post types are not interchangeable.
	 */
	public static class MyForumDataFaListBean implements Serializable {
		private static final long serialVersionUID = 151L;
		private int id;
		private String icon;
		private String name;
		private String level_name;
		private String create_time;
		private String content;
		private int replys;
		/**
		 * Null until set; each element is a MyForumDataListImagesBean holding one image string.
		 */
		private List<MyForumDataListImagesBean> images;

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

		public int getReplys() {
			return replys;
		}

		public void setReplys(int replys) {
			this.replys = replys;
		}

		public List<MyForumDataListImagesBean> getImages() {
			return images;
		}

		public void setImages(List<MyForumDataListImagesBean> images) {
			this.images = images;
		}
	}

	/**
	 * Inherits every post field, so a reply entry also has replys and images; bbs_id is the only
	 * field it adds.
	 */
	public static class MyForumDataGenListBean extends MyForumDataFaListBean {
		private static final long serialVersionUID = 152L;
		/**
		 * Zero when unset, since an int field cannot be null.
		 */
		private int bbs_id;

		public int getBbs_id() {
			return bbs_id;
		}

		public void setBbs_id(int bbs_id) {
			this.bbs_id = bbs_id;
		}
	}

	public static class MyForumDataListImagesBean implements Serializable {
		private static final long serialVersionUID = 153L;
		private String image;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
