/*
 * Builds the shared display settings for the image loader once: four option sets that differ only
 * in the placeholder drawable shown while loading, on failure or for an empty URI, plus a scroll
 * listener that pauses loading. init must run before any static field is read, since they all stay
 * null until then. Every option set caches in memory and on disk, clears the view before loading,
 * scales to the exact target size and decodes as RGB_565, which uses 2 bytes per pixel instead of
 * 4 but drops transparency.
 */
package com.welrolio.kaka.utils;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.welrolio.kaka.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ImageManager {

	/**
	 * The library's singleton, kept so that callers and the scroll listener use the same loader.
	 */
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options1;
	public static DisplayImageOptions options2;
	public static DisplayImageOptions options3;
	public static DisplayImageOptions options4;
    /**
     * Attach this to a list or grid to pause image loading while it scrolls.
     */
    public static AbsListView.OnScrollListener pauseScrollListener;

	public static void init() {
		imageLoader = ImageLoader.getInstance();

		// 默认小图片
		options1 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
				.showImageOnLoading(R.drawable.default_icon).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

		// 默认头像
		options2 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head)
				.showImageOnLoading(R.drawable.head).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

		// 默认大图
		options3 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_icon_big).showImageOnFail(R.drawable.default_icon_big)
				.showImageOnLoading(R.drawable.default_icon_big).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

		// 默认中图
		options4 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_icon_mid).showImageOnFail(R.drawable.default_icon_mid)
				.showImageOnLoading(R.drawable.default_icon_mid).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        // 滚动时暂停图片加载
        pauseScrollListener =new PauseOnScrollListener(imageLoader, true, true);
	}

}
