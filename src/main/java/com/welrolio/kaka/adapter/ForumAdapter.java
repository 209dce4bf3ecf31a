/*
 * Lists forum posts. setDatas replaces the backing list, addDatas appends a further page to it,
 * and getView fills each row through a PostRow holder kept in the view's tag. Each row also gets
 * its reply count and image taps. A tap on the row's button starts the detail screen for a result,
 * carrying the post's id.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.ForumDetailActivity;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表adapter
 */
public class ForumAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ForumBean.ForumDataListBean> datas;

    public ForumAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<ForumBean.ForumDataListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<ForumBean.ForumDataListBean> datas) {
        // Appends in place to whatever list setDatas last stored, so the new page follows the rows
        // already shown.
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
            view = inflater.inflate(R.layout.item_forum_list, viewGroup, false);
            holder = new PostRow(view);
            // The holder is built once per inflated row and kept in the tag, so recycled rows skip
            // PostRow's findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (PostRow) view.getTag();
        }
        ForumBean.ForumDataListBean bean = datas.get(i);
        holder.bind(bean);
        // The reply count is set here rather than in PostRow.bind, since the reply layout has no
        // such view.
        holder.tvComtCnt.setText(String.valueOf(bean.getReplys()));
        // Must follow bind: openImagesOnTap copies the urls that bind just loaded for this post.
        holder.openImagesOnTap(activity);
        // 进入帖子详情，返回后由ForumActivity刷新列表
        holder.btnItem.setTag(String.valueOf(bean.getId()));
        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the post id back from the tag set above rather than capturing the bean.
                // REQUEST_FORUM_DETAIL lets the activity's onActivityResult recognise this return.
                activity.startActivityForResult(ForumDetailActivity.createIntent(activity, v.getTag().toString()),
                        Constant.REQUEST_FORUM_DETAIL);
            }
        });
        return view;
    }
}
