/*
 * Shows the recommended posts on the community tab in the post-list layout, through the same
 * PostRow holder as the forum list. Only the text, thumbnails and reply count are bound. No image
 * taps or row button clicks are wired here.
 */
package com.welrolio.kaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.BbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区推荐帖子adapter
 */
public class FragmentBbsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BbsBean.BbsDataBean> datas;

    public FragmentBbsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    public void setDatas(List<BbsBean.BbsDataBean> datas) {
        // Replaces the list outright; this adapter has no paging method.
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PostRow holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_forum_list, viewGroup, false);
            holder = new PostRow(view);
            view.setTag(holder);
        } else {
            holder = (PostRow) view.getTag();
        }
        BbsBean.BbsDataBean bean = datas.get(i);
        holder.bind(bean);
        // bind leaves the reply count to the caller, since only the post layout carries that view.
        holder.tvComtCnt.setText(String.valueOf(bean.getReplys()));
        return view;
    }
}
