/*
 * Holds one detail response: an integer result code plus a nested data object. The data object's
 * flat fields describe a single record with coordinates, category and location ids, contact text
 * and display content. The outer class gets Serializable through BaseBean, while the nested class
 * declares it itself. Java serialization of the outer object also writes the data field, and it
 * fails with NotSerializableException if that field's type is not serializable. Every member is a
 * plain getter or setter with no checks or conversion.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;

public class BuildDetailBean extends BaseBean {
	/**
	 * Changing this value makes objects serialized under the old one fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1011L;
	/**
	 * Result code kept as a raw int; it defaults to 0 when never set.
	 */
	private int code;
	/**
	 * Null until setData is called; getData returns the same reference, so changes made through it
	 * show in this bean.
	 */
	private BuildDetailDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public BuildDetailDataBean getData() {
		return data;
	}

	public void setData(BuildDetailDataBean data) {
		this.data = data;
	}

	/**
	 * Static, so it can be created and serialized without an outer BuildDetailBean instance.
	 */
	public static class BuildDetailDataBean implements Serializable {
		private static final long serialVersionUID = 16755L;
		private int id;
		private String icon;
		private int commend;
		private int perfect;
		private int distant;
		/**
		 * Longitude and latitude as doubles, default 0.0 when unset, with no range checks.
		 */
		private double lng;
		private double lat;
		/**
		 * Id fields are ints defaulting to 0, and the string fields stay null until set. Times and
		 * price are kept as raw strings with no parsing.
		 */
		private int first_type_id;
		private int second_type_id;
		private int circle_id;
		private int city_id;
		private String create_time;
		private int state;
		private String phone;
		private String name;
		private String image;
		private String address;
		private String content;
		private String html;
		private String price;
		private String sell_time;
		private String preferential;
		private int styles;
		private int is_style;
		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getCircle_id() {
			return circle_id;
		}

		public void setCircle_id(int circle_id) {
			this.circle_id = circle_id;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public int getPerfect() {
			return perfect;
		}

		public void setPerfect(int perfect) {
			this.perfect = perfect;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public int getSecond_type_id() {
			return second_type_id;
		}

		public void setSecond_type_id(int second_type_id) {
			this.second_type_id = second_type_id;
		}

		public int getDistant() {
			return distant;
		}

		public void setDistant(int distant) {
			this.distant = distant;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getCommend() {
			return commend;
		}

		public void setCommend(int commend) {
			this.commend = commend;
		}

		public String getSell_time() {
			return sell_time;
		}

		public void setSell_time(String sell_time) {
			this.sell_time = sell_time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getFirst_type_id() {
			return first_type_id;
		}

		public void setFirst_type_id(int first_type_id) {
			this.first_type_id = first_type_id;
		}

		public String getPreferential() {
			return preferential;
		}

		public void setPreferential(String preferential) {
			this.preferential = preferential;
		}

		public int getIs_style() {
			return is_style;
		}

		public void setIs_style(int is_style) {
			this.is_style = is_style;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHtml() {
			return html;
		}

		public void setHtml(String html) {
			this.html = html;
		}

		public int getStyles() {
			return styles;
		}

		public void setStyles(int styles) {
			this.styles = styles;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public int getCity_id() {
			return city_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}
	}
}
