package com.welrolio.kaka.picker;

/**
 * @Description: 图片目录、图片的公共信息
 */
public class Bean {
	// 所在目录的路径
	public String path;
}
