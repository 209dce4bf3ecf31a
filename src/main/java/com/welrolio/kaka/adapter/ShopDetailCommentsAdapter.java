/*
 * Lists the comments on a shop's detail page. setDatas replaces the list and addDatas appends
 * further pages. getView inflates a row once and caches its avatar and three text views in a
 * ViewHolder tag. It then rebinds the name, creation time, text and avatar on each call.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ShopDetailCommentBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家评论adapter
 */
public class ShopDetailCommentsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ShopDetailCommentBean.ShopDetailCommentDataListBean> datas;

    public ShopDetailCommentsAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<ShopDetailCommentBean.ShopDetailCommentDataListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<ShopDetailCommentBean.ShopDetailCommentDataListBean> datas) {
        // Appends in place, so the new page follows the rows already shown.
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
            view = inflater.inflate(R.layout.item_shop_detail_comment, viewGroup, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopDetailCommentBean.ShopDetailCommentDataListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvDate.setText(bean.getCreate_time());
        holder.tvContent.setText(bean.getContent());
        // A null or empty icon address falls back to the bundled head image. Setting it here also
        // replaces any avatar left on a recycled row.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            // options2 is the option set PostRow also uses for author avatars.
            ImageLoader.getInstance().displayImage(bean.getIcon(), holder.ivIcon, ImageManager.options2);
        } else {
            holder.ivIcon.setImageResource(R.drawable.head);
        }
        return view;
    }

    /**
     * Caches the avatar and three text views per inflated row.
     */
    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvContent;
    }
}
