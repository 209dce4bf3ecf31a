package com.welrolio.kaka.picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 选中的图片
 */
public class Photo implements Parcelable {
	public String imgPath = "";

	public Photo() {
	}

	public Photo(String imgPath) {
		this.imgPath = imgPath;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Photo && imgPath != null && imgPath.equals(((Photo) o).imgPath);
	}

	@Override
	public int hashCode() {
		return imgPath == null ? 0 : imgPath.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgPath);
	}

	public static final Creator<Photo> CREATOR = new Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in.readString());
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
