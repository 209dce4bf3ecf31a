/*
 * Picture folder record that holds the folder name and its image count.
 */
package com.welrolio.kaka.picker;

/**
 * @Description: 图片文件相关信息对象
 */
public class Dir extends Bean {
	public String name;
	/**
	 * 文件夹中的图片数量
	 */
	public int length;
}
