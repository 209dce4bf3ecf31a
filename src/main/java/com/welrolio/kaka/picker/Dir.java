package com.welrolio.kaka.picker;

/**
 * @Description: 图片文件相关信息对象
 */
public class Dir extends Bean {
	public String name;
	/**
	 * length is stored as given; nothing in this class checks or updates it.
	 */
	public int length;
}
