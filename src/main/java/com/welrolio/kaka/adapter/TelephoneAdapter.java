/*
 * Lists phone-book entries, each with a call button. setDatas replaces the list and addDatas
 * appends pages. Each row's ViewHolder binds the name, number and address. The button's tag
 * carries the number, so its listener can hand it to ResourceUtil.callPhone along with the
 * activity.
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
import com.welrolio.kaka.bean.TelephoneBean;
import com.welrolio.kaka.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话簿adapter
 */
public class TelephoneAdapter extends BaseAdapter {

    /**
     * Kept for the call button, which places the call through ResourceUtil with this activity.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private List<TelephoneBean.TelephoneDataListBean> datas;

    public TelephoneAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<TelephoneBean.TelephoneDataListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<TelephoneBean.TelephoneDataListBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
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
            view = inflater.inflate(R.layout.item_telephone_list, viewGroup, false);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            holder.btnCall = (ImageView) view.findViewById(R.id.btnCall);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TelephoneBean.TelephoneDataListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvPhone.setText(bean.getPhone());
        holder.tvAddress.setText(bean.getAddress());
        // The number rides in the tag, so after reuse the listener reads the number of the row
        // currently bound.
        holder.btnCall.setTag(bean.getPhone());
        // A new listener is set on every bind; it reads the tag, not the bean.
        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString turns the tag back into the number text set above.
                ResourceUtil.callPhone(activity, v.getTag().toString());
            }
        });
        return view;
    }

    /**
     * Caches the three text views and the call button per inflated row.
     */
    static class ViewHolder {
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvAddress;
        public ImageView btnCall;
    }
}
