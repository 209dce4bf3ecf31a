package com.welrolio.kaka.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.BbsBean;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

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
            holder.images.add((ImageView) view.findViewById(R.id.image1));
            holder.images.add((ImageView) view.findViewById(R.id.image2));
            holder.images.add((ImageView) view.findViewById(R.id.image3));
            holder.images.add((ImageView) view.findViewById(R.id.image4));
            holder.images.add((ImageView) view.findViewById(R.id.image5));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BbsBean.BbsDataBean bean = datas.get(i);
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
        for (ImageView im : holder.images) {
            im.setVisibility(View.GONE);
        }
        List<ForumBean.ForumDataListImageBean> imageBeans = bean.getImages();
        int count = imageBeans == null ? 0 : Math.min(imageBeans.size(), holder.images.size());
        holder.imageLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int j = 0; j < count; j++) {
            holder.images.get(j).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageBeans.get(j).getImage(), holder.images.get(j), ImageManager.options1);
        }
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
        public List<ImageView> images = new ArrayList<>();
    }
}
