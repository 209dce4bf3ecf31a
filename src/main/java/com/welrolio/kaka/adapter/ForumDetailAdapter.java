/*
 * Lists the replies under a post, with the same setDatas and addDatas paging as the post list.
 * Each row uses a PostRow holder on the reply layout, which binds the author, text and thumbnails
 * and opens the image viewer on a tap. The reply count and item button that the post list sets are
 * left alone here.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ForumReplayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复adapter
 */
public class ForumDetailAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ForumReplayBean.ForumReplayDataListBean> datas;

    public ForumDetailAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<ForumReplayBean.ForumReplayDataListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<ForumReplayBean.ForumReplayDataListBean> datas) {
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
        PostRow holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_forum_detail_replay, viewGroup, false);
            // Built on the reply layout, so only the views bind and openImagesOnTap use are
            // touched below, never tvComtCnt or btnItem.
            holder = new PostRow(view);
            view.setTag(holder);
        } else {
            holder = (PostRow) view.getTag();
        }
        holder.bind(datas.get(i));
        // Called after bind so the tap handlers get this reply's urls, not those of the row's
        // previous occupant.
        holder.openImagesOnTap(activity);
        return view;
    }
}
