/*
 * Lists shops for the shop tab. setDatas replaces the list and addDatas appends a page. getView
 * inflates a row once and caches its six views in a ViewHolder kept in the tag. On every call it
 * rebinds the name, the address, a distance formatted by ResourceUtil, the shop image and two
 * badges.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ShopBean;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表adapter
 */
public class FragmentShopAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ShopBean.ShopDataListBean> datas;

    public FragmentShopAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<ShopBean.ShopDataListBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public void addDatas(List<ShopBean.ShopDataListBean> data) {
        // Adds to the current list in place, so rows already shown keep their positions and the
        // new page follows them.
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_fragment_shop_list, parent, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvHui = (TextView) view.findViewById(R.id.tvHui);
            holder.tvJing = (TextView) view.findViewById(R.id.tvJing);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShopBean.ShopDataListBean dataBean = datas.get(position);
        holder.tvName.setText(dataBean.getName());
        holder.tvAddress.setText(dataBean.getAddress());
        // ResourceUtil turns the raw distance into display text; the stored activity is passed in
        // for that.
        holder.tvDistance.setText(ResourceUtil.getDistantValue(activity, dataBean.getDistant()));
        // The load is issued on every bind, including reused rows, so the icon follows the shop
        // now at this position.
        ImageLoader.getInstance().displayImage(dataBean.getImage(), holder.ivIcon, ImageManager.options1);
        // Each badge shows only for a flag of exactly 1; any other value, such as 0 or 2, hides
        // it. Both are set on every bind because a reused row may still show the previous shop's
        // badges.
        holder.tvHui.setVisibility(dataBean.getCommend() == 1 ? View.VISIBLE : View.GONE);
        holder.tvJing.setVisibility(dataBean.getPerfect() == 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row, not once per bind.
     */
    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvHui;
        public TextView tvJing;
        public TextView tvAddress;
        public TextView tvDistance;
    }
}
