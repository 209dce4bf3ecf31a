/*
 * Models one paged reply of posts: an int code, a page holder with pageNumber and totalPage, post
 * entries, and per-post image entries. ForumDataListBean is the base that BbsBean.BbsDataBean and
 * ForumReplayBean.ForumReplayDataListBean extend without adding fields, so its fields give the
 * shape of all three kinds of entry. All accessors pass values and references straight through.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the posts of a forum module.
 */
public class ForumBean extends BaseBean {
	private static final long serialVersionUID = 140L;
	private int code;
	private ForumDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ForumDataBean getData() {
		return data;
	}

	public void setData(ForumDataBean data) {
		this.data = data;
	}

	public static class ForumDataBean implements Serializable {
		private static final long serialVersionUID = 141L;
		private List<ForumDataListBean> list;
		private int pageNumber;
		/**
		 * Checked against nothing; pageNumber may exceed it, as in pageNumber 4 with totalPage 2.
		 */
		private int totalPage;

		public List<ForumDataListBean> getList() {
			return list;
		}

		public void setList(List<ForumDataListBean> list) {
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

	public static class ForumDataListBean implements Serializable {
		private static final long serialVersionUID = 142L;
		private int id;
		private String icon;
		private String name;
		/**
		 * Underscored names give accessors such as getLevel_name, so renaming a field here changes
		 * the bean property name too.
		 */
		private String level_name;
		private String create_time;
		private String content;
		private int replys;
		private int favorites;
		/**
		 * An int, not a boolean: any value may be stored, and the class gives no meaning to 0 or
		 * 1.
		 */
		private int is_favorite;
		/**
		 * Null until set; each element holds a single image string.
		 */
		private List<ForumDataListImageBean> images;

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

		public int getFavorites() {
			return favorites;
		}

		public void setFavorites(int favorites) {
			this.favorites = favorites;
		}

		public int getIs_favorite() {
			return is_favorite;
		}

		public void setIs_favorite(int is_favorite) {
			this.is_favorite = is_favorite;
		}

		public List<ForumDataListImageBean> getImages() {
			return images;
		}

		public void setImages(List<ForumDataListImageBean> images) {
			this.images = images;
		}
	}

	/**
	 * A separate serializable type, so image lists serialize with their post when the list
	 * implementation allows it.
	 */
	public static class ForumDataListImageBean implements Serializable {
		private static final long serialVersionUID = 143L;
		private String image;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
