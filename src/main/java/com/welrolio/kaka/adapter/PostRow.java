/*
 * Holds the views of one post or reply row and fills them from a bean, so several adapters share
 * the binding. The constructor looks up every view once and keeps only the thumbnail slots the
 * layout has. bind writes the text, avatar and thumbnails and records the image addresses in urls.
 * openImagesOnTap then copies urls and wires the thumbnails to the image viewer, so it must run
 * after bind on each reuse.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.ImagesActivity;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a post or reply row (item_forum_list, item_forum_detail_replay): its author, text
 * and thumbnails. The reply row has no reply count, no item button and three thumbnails.
 */
class PostRow {
    /**
     * Checked in this order, so images keeps the slots in layout order and images.get(j) shows the
     * j-th picture.
     */
    private static final int[] IMAGE_IDS = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};

    final ImageView ivIcon;
    final TextView tvLevel;
    final TextView tvName;
    final TextView tvDate;
    final TextView tvContent;
    final TextView tvComtCnt;
    final RelativeLayout imageLayout;
    final RelativeLayout btnItem;
    /**
     * Holds only the slots the inflated layout contains, so its size caps how many thumbnails a
     * row can show.
     */
    final List<ImageView> images = new ArrayList<>();
    /**
     * Image addresses of the bean last bound; cleared and refilled on every bind.
     */
    final List<String> urls = new ArrayList<>();

    PostRow(View view) {
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvComtCnt = (TextView) view.findViewById(R.id.tvComtCnt);
        imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        btnItem = (RelativeLayout) view.findViewById(R.id.btnItem);
        for (int id : IMAGE_IDS) {
            ImageView im = (ImageView) view.findViewById(id);
            // A slot that is absent from this layout comes back null and is skipped, not added.
            if (im != null) {
                images.add(im);
            }
        }
    }

    /** Shows the author, the text and as many thumbnails as the row holds. */
    void bind(ForumBean.ForumDataListBean bean) {
        tvName.setText(bean.getName());
        tvLevel.setText(bean.getLevel_name());
        tvContent.setText(bean.getContent());
        tvDate.setText(bean.getCreate_time());
        if (!TextUtils.isEmpty(bean.getIcon())) {
            ImageLoader.getInstance().displayImage(bean.getIcon(), ivIcon, ImageManager.options2);
        } else {
            // The avatar falls back to the bundled head image when the icon address is null or
            // empty.
            ivIcon.setImageResource(R.drawable.head);
        }
        urls.clear();
        if (bean.getImages() != null) {
            for (ForumBean.ForumDataListImageBean imageBean : bean.getImages()) {
                urls.add(imageBean.getImage());
            }
        }
        // Every slot is hidden first, so a reused row shows none of the previous post's extra
        // pictures.
        for (ImageView im : images) {
            im.setVisibility(View.GONE);
        }
        imageLayout.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
        // Stops at the smaller of the two counts: with 5 slots, a post with 7 images shows the
        // first 5, and one with 2 shows slots 0 and 1 only.
        for (int j = 0; j < urls.size() && j < images.size(); j++) {
            ImageView im = images.get(j);
            im.setVisibility(View.VISIBLE);
            // The address goes in the tag so the click handler knows which picture was tapped.
            im.setTag(urls.get(j));
            ImageLoader.getInstance().displayImage(urls.get(j), im, ImageManager.options1);
        }
    }

    /** A tap on a thumbnail opens all of the row's images at that one. */
    void openImagesOnTap(final Activity activity) {
        // Copied, so the viewer gets this post's list even after a later bind clears urls for
        // another post.
        final List<String> all = new ArrayList<>(urls);
        // Only the first all.size() slots get a handler; with 2 images, slots 0 and 1.
        for (int j = 0; j < all.size() && j < images.size(); j++) {
            images.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String curUrl = (String) v.getTag();
                    // A tap on a slot with an empty or missing tag opens nothing.
                    if (!TextUtils.isEmpty(curUrl)) {
                        // The viewer gets the full list plus the tapped address to start from.
                        activity.startActivity(ImagesActivity.createIntent(activity, all, curUrl));
                    }
                }
            });
        }
    }
}
