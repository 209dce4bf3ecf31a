/*
 * Shows the signed-in user's profile (nickname, sex, phone, level, points, avatar) and lets the
 * user change the avatar, nickname and sex. requestMyInfo posts the user id and nickname;
 * parseMyInfo caches the raw response, serializes the bean, fills the views and copies the fields
 * into shared preferences. The avatar change runs through three activity results: a gallery or
 * camera pick, then a crop activity asked for a square 200 by 200 bitmap. That bitmap is saved to
 * a file and uploaded on a background task, and the returned value is posted to a save-icon
 * endpoint. Nickname and sex are edited in other screens and reread from preferences when those
 * screens return.
 */
package com.welrolio.kaka.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.UserBean;
import com.welrolio.kaka.db.CacheDao;
import com.welrolio.kaka.db.CacheKey;
import com.welrolio.kaka.listener.OnDialogItemClickListener;
import com.welrolio.kaka.logic.MyInfoLogic;
import com.welrolio.kaka.upload.FileUpload;
import com.welrolio.kaka.upload.HttpClientUtil;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.FileUtil;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.NetworkUtils;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Describe:我的信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, OnDialogItemClickListener {
	/**
	 * These request codes share onActivityResult with REQUEST_MODIFY_NICK and REQUEST_MODIFY_SEX, so all five
	 * must stay distinct.
	 */
	private static final int REQUEST_PICK_CAMERA = 1;
	private static final int REQUEST_PICK_GALLERY = 2;
	private static final int REQUEST_IMAGE_CROP = 3;

	private TextView btnBack, tvTitle;
	private RelativeLayout iconBtn, btnModifyNick, btnScore, btnModifySex;
	private ImageView ivIcon, ivDefaultIcon;
	private TextView tvNick, tvSex;
	private TextView tvPhone, tvLevel, tvScore;
	/**
	 * Server-side icon value returned by the upload. It is then sent to the save endpoint and
	 * stored under KEY_USER_ICON.
	 */
	private String small_image;

	/**
	 * Content URI the camera writes into. It must survive recreation of this activity while the
	 * camera runs, so it is saved in onSaveInstanceState and restored in onCreate.
	 */
	private Uri imageUri;
	/**
	 * Path of the cropped bitmap written to storage; uploadUserIcon refuses to upload when it is
	 * empty.
	 */
	private String uploadFilePath;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		if (savedInstanceState != null) {
			// The camera may have been in front while this screen was recreated.
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		initView();
		initData();
		initAction();
		requestMyInfo(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		iconBtn = (RelativeLayout) findViewById(R.id.iconBtn);
		btnModifyNick = (RelativeLayout) findViewById(R.id.btnModifyNick);
		btnScore = (RelativeLayout) findViewById(R.id.btnScore);
		btnModifySex = (RelativeLayout) findViewById(R.id.btnModifySex);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		ivDefaultIcon = (ImageView) findViewById(R.id.ivDefaultIcon);
		tvNick = (TextView) findViewById(R.id.tvNick);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvScore = (TextView) findViewById(R.id.tvScore);
	}

	private void initData() {
		tvTitle.setText(R.string.my_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		iconBtn.setOnClickListener(this);
		btnScore.setOnClickListener(this);
		btnModifyNick.setOnClickListener(this);
		btnModifySex.setOnClickListener(this);
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, MyInfoActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			this.finish();
		} else if (v.getId() == R.id.iconBtn) {
			// The avatar picker is offered only when FileUtil reports storage, since the cropped
			// image is written to a file before upload.
			if (FileUtil.hasSdcard()) {
				DialogUtils.getInstance().showSelectPicDialog(this, this);
			} else {
				ToastUtils.getInstance().showDefineToast(this, R.string.sdcard_no_find);
			}
		} else if (v.getId() == R.id.btnModifyNick) {
			startActivityForResult(ModifyNameActivity.createIntent(this), Constant.REQUEST_MODIFY_NICK);
		} else if (v.getId() == R.id.btnModifySex) {
			startActivityForResult(ModifySexActivity.createIntent(this), Constant.REQUEST_MODIFY_SEX);
		} else if (v.getId() == R.id.btnScore) {
			startActivity(ScoreRuleActivity.createIntent(this));
		}
	}

	@Override
	public void onDialogItemClick(DialogInterface dialog, int which) {
		if (which == 0) {//相册
			pickGallery();
		} else if (which == 1) { //拍照
			pickCamera();
		}
	}

	private void pickGallery() {
		try {
			Intent gintent = new Intent();
			// 图片类型
			gintent.setType("image/*");
			gintent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(gintent, "Select Picture"), REQUEST_PICK_GALLERY);
		} catch (Exception e) {
			ToastUtils.getInstance().showDefineToast(this, e.getMessage());
		}
	}

	/**
	 * Inserts an empty image row into the media store first so the camera gets a target URI
	 * through EXTRA_OUTPUT. The photo is then read back from imageUri, not from the result intent.
	 */
	private void pickCamera() {
		String fileName = FileUtil.createImageFileName();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PICK_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled here; a cancelled or failed result for any request
		// code is passed to the superclass.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PICK_CAMERA || requestCode == REQUEST_PICK_GALLERY) {
				Uri selectedImageUri = null;
				// A gallery pick returns its URI in the result intent, while a camera shot is
				// found at the imageUri chosen before launch. A null URI skips cropping.
				if (requestCode == REQUEST_PICK_GALLERY) {
					selectedImageUri = data.getData();
				} else if (requestCode == REQUEST_PICK_CAMERA) {
					selectedImageUri = imageUri;
				}
				if (selectedImageUri != null) {
					crop(selectedImageUri);
				}
			} else if (requestCode == REQUEST_IMAGE_CROP) {
				try {
					// The crop was launched with return-data true, so the bitmap comes back in the
					// "data" extra. Any exception while reading, saving or starting the upload
					// shows a generic toast.
					bitmap = data.getParcelableExtra("data");
					ivIcon.setImageBitmap(bitmap);
					uploadFilePath = FileUtil.saveFile(this, FileUtil.createFileName(), bitmap);
					uploadUserIcon();
				} catch (Exception e) {
					ToastUtils.getInstance().showDefineToast(this, "Internal error");
				}
			} else if (requestCode == Constant.REQUEST_MODIFY_NICK) {//修改昵称
				// The new nickname is read from preferences for immediate display, then the whole
				// profile is fetched again from the server without a progress dialog.
				tvNick.setText(SpUtil.getInfo(this, SpUtil.KEY_NICK));
				requestMyInfo(false);
			} else if (requestCode == Constant.REQUEST_MODIFY_SEX) { //修改性别
				tvSex.setText(AccountUtil.getSexName(this));
				requestMyInfo(false);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uploads the file list off the main thread. A progress dialog is shown before and closed
	 * after, and any exception during the upload becomes a null result handed to parseUpload.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Long, String> {

		List<File> filelist;

		public MyAsyncTask(List<File> filelist) {
			this.filelist = filelist;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String responseStr = null;
			try {
				String url = Constant.URL_BASE + Constant.URL_UPLOAD_USER_ICON;

				// Upload progress is only logged and published; onProgressUpdate does nothing with
				// it.
				HttpClientUtil.ProgressListener progressListener = new HttpClientUtil.ProgressListener() {
					@Override
					public void cumulative(long count) {
						Log.i("uplpad", String.valueOf(count));
					}

					@Override
					public void progress(int progress) {
						Log.i("uplpad", String.valueOf(progress));
						publishProgress((long) progress);
					}
				};
				responseStr = FileUpload.post(url, filelist, Constant.ENCODING, progressListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStr;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPreExecute() {
			DialogUtils.getInstance().showProgressDialog(MyInfoActivity.this, R.string.my_icon_uploading);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("MyInfoActivity", "upload user icon result = " + result);
			DialogUtils.getInstance().closeMaterialDialog();
			parseUpload(result);
		}
	}

	/**
	 * An empty path means saving the cropped bitmap produced no file, so a tip dialog is shown
	 * instead of starting the task.
	 */
	private void uploadUserIcon() {
		if (TextUtils.isEmpty(uploadFilePath)) {
			DialogUtils.getInstance().showOkDialog(this, R.string.my_upload_tip);
		} else {
			List<File> list = new ArrayList<File>();
			list.add(new File(uploadFilePath));
			new MyAsyncTask(list).execute();
		}
	}

	/**
	 * On success the returned value goes into small_image and the second request starts. A missing
	 * bean or non-zero code shows the failure dialog and ends the chain.
	 */
	private void parseUpload(String result) {
		ComonBean bean = MyInfoLogic.parseUpload(result);
		if (bean != null && bean.getCode() == 0) {
			small_image = bean.getData();
			saveUserIcon();
		} else {
			DialogUtils.getInstance().showOkDialog(this, R.string.upload_files_fail);
		}
	}

	/**
	 * Second step of the avatar change: links the uploaded value to the user id. The dialog is
	 * closed on success and on failure; a non-200 status or empty body closes it without any
	 * message.
	 */
	private void saveUserIcon() {
		DialogUtils.getInstance().showProgressDialog(this, R.string.my_user_icon_saving);
		String url = Constant.URL_BASE + Constant.URL_SAVE_USER_ICON;
		RequestParams params = new RequestParams();
		params.put("user_id", AccountUtil.getUserId(this));
		params.put("icon", small_image);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					parseSaveUserIcon(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.getInstance().showDefineToast(MyInfoActivity.this, R.string.my_user_icon_save_fail);
				DialogUtils.getInstance().closeMaterialDialog();
			}
		});
	}

	/**
	 * On success the result intent carries signout false for the calling screen, and the new icon
	 * is stored in preferences. The profile is fetched again only while AccountUtil reports a
	 * login.
	 */
	private void parseSaveUserIcon(String result) {
		ComonBean bean = MyInfoLogic.parseSaveUserIcon(result);
		if (bean != null && bean.getCode() == 0) {
			ToastUtils.getInstance().showDefineToast(this, R.string.my_user_icon_save_success);

			Intent intent = new Intent();
			intent.putExtra("signout", false);
			setResult(RESULT_OK, intent);
			SpUtil.setInfo(this, SpUtil.KEY_USER_ICON, small_image);
			if (AccountUtil.isLogin(this)) {
				requestMyInfo(false);
			}
		} else {
			ToastUtils.getInstance().showDefineToast(this, R.string.my_user_icon_save_fail);
		}
	}

	/**
	 * With no network an info dialog is shown and nothing is sent. isShowDialog controls only the
	 * progress dialog, which is closed on both callbacks. A null body is ignored, so the views
	 * keep their old values.
	 */
	private void requestMyInfo(boolean isShowDialog) {
		if (!NetworkUtils.isConnect(this)) {
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, R.string.network_error);
		} else {
			if (isShowDialog) {
				DialogUtils.getInstance().showProgressDialog(this);
			}
			String url = Constant.URL_BASE + Constant.URL_GET_MY_INFO;
			RequestParams params = new RequestParams();
			params.put("user_id", AccountUtil.getUserId(this));
			params.put("username", AccountUtil.getUserNick(this));
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					if (bytes != null) {
						parseMyInfo(new String(bytes));
					}
					DialogUtils.getInstance().closeMaterialDialog();
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					DialogUtils.getInstance().closeMaterialDialog();
				}
			});
		}
	}

	/**
	 * Only a bean with code 0 is applied. The raw response text is cached under CACHE_MY_INFO and
	 * the parsed bean is serialized. Each field is then mirrored into preferences so other screens
	 * read current values.
	 */
	private void parseMyInfo(String result) {
		UserBean bean = MyInfoLogic.parseMyInfo(result);
		if (bean != null && bean.getCode() == 0) {
			saveMyInfoData(result);
			SerialManager.saveMyInfoBean(this, bean);
			updatePage(bean.getBean());
			SpUtil.setInfo(this, SpUtil.KEY_USER_ID, bean.getBean().getId());
			SpUtil.setInfo(this, SpUtil.KEY_SCORE, bean.getBean().getPoint());
			SpUtil.setInfo(this, SpUtil.KEY_NICK, bean.getBean().getName());
			SpUtil.setInfo(this, SpUtil.KEY_SEX, bean.getBean().getSex());
			SpUtil.setInfo(this, SpUtil.KEY_PHONE, bean.getBean().getMobile());
			SpUtil.setInfo(this, SpUtil.KEY_USER_ICON, bean.getBean().getIcon_url());
		}
	}

	private void updatePage(UserBean.UserDataBean bean) {
		if (bean != null) {
			tvNick.setText(bean.getName());
			// Sex code 0 shows 男; every other value shows 女.
			tvSex.setText(bean.getSex() == 0 ? "男" : "女");
			tvPhone.setText(bean.getMobile());
			tvLevel.setText(bean.getLevel_name());
			tvScore.setText(String.valueOf(bean.getPoint()));
			// An empty icon URL hides the image view and shows the default icon; otherwise the
			// remote image is loaded through ImageLoader.
			if (TextUtils.isEmpty(bean.getIcon_url())) {
				ivIcon.setVisibility(View.GONE);
				ivDefaultIcon.setVisibility(View.VISIBLE);
			} else {
				ivIcon.setVisibility(View.VISIBLE);
				ivDefaultIcon.setVisibility(View.GONE);
				final String headPath = bean.getIcon_url();
				ImageLoader.getInstance().displayImage(headPath, ivIcon, ImageManager.options1);
			}
		}
	}

	/**
	 * The DAO is opened and closed around a single write.
	 */
	private void saveMyInfoData(String result) {
		CacheDao dao = new CacheDao(this);
		dao.addInfo(CacheKey.CACHE_MY_INFO, result);
		dao.close();
	}

	/**
	 * Asks for a square crop (aspectX and aspectY 1) scaled to 200 by 200. The bitmap is returned
	 * inside the result intent rather than written to a URI, and the result arrives as
	 * REQUEST_IMAGE_CROP.
	 */
	private void crop(Uri uri) {
		// Build a crop intent
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_IMAGE_CROP);
	}
}
