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
import com.welrolio.kaka.activity.ForumDetailActivity;
import com.welrolio.kaka.activity.ImagesActivity;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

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
            view = inflater.inflate(R.layout.item_forum_list, viewGroup, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvComtCnt = (TextView) view.findViewById(R.id.tvComtCnt);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            holder.btnItem = (RelativeLayout) view.findViewById(R.id.btnItem);
            holder.images.add((ImageView) view.findViewById(R.id.image1));
            holder.images.add((ImageView) view.findViewById(R.id.image2));
            holder.images.add((ImageView) view.findViewById(R.id.image3));
            holder.images.add((ImageView) view.findViewById(R.id.image4));
            holder.images.add((ImageView) view.findViewById(R.id.image5));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ForumBean.ForumDataListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvLevel.setText(bean.getLevel_name());
        holder.tvContent.setText(bean.getContent());
        holder.tvDate.setText(bean.getCreate_time());
        holder.tvComtCnt.setText(String.valueOf(bean.getReplys()));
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
        // 进入帖子详情，返回后由ForumActivity刷新列表
        holder.btnItem.setTag(String.valueOf(bean.getId()));
        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(ForumDetailActivity.createIntent(activity, v.getTag().toString()),
                        Constant.REQUEST_FORUM_DETAIL);
            }
        });
        return view;
    }

    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvLevel;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvContent;
        public TextView tvComtCnt;
        public RelativeLayout imageLayout;
        public RelativeLayout btnItem;
        public List<ImageView> images = new ArrayList<>();
    }
}
