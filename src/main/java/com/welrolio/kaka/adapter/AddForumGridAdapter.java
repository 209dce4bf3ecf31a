/*
 * Backs the photo grid of the post editor. It holds the picked photos plus one blank Photo at the
 * end, which is drawn as the add cell, and it starts the gallery picker or the camera for the host
 * activity. setPhotoData takes the picker's result and rebuilds both the grid list and mLists.
 * removeUpdate deletes one photo at the same index from the grid, from mLists and from the
 * activity's mList, so all three must stay aligned. The add cell opens a choice dialog, and
 * onDialogItemClick then starts the picker or the camera through the activity's
 * startActivityForResult.
 */
package com.welrolio.kaka.adapter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrolio.kaka.App;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.AddForumActivity;
import com.welrolio.kaka.listener.OnDialogItemClickListener;
import com.welrolio.kaka.picker.ImageDirActivity;
import com.welrolio.kaka.picker.Photo;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.FileUtil;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表贴 图片网格adapter
 *
 * The grid shows the picked photos in order. While fewer than App.MAX_SIZE are picked, an
 * empty Photo with a blank imgPath is kept as the last entry and drawn as the add button.
 */
@SuppressWarnings("deprecation")
public class AddForumGridAdapter extends BaseAdapter implements
        OnDialogItemClickListener {
    private AddForumActivity context;
    private LayoutInflater inflater;
    private List<String> paths;
    /**
     * Grid cells in display order: the real photos, then a blank Photo whenever fewer than
     * App.MAX_SIZE are held.
     */
    private ArrayList<Photo> photos;
    /**
     * Set by pickCamera to the MediaStore row the camera writes into; null until the first
     * capture, and each new capture replaces it.
     */
    private Uri imageCameraUri;
    /**
     * Only the real photos, never the placeholder, so its indexes match the grid's photo cells;
     * this is the list handed to the picker.
     */
    private ArrayList<Photo> mLists;

    public AddForumGridAdapter(AddForumActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        paths = new ArrayList<>();
        paths.add("");
        photos = new ArrayList<>();
        photos.add(new Photo());
        mLists = new ArrayList<>();
        // App.MAX_SIZE is a static field, so this cap of 5 applies to every reader of it,
        // including setPhotoData, removeUpdate and getView here.
        App.MAX_SIZE = 5;
    }

    /**
     * Replaces the grid contents; a null list leaves everything as it was. With MAX_SIZE 5, three
     * photos give four cells (three images and the add cell), while five or more photos give
     * exactly those cells and no add cell.
     */
    public void setPhotoData(List<Photo> photos) {
        if (photos == null) {
            return;
        }
        this.photos.clear();
        if (photos.size() >= App.MAX_SIZE) {
            this.photos.addAll(photos);
        } else {
            this.photos.addAll(photos);
            this.photos.add(new Photo());
        }
        // mLists copies only the given photos and not the placeholder appended above.
        mLists.clear();
        mLists.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * Removes the cell at position from the grid, mLists and the uploaded list, then refreshes.
     */
    private void removeUpdate(int position) {
        // position must be a photo cell and not the add cell, since the same index is then removed
        // from mLists and context.mList.
        photos.remove(position);
        // 列表原本已满（没有添加占位）时才补上添加占位
        if (photos.size() == App.MAX_SIZE - 1
                && (photos.isEmpty() || !TextUtils.isEmpty(photos.get(photos.size() - 1).imgPath))) {
            // With MAX_SIZE 5, deleting index 1 from five photos leaves four that end in a real
            // path, so a blank cell is appended. Deleting from four photos plus a blank leaves
            // four entries ending in the blank, so nothing is added.
            photos.add(new Photo());
        }
        mLists.remove(position);
        context.mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the placeholder cell when one is present.
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflater
                    .inflate(R.layout.item_add_forum_grid, parent, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.addbtn = (ImageView) view.findViewById(R.id.btnAdd);
            holder.deleteBtn = (ImageView) view.findViewById(R.id.btnDelete);
            holder.iconView = (RelativeLayout) view.findViewById(R.id.icon_view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The layout depends on the last entry: if its path is blank it is the add cell, and every
        // other cell shows its image.
        if (photos != null && photos.size() > 0) {
            // 最后一张图片的路径
            Photo photo = photos.get(photos.size() - 1);
            if (TextUtils.isEmpty(photo.imgPath)) {
                if (position == photos.size() - 1) {
                    holder.iconView.setVisibility(View.GONE);
                    holder.addbtn.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.addbtn.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(
                            "file:///" + photos.get(position).imgPath,
                            holder.ivIcon, ImageManager.options1);
                }
            } else {
                // The last entry has a path. At or above the cap, every cell shows its photo and
                // there is no add cell.
                if (photos.size() >= App.MAX_SIZE) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.addbtn.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(
                            "file:///" + photos.get(position).imgPath,
                            holder.ivIcon, ImageManager.options1);
                } else {
                    // Below the cap with a real last entry, the last cell is drawn as the add
                    // button and its own photo is not shown.
                    if (position == photos.size() - 1) {
                        holder.iconView.setVisibility(View.GONE);
                        holder.addbtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.addbtn.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(
                                "file:///" + photos.get(position).imgPath,
                                holder.ivIcon, ImageManager.options1);
                    }
                }
            }
        }
        // 图片增加
        holder.addbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });
        // 图片删除
        holder.deleteBtn.setTag(position);
        // The tag is rewritten on every bind, so a recycled cell's delete button reads back the
        // position it currently shows, not the one it was built for.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                removeUpdate(position);
            }
        });

        return view;
    }

    static class Holder {
        ImageView ivIcon;
        ImageView addbtn;
        ImageView deleteBtn;
        RelativeLayout iconView;
    }

    public void showActionSheet() {
        // The dialog reports the chosen item back to onDialogItemClick on this adapter.
        DialogUtils.getInstance().showSelectPicDialog(context, this);
    }

    @Override
    public void onDialogItemClick(DialogInterface dialog, int position) {
        // Index 0 opens the gallery picker and index 1 the camera; any other index does nothing.
        switch (position) {
            case 0:
                pickGallery();
                break;
            case 1:
                pickCamera();
                break;
            default:
                break;
        }
    }

    private void pickGallery() {
        // Hides the soft keyboard before handing over to the picker activity.
        ResourceUtil.hideSoftInputFromWindow(context);
        Intent picker = new Intent(context, ImageDirActivity.class);
        // The current picks go to the picker. The result returns to the activity under request
        // code REQUEST_PICK_GALLERY_ADD_COMT.
        picker.putExtra(ImageDirActivity.PHOTO_LIST, mLists);
        context.startActivityForResult(picker, Constant.REQUEST_PICK_GALLERY_ADD_COMT);
    }

    /**
     * 相机
     */
    private void pickCamera() {
        // An image row is inserted into MediaStore first so the camera writes its picture to that
        // URI. The URI is kept for the activity to read when request REQUEST_PICK_CAMERA_ADD_COMT returns.
        String filename = FileUtil.createImageFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DESCRIPTION,
                "Image capture by camera");
        imageCameraUri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // create a Intent take pichture and return control to the
        // calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCameraUri); // set the
        // image file
        // name
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        context.startActivityForResult(intent, Constant.REQUEST_PICK_CAMERA_ADD_COMT);// 启动照相
    }

    /**
     * Returns the URI from the latest pickCamera call, or null if no capture has been started yet.
     */
    public Uri getImageCameraUri() {
        return imageCameraUri;
    }
}
