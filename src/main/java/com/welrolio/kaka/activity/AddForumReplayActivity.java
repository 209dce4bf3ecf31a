/*
 * Lets the user write a reply to a forum post, attach photos from an album or the camera, and
 * submit it. Submitting checks that the text is not empty. With photos attached, it uploads them
 * all in one background request and passes the data string from the server's reply as the "images"
 * field of a second POST that saves the reply. Without photos it goes straight to that save with
 * an empty string. The post id comes from the intent built by createIntent, and mList holds the
 * attached photos shared by the picker results, the grid adapter and the upload; a successful save
 * returns RESULT_OK and closes the screen.
 */
package com.welrolio.kaka.activity;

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
import com.welrolio.kaka.adapter.AddForumReplayGridAdapter;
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

public class AddForumReplayActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnBack;
    private TextView tvTitle;

    private EditText input;
    private GridView gvImage;

    /**
     * Attached photos in upload order: an album result replaces the whole list, while each camera
     * shot appends one entry, and after either change the list is handed to the adapter again.
     */
    public List<Photo> mList;
    private AddForumReplayGridAdapter adapter;
    private TextView commitBtn;
    
    /**
     * Id of the post being replied to, sent as "id"; it stays null if the activity was started
     * without the extra.
     */
    private String forumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data != null) {
        	forumId = data.getStringExtra(EXTRA_FORUM_ID);
        }
        setContentView(R.layout.activity_add_forum);
        // Order matters: initData and initAction use the views that initView looks up, so calling
        // them first would dereference null fields.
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
        tvTitle.setText(R.string.add_forum_replay_title);
        mList = new ArrayList<Photo>();
        adapter = new AddForumReplayGridAdapter(this);
        gvImage.setAdapter(adapter);
    }

    private void initAction() {
        btnBack.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    private final static String EXTRA_FORUM_ID = "forumId";
    
    /**
     * Callers should open this screen through this intent, which stores forumId under the key
     * onCreate reads.
     */
    public static Intent createIntent(Context c, String forumId) {
        Intent intent = new Intent();
        intent.setClass(c, AddForumReplayActivity.class);
        intent.putExtra(EXTRA_FORUM_ID, forumId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick leaves mList unchanged.
        if (resultCode == RESULT_OK) {
            // REQUEST_PICK_GALLERY_ADD_COMT: photos picked from the album
            if (requestCode == Constant.REQUEST_PICK_GALLERY_ADD_COMT) {
                if (data != null) {
                    ArrayList<Photo> list = data
                            .getParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST);
                    // Clearing first makes the album result replace the selection, including
                    // camera photos added earlier; a null list leaves the selection empty.
                    mList.clear();
                    if (list != null) {
                        mList.addAll(list);
                    }
                    adapter.setPhotoData(mList);
                }
            // REQUEST_PICK_CAMERA_ADD_COMT: photo taken with the camera
            } else if (requestCode == Constant.REQUEST_PICK_CAMERA_ADD_COMT) {
                String imagePath = null;
                // The image location comes from the adapter rather than from data; if the adapter
                // has none, the result is ignored.
                Uri selectedImageUri = adapter.getImageCameraUri();
                if (null != selectedImageUri) {
                    try {
                        String filemanagerstring = selectedImageUri.getPath();
                        // The path FileUtil resolves from the Uri is preferred, and the raw Uri
                        // path is the fallback; if both are null, a toast is shown and nothing is
                        // added.
                        String selectedImagePath = FileUtil.getPath(this, selectedImageUri);

                        if (selectedImagePath != null) {
                            imagePath = selectedImagePath;
                        } else if (filemanagerstring != null) {
                            imagePath = filemanagerstring;
                        } else {
                            ToastUtils.getInstance().showDefineToast(this, "Unknown file path");
                            Log.e("Bitmap", "Unknown file path");
                        }

                        if (!TextUtils.isEmpty(imagePath)) {
                            Photo photo = new Photo();
                            photo.imgPath = imagePath;
                            mList.add(photo);
                            adapter.setPhotoData(mList);
                        }
                    } catch (Exception e) {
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

        String strContent = input.getText().toString().trim();
        // Checking the text before any upload avoids sending images for a reply that would be
        // rejected; saveForumReplay repeats the check because it reads the field again after the
        // upload finishes.
        if (TextUtils.isEmpty(strContent)) {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_edit_hint);
            return;
        }

        ResourceUtil.hideSoftInputFromWindow(this);

        if (mList.size() != 0) {
            List<File> list = new ArrayList<File>();
            for (int i = 0; i < mList.size(); i++) {
                // Each photo becomes a File from its stored path, in the same order as mList.
                list.add(new File(mList.get(i).imgPath));
            }
            MyAsyncTask uploadTask = new MyAsyncTask(list);
            uploadTask.execute();
        } else {
            // With no photos the save is sent directly with an empty images value.
            saveForumReplay("");
        }
    }

    /**
     * Runs the upload off the main thread; onPreExecute disables the submit button and shows a
     * progress dialog, and onPostExecute re-enables the button, closes the dialog and hands the
     * raw response to parseUpload.
     */
    private class MyAsyncTask extends AsyncTask<Void, Long, String> {

        List<File> filelist;

        public MyAsyncTask(List<File> filelist) {
            this.filelist = filelist;
        }

        @Override
        protected String doInBackground(Void... params) {

            // The listener only logs; progress values are published, but onProgressUpdate does
            // nothing with them.
            HttpClientUtil.ProgressListener listener = new HttpClientUtil.ProgressListener() {
                @Override
                public void progress(int progress) {
                    Log.i("uplpad", String.valueOf(progress));
                    publishProgress((long) progress);
                }

                @Override
                public void cumulative(long num) {
                    Log.i("uplpad", String.valueOf(num));
                }

            };

            String result = null;
            // Any exception is printed, and result stays null, which is passed to parseUpload like
            // any other response.
            try {
                String url = Constant.URL_BASE + Constant.URL_UPLOAD_FILE;
                result = FileUpload.post(url, filelist, Constant.ENCODING, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected void onPreExecute() {
            commitBtn.setClickable(false);
            DialogUtils.getInstance().showProgressDialog(AddForumReplayActivity.this,
                    R.string.add_forum_image_uploading);
        }

        @Override
        protected void onPostExecute(String result) {
            commitBtn.setClickable(true);
            Log.i("forumreply", "upload result = "  + result);
            DialogUtils.getInstance().closeMaterialDialog();
            parseUpload(result);
        }

    }

    private void parseUpload(String result) {
        ComonBean bean = AddForumLogic.parseUpload(result);
        // A code of 0 counts as success, and the bean's data string becomes the images parameter
        // as it stands; a null bean or any other code shows the upload-failure dialog, and the
        // text is not saved.
        if (bean != null && bean.getCode() == 0) {
            saveForumReplay(bean.getData());
        } else {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_upload_files_fail);
        }
    }
    
    private void saveForumReplay(String images) {
        String strContent = input.getText().toString().trim();
        if (TextUtils.isEmpty(strContent)) {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_edit_hint);
            return;
        }

        // This dialog is closed in both the success and the failure callbacks.
        DialogUtils.getInstance().showProgressDialog(this, R.string.add_forum_replay_commiting);

        String url = Constant.URL_BASE + Constant.URL_SAVE_FORUM_REPLAY;

        RequestParams param = new RequestParams();
        // The request carries the user and city from AccountUtil, the post id, the trimmed text
        // and the image string from the upload, which is empty when there were no photos.
        param.put("user_id", AccountUtil.getUserId(this));
        param.put("id", forumId);
        param.put("city_id", AccountUtil.getCityId(this));
        param.put("content", strContent);
        param.put("images", images);

        HttpUtils.post(url, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body on success skips parsing, so the dialog closes and the screen stays
                // open with no message.
                if (responseBody != null) {
                    // The body is decoded with the platform default charset.
                    String result = new String(responseBody);
                    parseSaveForumReplay(result);
                }
                DialogUtils.getInstance().closeMaterialDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
                DialogUtils.getInstance().showOkDialog(AddForumReplayActivity.this,
                        R.string.add_forum_replay_save_fail);
            }

        });
    }

    private void parseSaveForumReplay(String result) {
    	Log.i("forumreply", "save result = " + result);
        ComonBean bean = AddForumLogic.parseSaveForum(result);
        // Code 0 means saved: the caller gets RESULT_OK and the screen finishes; otherwise the
        // save-failure dialog appears and the typed text stays for a retry.
        if (bean != null && bean.getCode() == 0) {
            this.setResult(RESULT_OK);
            finish();
        } else {
            DialogUtils.getInstance().showOkDialog(this, R.string.add_forum_replay_save_fail);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, and the screen finishes only after OK in the
        // confirmation dialog; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.getInstance().showOkCancelDialog(this, R.string.dialog_title,
                    R.string.add_forum_exit_confirm, new OnOkButtonClickListener() {
                @Override
                public void onOkButtonClick() {
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
