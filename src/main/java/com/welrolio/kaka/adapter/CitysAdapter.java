/*
 * Shows city names in a list, one text row per entry, with setDatas replacing the list and
 * refreshing the view. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表adapter
 */
public class CitysAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CityBean.CityDataBean> datas;

    public CitysAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<CityBean.CityDataBean> datas) {
        // The list is kept by reference, so later changes the caller makes to it are what the
        // adapter reads.
        this.datas = datas;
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
        // Position doubles as the id, so ids are not stable across setDatas calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its text view; a recycled row takes the
        // holder from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_citys_list, viewGroup, false);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(datas.get(i).getName());
        return view;
    }

    static class ViewHolder {
        public TextView tvName;
    }
}
