/*
 * Community-tab banner: the looping banner adapter, displaying images with ImageManager.options3
 * instead of the default options4.
 */
package com.welrolio.kaka.adapter;

import android.content.Context;

import com.welrolio.kaka.utils.ImageManager;

/**
 * 社区banner adapter
 */
public class FragmentBbsBannerAdapter extends FoodBannerAdapter {

    public FragmentBbsBannerAdapter(Context context) {
        super(context, ImageManager.options3);
    }
}
