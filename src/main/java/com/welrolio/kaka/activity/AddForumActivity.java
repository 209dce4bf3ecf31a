/*
 * Lets the user write a forum post for the module id passed in the launching intent, attach photos
 * from the gallery or the camera, and submit it. Chosen photos arrive in onActivityResult and are
 * kept in mList, which is handed to AddForumGridAdapter after each change. Submitting runs upload.
 * With no photos the post is saved at once. Otherwise MyAsyncTask uploads the files in the
 * background, and parseUpload passes the server's data string to saveForum as the images field. A
 * successful save sets RESULT_OK and finishes; BACK asks for confirmation first.
 */
package com.welrolio.kaka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.AddForumGridAdapter;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.listener.OnOkButtonClickListener;
import com.welrolio.kaka.logic.AddForumLogic;
import com.welrolio.kaka.picker.Photo;
import com.welrolio.kaka.upload.FileUpload;
import com.welrolio.kaka.upload.HttpClientUtil;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.FileUtil;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.picker.ImageDirActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * ClassName: AddForumActivity
 * Function: 发布帖子
 *
 */
public class AddForumActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnBack;
    private TextView tvTitle;
    private EditText input;
    private GridView gvImage;
    private TextView commitBtn;

    private AddForumGridAdapter adapter;
    public List<Photo> mList;
    private String module_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // module_id stays null when the intent carries no such extra, and it is sent as is in
        // saveForum.
        Intent intent = getIntent();
        if (intent != null) {
            module_id = intent.getStringExtra("module_id");
        }
        setContentView(R.layout.activity_add_forum);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        btnBack = (TextView) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        input = (EditText) findViewById(R.id.etInput);
        gvImage = (GridView) findViewById(R.id.gvImage);
        commitBtn = (TextView) findViewById(R.id.commitBtn);
    }

    private void initData() {
        tvTitle.setText(R.string.add_forum_title);
        mList = new ArrayList<Photo>();
        adapter = new AddForumGridAdapter(this);
        gvImage.setAdapter(adapter);
    }

    private void initAction() {
        btnBack.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }


    public static Intent createIntent(Context c, String module_id) {
        Intent intent = new Intent();
        intent.setClass(c, AddForumActivity.class);
        intent.putExtra("module_id", module_id);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the current photo list stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_PICK_GALLERY_ADD_COMT: 从相册选择图片; REQUEST_PICK_CAMERA_ADD_COMT: 拍照
            if (requestCode == Constant.REQUEST_PICK_GALLERY_ADD_COMT) {
                if (data != null) {
                    // A gallery result replaces the whole list with the picker's selection,
                    // dropping any photos added earlier from the camera.
                    ArrayList<Photo> list = data.getParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST);
                    mList.clear();
                    if (list != null) {
                        mList.addAll(list);
                    }
                    adapter.setPhotoData(mList);
                }
            } else if (requestCode == Constant.REQUEST_PICK_CAMERA_ADD_COMT) {
                String filemanagerstring = null;
                String selectedImagePath = null;
                // The camera writes to a URI that the adapter holds, so the photo's location is
                // read back from the adapter rather than from data.
                Uri selectedImageUri = adapter.getImageCameraUri();
                if (selectedImageUri != null) {
                    try {
                        filemanagerstring = selectedImageUri.getPath();
                        // A path resolved by FileUtil.getPath is preferred. The raw URI path is
                        // the fallback, and if both are null only a toast and a log line follow.
                        selectedImagePath = FileUtil.getPath(this, selectedImageUri);
                        String path = null;
                        if (selectedImagePath != null) {
                            path = selectedImagePath;
                        } else if (filemanagerstring != null) {
                            path = filemanagerstring;
                        } else {
                            ToastUtils.getInstance().showDefineToast(this, "Unknown file path");
                            Log.e("Bitmap", "Unknown file path");
                        }
                        // Unlike the gallery case, a camera photo is appended to the list, so
                        // repeated shots add up one by one.
                        if (!TextUtils.isEmpty(path)) {
                            Photo photo = new Photo();
                            photo.imgPath = path;
                            mList.add(photo);
                            adapter.setPhotoData(mList);
                        }
                    } catch (Exception e) {
                        // Any exception during path resolution is shown and logged, and the list
                        // is left without the new photo.
                        ToastUtils.getInstance().showDefineToast(this, "Internal error");
                        Log.e(e.getClass().getName(), e.getMessage(), e);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.commitBtn) {
            upload();
        }
    }

    private void upload() {
        // Content is checked before any image upload, so an empty post never uploads files.
        // saveForum checks again.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_edit_hint);
        } else {
            ResourceUtil.hideSoftInputFromWindow(this);  // 隐藏键盘
            // With no photos, the upload step is skipped and the images field is sent as an empty
            // string.
            if (mList.size() == 0) {
                saveForum("");
            } else {
                List<File> filelist = new ArrayList<File>();
                for (int i = 0; i < mList.size(); i++) {
                    // One File is made per photo path, in list order, for FileUpload.post.
                    filelist.add(new File(mList.get(i).imgPath));
                }
                MyAsyncTask task = new MyAsyncTask(filelist);
                task.execute();
            }
        }
    }

    /**
     * Takes no parameters, publishes Long progress values and returns the raw upload reply as a
     * String, or null.
     */
    private class MyAsyncTask extends AsyncTask<Void, Long, String> {

        List<File> filelist;

        public MyAsyncTask(List<File> list) {
            this.filelist = list;
        }

        @Override
        protected void onPreExecute() {
            // The submit button is disabled while uploading so a second tap cannot start another
            // upload; onPostExecute enables it again.
            commitBtn.setClickable(false);
            DialogUtils.getInstance().showProgressDialog(AddForumActivity.this, R.string.add_forum_image_uploading);
        }

        @Override
        protected String doInBackground(Void... args) {

            HttpClientUtil.ProgressListener mp = new HttpClientUtil.ProgressListener() {

                @Override
                public void progress(int progress) {
                    Log.i("uplpad", String.valueOf(progress));
                    publishProgress((long) progress);
                }

                @Override
                public void cumulative(long size) {
                    Log.i("uplpad", String.valueOf(size));
                }
            };
            // If FileUpload.post throws, result stays null, and onPostExecute still passes that
            // null to parseUpload.
            String result = null;
            try {
                String url = Constant.URL_BASE + Constant.URL_UPLOAD_FILE;
                result = FileUpload.post(url, filelist, Constant.ENCODING, mp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            // The button is enabled again whatever the outcome, so the user can retry after a
            // failure dialog.
            commitBtn.setClickable(true);
            Log.i("kaka_dev", "upload result = " + result);
            // The upload dialog is closed before parsing, since saveForum opens its own.
            DialogUtils.getInstance().closeMaterialDialog();
            parseUpload(result);
        }
    }


    private void parseUpload(String result) {
        ComonBean bean = AddForumLogic.parseUpload(result);
        if (bean != null) {
            // Code 0 means the files were stored, and the reply's data string becomes the images
            // value. A nonzero code or an unparsable reply shows the upload failure dialog and
            // saves nothing.
            if (bean.getCode() == 0) {
                saveForum(bean.getData());
            } else {
                DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_upload_files_fail);
            }
        } else {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_upload_files_fail);
        }
    }

    /**
     * 保存论坛帖子
     */
    private void saveForum(String imgs) {
        // Content is read again at save time, so any text edited while images were uploading is
        // what gets sent.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_edit_hint);
        } else {
            // This progress dialog is closed in both HTTP callbacks, on success as well as
            // failure.
            DialogUtils.getInstance().showProgressDialog(this, R.string.add_forum_commiting);
            String url = Constant.URL_BASE + Constant.URL_SAVE_FORUM;
            RequestParams params = new RequestParams();
            params.put("user_id", AccountUtil.getUserId(this));
            params.put("module_id", module_id);
            params.put("city_id", AccountUtil.getCityId(this));
            params.put("content", content);
            params.put("images", imgs);
            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Any status reaching onSuccess is parsed when a body exists; a null body just
                    // closes the dialog with no message.
                    if (responseBody != null) {
                        parseSaveForum(new String(responseBody));
                    }
                    DialogUtils.getInstance().closeMaterialDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DialogUtils.getInstance().closeMaterialDialog();
                    DialogUtils.getInstance().showOkDialog(AddForumActivity.this, R.string.add_forum_save_fail);
                }
            });
        }

    }

    private void parseSaveForum(String result) {
        Log.i("kaka_dev", "save result = " + result);
        ComonBean bean = AddForumLogic.parseSaveForum(result);
        if (bean != null) {
            if (bean.getCode() == 0) {
                // RESULT_OK tells the launching screen that a post was saved.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_save_fail);
            }
        } else {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_save_fail);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK only opens a confirm dialog, and only its OK button finishes. Returning true
            // keeps the superclass from handling BACK itself.
            DialogUtils.getInstance().showOkCancelDialog(this, R.string.dialog_title, R.string.add_forum_exit_confirm, new OnOkButtonClickListener() {

                @Override
                public void onOkButtonClick() {
                    AddForumActivity.this.finish();
                }
            });
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }
}
