/*
 * Feeds a looping strip of banner images. setItems swaps in the list, getCount reports
 * Integer.MAX_VALUE whenever the list holds anything, and getItem maps any position onto an item
 * with a modulo. getView inflates or reuses one banner cell and hands the item's image address to
 * the shared ImageLoader. It loads with the display options chosen at construction, which
 * subclasses pass in through the protected constructor.
 */
package com.welrolio.kaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 小banner adapter
 *
 * The banner loops: while there are items the count is unbounded and position wraps around
 * the items, so ViewFlow.setSelection(size * 1000) starts on the first banner.
 */
public class FoodBannerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BannerBean.BannerDataBean> items;
    private DisplayImageOptions options;

    public FoodBannerAdapter(Context context) {
        // Defaults to ImageManager.options4; the banner subclasses pick other display options
        // through the protected constructor.
        this(context, ImageManager.options4);
    }

    protected FoodBannerAdapter(Context context, DisplayImageOptions options) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.options = options;
    }

    public void setItems(List<BannerBean.BannerDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero for a null or empty list, so the list never asks for a position and the
        // modulo in getItem is never run with a size of zero.
        return (items == null || items.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Worked example: with 3 items, position 3001 gives 3001 % 3 = 2, the third banner.
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView ivImage;
        if (view == null) {
            view = inflater.inflate(R.layout.item_fragment_main_banner, parent, false);
        }
        // Looked up on every call, since no holder is cached on the reused cell.
        ivImage = (ImageView) view.findViewById(R.id.ad_img);
        BannerBean.BannerDataBean bean = (BannerBean.BannerDataBean) getItem(position);
        ImageLoader.getInstance().displayImage(bean.getImage(), ivImage, options);
        return view;
    }
}
