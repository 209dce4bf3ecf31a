/*
 * Binds the user's own forum posts, one MyForumDataFaListBean per row, into rows inflated from
 * item_forum_list. setDatas replaces the backing list and addDatas appends another batch to it;
 * both refresh the list afterwards. getView reuses rows through a ViewHolder kept in each row's
 * tag, then fills the text, the avatar and up to five thumbnails. A tap on a thumbnail opens
 * ImagesActivity with every image URL of that post, and a tap on the row opens ForumDetailActivity
 * for the post's id.
 */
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
import com.welrolio.kaka.bean.MyForumBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发言适配器
 */
public class MyForumAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rows shown by the adapter. The list starts empty, so getCount returns 0 until data arrives.
     */
    private List<MyForumBean.MyForumDataFaListBean> datas;

    public MyForumAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<MyForumBean.MyForumDataFaListBean> datas) {
        // The caller's list is kept as is, not copied, so a later addDatas appends into that same
        // list object.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<MyForumBean.MyForumDataFaListBean> datas){
        // Appends after the rows already shown, so positions of earlier rows do not change.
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
        // The id is only the position; the post id travels in btnItem's tag instead.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Child views are looked up only when a new row is inflated. A recycled row gets its
        // holder back from the tag, so every field below must be set again for each position, or
        // content from an earlier post would remain.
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
            holder.image1 = (ImageView) view.findViewById(R.id.image1);
            holder.image2 = (ImageView) view.findViewById(R.id.image2);
            holder.image3 = (ImageView) view.findViewById(R.id.image3);
            holder.image4 = (ImageView) view.findViewById(R.id.image4);
            holder.image5 = (ImageView) view.findViewById(R.id.image5);
            // The five slots are collected in display order so the image loop can address them by
            // index j.
            holder.images.add(holder.image1);
            holder.images.add(holder.image2);
            holder.images.add(holder.image3);
            holder.images.add(holder.image4);
            holder.images.add(holder.image5);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MyForumBean.MyForumDataFaListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvLevel.setText(bean.getLevel_name());
        holder.tvContent.setText(bean.getContent());
        holder.tvDate.setText(bean.getCreate_time());
        holder.tvComtCnt.setText(String.valueOf(bean.getReplys()));
        //加载头像
        if(!TextUtils.isEmpty(bean.getIcon())){
            // Loads the avatar asynchronously with ImageManager.options2. An empty URL falls back
            // to the head drawable, which also replaces an avatar left over from a recycled row.
            ImageLoader.getInstance().displayImage(bean.getIcon(),holder.ivIcon, ImageManager.options2);
        }else{
            holder.ivIcon.setImageResource(R.drawable.head);
        }
        //加载图片
        List<MyForumBean.MyForumDataListImagesBean> imageBeans = bean.getImages();
        if(imageBeans != null && imageBeans.size() > 0){
            holder.imageLayout.setVisibility(View.VISIBLE);
            // All slots are hidden first because a recycled row may still show more thumbnails
            // than this post has. For example, a row that showed 4 images and is reused for a post
            // with 2 ends with slots 3 to 5 hidden.
            hideImages(holder);
            int count = imageBeans.size();
            // Only five slots exist, so the count is capped. With 7 images, count is 5 and j runs
            // from 0 to 4, while the viewer still receives all 7 URLs.
            if(imageBeans.size() > 5){
                count = 5;
            }
            for(int j=0;j<count;j++){
                holder.images.get(j).setVisibility(View.VISIBLE);
                // The URL is stored in the slot's tag so the click handler opens the viewer at the
                // image of the slot that was tapped.
                holder.images.get(j).setTag(imageBeans.get(j).getImage());
                ImageLoader.getInstance().displayImage(imageBeans.get(j).getImage(),holder.images.get(j), ImageManager.options1);
                holder.images.get(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object obj = view.getTag();
                        // A missing or empty tag ends the click without opening the viewer.
                        if(obj == null){
                            return;
                        }
                        String curUrl = obj.toString();
                        if(TextUtils.isEmpty(curUrl)){
                            return;
                        }
                        activity.startActivity(ImagesActivity.createIntent(activity,getImageUrls(bean.getImages()),curUrl));
                    }
                });
            }
        }else{
            // A post with a null or empty image list hides the whole image area.
            holder.imageLayout.setVisibility(View.GONE);
        }

        // The post id is stored as text in the tag. The click handler reads it from the tapped
        // view, so it opens the post currently bound to the row even after the row is recycled.
        holder.btnItem.setTag(String.valueOf(bean.getId()));
        //进入列表详情
        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String forumId = view.getTag().toString();
                activity.startActivity(ForumDetailActivity.createIntent(activity,forumId));
            }
        });
        return view;
    }

    /**
     * Sets every slot to GONE, including slots beyond the current post's image count.
     */
    private void hideImages(ViewHolder holder){
        for(ImageView im : holder.images){
            im.setVisibility(View.GONE);
        }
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
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public ImageView image5;
        public List<ImageView> images = new ArrayList<>();
    }

    /**
     * Maps each image bean to its URL, in order, for all images of the post and not only the five
     * shown, so the viewer can page through every one.
     */
    private List<String> getImageUrls(List<MyForumBean.MyForumDataListImagesBean> images){
        List<String> urls = new ArrayList<>();
        for(MyForumBean.MyForumDataListImagesBean bean : images){
            urls.add(bean.getImage());
        }
        return urls;
    }
}
