/*
 * Lists the recommended buildings to choose from. setDatas stores the list and switches between
 * the ListView and the nodata view passed in at construction, so the adapter drives that part of
 * the screen itself. getView binds the name, address and picture through a ViewHolder cached in
 * the row's tag.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.RecommendBuildBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐楼盘选择adapter
 */
public class RecommendBuildsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RecommendBuildBean.RecommendBuildDataBean> datas;
    /**
     * Held so setDatas can show or hide the list itself, together with the nodata view.
     */
    private ListView lvBuilds;
    private LinearLayout nodata;

    public RecommendBuildsAdapter(Activity activity, ListView lvBuilds, LinearLayout nodata) {
        this.lvBuilds = lvBuilds;
        this.nodata = nodata;
        inflater = LayoutInflater.from(activity);
        // Starts empty, so getCount returns 0 before the first setDatas.
        datas = new ArrayList<>();
    }

    /**
     * A null or empty list hides the list and shows the nodata view.
     */
    public void setDatas(List<RecommendBuildBean.RecommendBuildDataBean> datas) {
        this.datas = datas;
        if (datas != null && datas.size() > 0) {
            lvBuilds.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        } else {
            lvBuilds.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Checks for null because setDatas accepts a null list; with null the list renders empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.recommend_builds_item, viewGroup, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RecommendBuildBean.RecommendBuildDataBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvAddress.setText(bean.getAddress());
        // options1 is the same option set the shop and favourite lists use for item pictures.
        ImageLoader.getInstance().displayImage(bean.getImage(), holder.ivIcon, ImageManager.options1);
        return view;
    }

    /**
     * Caches the icon and two text views per inflated row.
     */
    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvAddress;
    }
}
