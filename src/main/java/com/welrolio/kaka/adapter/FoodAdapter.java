/*
 * Feeds a list of food entries to a list view. setDatas swaps in the caller's list, and addDatas
 * appends to whichever list is current, both followed by notifyDataSetChanged. getView binds one
 * FoodDataListBean per row, reusing rows through the ViewHolder tag. It shows name, address,
 * distance and image, toggles the two badges from their flags, and wires a call button to the
 * row's phone number.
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
import com.welrolio.kaka.bean.FoodBean;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食adapter
 *
 * List of food places. Each row shows name, address, distance, image, two badges and a call
 * button.
 */
public class FoodAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Begins as an empty list. Once setDatas runs, it is the caller's list, and later addDatas
     * calls add into it.
     */
    private List<FoodBean.FoodDataListBean> datas;

    public FoodAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    /**
     * The argument must be non-null, because getCount reads its size.
     */
    public void setDatas(List<FoodBean.FoodDataListBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public void addDatas(List<FoodBean.FoodDataListBean> data) {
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
            view = inflater.inflate(R.layout.item_food_list, parent, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvHui = (TextView) view.findViewById(R.id.tvHui);
            holder.tvJing = (TextView) view.findViewById(R.id.tvJing);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            holder.btnCall = (ImageView) view.findViewById(R.id.btnCall);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FoodBean.FoodDataListBean dataBean = datas.get(position);
        holder.tvName.setText(dataBean.getName());
        holder.tvAddress.setText(dataBean.getAddress());
        holder.tvDistance.setText(ResourceUtil.getDistantValue(activity, dataBean.getDistant()));
        //  加载美食图片
        ImageLoader.getInstance().displayImage(dataBean.getImage(), holder.ivIcon, ImageManager.options1);
        // A badge is visible only when its flag is exactly 1. Every other value sets it to GONE,
        // so a recycled row never keeps a stale badge.
        if (dataBean.getCommend() == 1) {
            holder.tvHui.setVisibility(View.VISIBLE);
        } else {
            holder.tvHui.setVisibility(View.GONE);
        }
        if (dataBean.getPerfect() == 1) {
            holder.tvJing.setVisibility(View.VISIBLE);
        } else {
            holder.tvJing.setVisibility(View.GONE);
        }
        // The phone number is stored on the tag, so clicking dials the number of the row last
        // bound to this button.
        holder.btnCall.setTag(dataBean.getPhone());
        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtil.callPhone(activity, v.getTag().toString());
            }
        });

        return view;
    }

    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvHui;
        public TextView tvJing;
        public TextView tvAddress;
        public TextView tvDistance;
        public ImageView btnCall;
    }
}
