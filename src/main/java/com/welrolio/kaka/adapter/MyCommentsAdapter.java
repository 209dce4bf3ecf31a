/*
 * Lists the user's own comments as rows of name, date and text. setDatas swaps in a new list and
 * addDatas appends the next page to it. getView inflates a row once, keeps its three TextViews in
 * a ViewHolder on the tag, and rebinds them on each call.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.MyCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论adapter
 */
public class MyCommentsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MyCommentBean.MyCommentDataListBean> datas;

    /**
     * The activity is used only to build the inflater; no reference to it is kept.
     */
    public MyCommentsAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<MyCommentBean.MyCommentDataListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list from setDatas, or to the empty one made in the constructor.
     */
    public void addDatas(List<MyCommentBean.MyCommentDataListBean> datas) {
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
            view = inflater.inflate(R.layout.item_my_comment, viewGroup, false);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyCommentBean.MyCommentDataListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        // The creation time is shown exactly as received, with no formatting.
        holder.tvDate.setText(bean.getCreate_time());
        holder.tvContent.setText(bean.getContent());
        return view;
    }

    /**
     * Caches the three text views per inflated row, so recycled rows are rebound without lookups.
     */
    static class ViewHolder {
        public TextView tvName;
        public TextView tvDate;
        public TextView tvContent;
    }
}
