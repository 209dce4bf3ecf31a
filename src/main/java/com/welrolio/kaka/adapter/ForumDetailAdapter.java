package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.ImagesActivity;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.bean.ForumReplayBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_forum_detail_replay, viewGroup, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            holder.images.add((ImageView) view.findViewById(R.id.image1));
            holder.images.add((ImageView) view.findViewById(R.id.image2));
            holder.images.add((ImageView) view.findViewById(R.id.image3));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ForumReplayBean.ForumReplayDataListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvLevel.setText(bean.getLevel_name());
        holder.tvContent.setText(bean.getContent());
        holder.tvDate.setText(bean.getCreate_time());
        if (!TextUtils.isEmpty(bean.getIcon())) {
            ImageLoader.getInstance().displayImage(bean.getIcon(), holder.ivIcon, ImageManager.options2);
        } else {
            holder.ivIcon.setImageResource(R.drawable.head);
        }
        final List<String> urls = new ArrayList<>();
        if (bean.getImages() != null) {
            for (ForumBean.ForumDataListImageBean imageBean : bean.getImages()) {
                urls.add(imageBean.getImage());
            }
        }
        for (ImageView im : holder.images) {
            im.setVisibility(View.GONE);
        }
        holder.imageLayout.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
        for (int j = 0; j < urls.size() && j < holder.images.size(); j++) {
            ImageView im = holder.images.get(j);
            im.setVisibility(View.VISIBLE);
            im.setTag(urls.get(j));
            ImageLoader.getInstance().displayImage(urls.get(j), im, ImageManager.options1);
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String curUrl = (String) v.getTag();
                    if (!TextUtils.isEmpty(curUrl)) {
                        activity.startActivity(ImagesActivity.createIntent(activity, urls, curUrl));
                    }
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvLevel;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvContent;
        public RelativeLayout imageLayout;
        public List<ImageView> images = new ArrayList<>();
    }
}
