package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The recommended posts of the city.
 */
public class BbsBean extends BaseBean {
	private static final long serialVersionUID = 154L;
	private int code;
	private List<BbsDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<BbsDataBean> getData() {
		return data;
	}

	public void setData(List<BbsDataBean> data) {
		this.data = data;
	}

	public static class BbsDataBean implements Serializable {
		private static final long serialVersionUID = 155L;
		private int id;
		private String icon;
		private String name;
		private String level_name;
		private String create_time;
		private String content;
		private int replys;
		private int favorites;
		private int is_favorite;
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

		public List<ForumBean.ForumDataListImageBean> getImages() {
			return images;
		}

		public void setImages(List<ForumBean.ForumDataListImageBean> images) {
			this.images = images;
		}
	}
}
