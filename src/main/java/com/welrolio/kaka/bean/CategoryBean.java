/*
 * Models a category response: a result code and one data object holding six lists. In five of the
 * lists, each entry carries a name, an id and its own list of second-level entries, forming a
 * two-level tree. The circle list holds second-level entries directly, with no nesting. All ids
 * are strings, and every list is null until its setter runs.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean extends BaseBean {
	private static final long serialVersionUID = 781L;
	private int code;
	private CategoryDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public CategoryDataBean getData() {
		return data;
	}

	public void setData(CategoryDataBean data) {
		this.data = data;
	}

	/**
	 * Reads and writes the list references as given; getters return the stored list itself, so
	 * edits through them change this bean.
	 */
	public static class CategoryDataBean implements Serializable {
		private static final long serialVersionUID = 1768L;
		private List<CategoryDataSubBean> hotel;
		/**
		 * Unlike the other five lists, this one uses the flat entry type, so its items have no
		 * second_type children.
		 */
		private List<CategoryDataSubSecondBean> circle;
		private List<CategoryDataSubBean> travel;
		private List<CategoryDataSubBean> food;
		private List<CategoryDataSubBean> building;
		private List<CategoryDataSubBean> clothes;

		public List<CategoryDataSubBean> getHotel() {
			return hotel;
		}

		public void setHotel(List<CategoryDataSubBean> hotel) {
			this.hotel = hotel;
		}

		public List<CategoryDataSubSecondBean> getCircle() {
			return circle;
		}

		public void setCircle(List<CategoryDataSubSecondBean> circle) {
			this.circle = circle;
		}

		public List<CategoryDataSubBean> getTravel() {
			return travel;
		}

		public void setTravel(List<CategoryDataSubBean> travel) {
			this.travel = travel;
		}

		public List<CategoryDataSubBean> getFood() {
			return food;
		}

		public void setFood(List<CategoryDataSubBean> food) {
			this.food = food;
		}

		public List<CategoryDataSubBean> getBuilding() {
			return building;
		}

		public void setBuilding(List<CategoryDataSubBean> building) {
			this.building = building;
		}

		public List<CategoryDataSubBean> getClothes() {
			return clothes;
		}

		public void setClothes(List<CategoryDataSubBean> clothes) {
			this.clothes = clothes;
		}
	}

	/**
	 * The three nested classes each declare serialVersionUID 1768L; the value only needs to be
	 * stable per class, not unique across classes.
	 */
	public static class CategoryDataSubBean implements Serializable {

		private static final long serialVersionUID = 1768L;
		private String name;
		private String id;
		private List<CategoryDataSubSecondBean> second_type;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public List<CategoryDataSubSecondBean> getSecond_type() {
			return second_type;
		}

		public void setSecond_type(List<CategoryDataSubSecondBean> second_type) {
			this.second_type = second_type;
		}

	}

	public static class CategoryDataSubSecondBean implements Serializable {
		private static final long serialVersionUID = 1768L;
		private String name;
		private String id;

		/**
		 * Leaves name and id null until the setters are called.
		 */
		public CategoryDataSubSecondBean() {

		}

		/**
		 * Arguments go in name-then-id order; both are strings, so swapping them compiles without
		 * error.
		 */
		public CategoryDataSubSecondBean(String name, String id) {
			this.name = name;
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}
}
