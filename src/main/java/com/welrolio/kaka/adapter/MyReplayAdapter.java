/*
 * Binds the user's reply entries, one MyForumDataGenListBean per row, into the same
 * item_forum_list row layout that the post list uses. setDatas replaces the backing list and
 * addDatas appends another batch; both refresh the list. getView reuses rows through a ViewHolder
 * kept in the row tag, then fills the name, level, content, date, avatar and up to three
 * thumbnails. A thumbnail tap opens ImagesActivity with all of the entry's image URLs, and a row
 * tap opens ForumDetailActivity for the entry's bbs_id.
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
 * 我的回复适配器
 */
public class MyReplayAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Backing rows. The list starts empty, so the list shows nothing before the first setDatas.
     */
    private List<MyForumBean.MyForumDataGenListBean> datas;

    public MyReplayAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
    }

    public void setDatas(List<MyForumBean.MyForumDataGenListBean> datas) {
        // Keeps the caller's list object itself, so addDatas later appends into that same list.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<MyForumBean.MyForumDataGenListBean> datas){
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
        // Returns the position, not an entry id; the id used for navigation is held in btnItem's
        // tag.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // New rows look up their child views once. Recycled rows take the holder from the tag and
        // must have every field rebound for the new position.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_forum_list, viewGroup, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvComtCnt = (TextView) view.findViewById(R.id.tvComtCnt);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            holder.btnItem = (RelativeLayout) view.findViewById(R.id.btnItem);
            holder.image1 = (ImageView) view.findViewById(R.id.image1);
            holder.image2 = (ImageView) view.findViewById(R.id.image2);
            holder.image3 = (ImageView) view.findViewById(R.id.image3);
            // Only three image slots are bound here, in display order, and they are indexed by j
            // in the loop below.
            holder.images.add(holder.image1);
            holder.images.add(holder.image2);
            holder.images.add(holder.image3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MyForumBean.MyForumDataGenListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvLevel.setText(bean.getLevel_name());
        holder.tvContent.setText(bean.getContent());
        holder.tvDate.setText(bean.getCreate_time());
        //加载头像
        if(!TextUtils.isEmpty(bean.getIcon())){
            // Empty icon URLs show the default head drawable, which also replaces an avatar left
            // over from a recycled row.
            ImageLoader.getInstance().displayImage(bean.getIcon(),holder.ivIcon, ImageManager.options2);
        }else{
            holder.ivIcon.setImageResource(R.drawable.head);
        }
        //加载图片
        List<MyForumBean.MyForumDataListImagesBean> imageBeans = bean.getImages();
        if(imageBeans != null && imageBeans.size() > 0){
            holder.imageLayout.setVisibility(View.VISIBLE);
            // Hiding all three slots first clears thumbnails that a recycled row showed for an
            // entry with more images.
            hideImages(holder);
            int count = imageBeans.size();
            // Caps the thumbnails at the three slots. For example, 5 images give count 3 and j
            // from 0 to 2, while getImageUrls still passes all 5 URLs to the viewer.
            if(imageBeans.size() > 3){
                count = 3;
            }
            for(int j=0;j<count;j++){
                holder.images.get(j).setVisibility(View.VISIBLE);
                // The tag holds this slot's URL so the click handler opens the viewer at the
                // tapped image.
                holder.images.get(j).setTag(imageBeans.get(j).getImage());
                ImageLoader.getInstance().displayImage(imageBeans.get(j).getImage(),holder.images.get(j), ImageManager.options1);
                holder.images.get(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object obj = view.getTag();
                        // Taps on a slot without a usable URL in its tag are ignored.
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
            // Entries with no images hide the whole image area.
            holder.imageLayout.setVisibility(View.GONE);
        }
        // The row opens the post given by bbs_id, not the entry's own id, and the value is read
        // back from the tag when the row is tapped.
        holder.btnItem.setTag(String.valueOf(bean.getBbs_id()));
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

    private void hideImages(ViewHolder holder){
        for(ImageView im : holder.images){
            im.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvDate;
        public TextView tvContent;
        public TextView tvComtCnt;
        public RelativeLayout imageLayout;
        public RelativeLayout btnItem;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public List<ImageView> images = new ArrayList<>();
    }

    /**
     * Collects every image URL of the entry in order; the viewer uses this full list together with
     * the tapped URL.
     */
    private List<String> getImageUrls(List<MyForumBean.MyForumDataListImagesBean> images){
        List<String> urls = new ArrayList<>();
        for(MyForumBean.MyForumDataListImagesBean bean : images){
            urls.add(bean.getImage());
        }
        return urls;
    }

}
