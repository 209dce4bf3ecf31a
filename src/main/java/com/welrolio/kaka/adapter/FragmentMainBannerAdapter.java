/*
 * Home-page banner: the same looping banner as FoodBannerAdapter, but its images load with
 * ImageManager.options3.
 */
package com.welrolio.kaka.adapter;

import android.content.Context;

import com.welrolio.kaka.utils.ImageManager;

/**
 * 首页banner adapter
 */
public class FragmentMainBannerAdapter extends FoodBannerAdapter {

    public FragmentMainBannerAdapter(Context context) {
        super(context, ImageManager.options3);
    }
}
