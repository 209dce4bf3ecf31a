/*
 * Submits a customer recommendation for a property: the user keeps or picks a property, enters the
 * customer's name and phone, optionally uploads a file, ticks the agreement and commits. Property
 * choice and file choice both come back through onActivityResult; a chosen file is sent by
 * UploadTask on a background thread, and the address the server returns is kept in book. commit
 * validates the form and posts the property id, customer details, user id and that address.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.RecommendBuildBean;
import com.welrolio.kaka.bean.UploadFile;
import com.welrolio.kaka.logic.RecommendLogic;
import com.welrolio.kaka.upload.FileUpload;
import com.welrolio.kaka.upload.HttpClientUtil;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.NetworkUtils;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 推荐客户到楼盘
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	private TextView btnBack, tvTitle, tvBuildName, btnUploadBook, btnCommit;
	private View buildView;
	private EditText edName, edPhone;
	private CheckBox btnCheck;
	/**
	 * Starts as the id passed by the caller and is replaced when another property is chosen; an
	 * empty value blocks commit.
	 */
	private String buildId;
	// 上传成功后服务器返回的文件地址
	private String book = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		buildView = findViewById(R.id.buildView);
		tvBuildName = (TextView) findViewById(R.id.tvBuildName);
		edName = (EditText) findViewById(R.id.edName);
		edPhone = (EditText) findViewById(R.id.edPhone);
		btnUploadBook = (TextView) findViewById(R.id.btnUploadBook);
		btnCheck = (CheckBox) findViewById(R.id.btnCheck);
		btnCommit = (TextView) findViewById(R.id.btnCommit);
	}

	private void initData() {
		tvTitle.setText(R.string.recommend_title);
		buildId = getIntent().getStringExtra("buildId");
		tvBuildName.setText(getIntent().getStringExtra("buildName"));
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		buildView.setOnClickListener(this);
		btnUploadBook.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	public static Intent createIntent(Context c, String buildId, String buildName) {
		Intent intent = new Intent();
		intent.setClass(c, RecommendActivity.class);
		intent.putExtra("buildId", buildId);
		intent.putExtra("buildName", buildName);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.buildView) {
			startActivityForResult(RecommendBuildsActivity.createIntent(this),
					Constant.REQUEST_SELECT_RECOMMENT_BUILD);
		} else if (v.getId() == R.id.btnUploadBook) {
			startActivityForResult(new Intent(this, OpenFileActivity.class), Constant.REQUEST_CHOICE_FILE);
		} else if (v.getId() == R.id.btnCommit) {
			if (!NetworkUtils.isConnect(this)) {
				DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, R.string.network_error);
				return;
			}
			commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, or results without data, leave the form untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == Constant.REQUEST_SELECT_RECOMMENT_BUILD) {
			RecommendBuildBean.RecommendBuildDataBean bean = (RecommendBuildBean.RecommendBuildDataBean) data
					.getSerializableExtra("RecommendBuildDataBean");
			if (bean != null) {
				// The chosen bean's numeric id is stored as text, matching the string id taken
				// from the launching Intent.
				buildId = String.valueOf(bean.getId());
				tvBuildName.setText(bean.getName());
			}
		} else if (requestCode == Constant.REQUEST_CHOICE_FILE) {
			UploadFile file = (UploadFile) data.getSerializableExtra("UploadFile");
			// The file must still exist on disk before uploading; a null result, empty path or
			// vanished file only shows a not-found toast.
			if (file == null || TextUtils.isEmpty(file.getPath()) || !new File(file.getPath()).exists()) {
				ToastUtils.getInstance().showDefineToast(this, R.string.recommend_upload_file_no_find);
			} else {
				new UploadTask(file).execute();
			}
		}
	}

	/**
	 * 上传选中的文件，成功后记下返回的地址，提交推荐时一起发送
	 */
	private class UploadTask extends AsyncTask<Void, Void, String> {
		/**
		 * The picked file, read for its path in the background and for its name after success.
		 */
		private UploadFile file;

		public UploadTask(UploadFile file) {
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress dialog is up for the
			// whole upload.
			DialogUtils.getInstance().showProgressDialog(RecommendActivity.this, R.string.recommend_uploading);
		}

		@Override
		protected String doInBackground(Void... args) {
			// The upload helper takes a list, so the single file is wrapped in a one-element list.
			List<File> files = new ArrayList<File>();
			files.add(new File(file.getPath()));
			try {
				return FileUpload.post(Constant.URL_BASE + Constant.URL_UPLOAD_BOOK, files, Constant.ENCODING,
						new HttpClientUtil.ProgressListener() {

							// Progress callbacks are left empty; only the final reply is used.
							@Override
							public void progress(int progress) {
							}

							@Override
							public void cumulative(long size) {
							}
						});
			} catch (Exception e) {
				// Any exception becomes a null result, which onPostExecute reports as an upload
				// failure.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtils.getInstance().closeMaterialDialog();
			if (result == null) {
				ToastUtils.getInstance().showDefineToast(RecommendActivity.this, R.string.recommend_upload_file_fail);
				return;
			}
			ComonBean bean = RecommendLogic.parseUploadBook(result);
			if (bean != null && bean.getCode() == 0) {
				// Only a code 0 reply replaces book, so a failed upload keeps the earlier address,
				// or the empty string if none succeeded; the button then shows the uploaded file's
				// name.
				book = bean.getData();
				btnUploadBook.setText(file.getName());
				ToastUtils.getInstance().showDefineToast(RecommendActivity.this, R.string.recommend_upload_book_success);
			} else if (bean != null && !TextUtils.isEmpty(bean.getData())) {
				DialogUtils.getInstance().showOkDialog(RecommendActivity.this, R.string.dialog_title, bean.getData());
			} else {
				ToastUtils.getInstance().showDefineToast(RecommendActivity.this, R.string.recommend_upload_book_fail);
			}
		}
	}

	private boolean checkInput() {
		// Checks run in order and the first failure picks the hint, so with the name empty and the
		// box unticked only the name hint appears; 0 means every check passed.
		int hint = 0;
		if (TextUtils.isEmpty(buildId)) {
			hint = R.string.recommend_no_build_hint;
		} else if (TextUtils.isEmpty(edName.getText().toString().trim())) {
			hint = R.string.recommend_name_hint;
		} else if (TextUtils.isEmpty(edPhone.getText().toString().trim())) {
			hint = R.string.recommend_phone_hint;
		} else if (!btnCheck.isChecked()) {
			// The agreement box must be ticked before anything is sent.
			hint = R.string.recommend_xiyi_no_read_hint;
		}
		if (hint != 0) {
			ToastUtils.getInstance().showDefineToast(this, hint);
		}
		return hint == 0;
	}

	private void commit() {
		if (!checkInput()) {
			return;
		}
		ResourceUtil.hideSoftInputFromWindow(this);
		DialogUtils.getInstance().showProgressDialog(this, R.string.recommend_commit_ing);
		RequestParams params = new RequestParams();
		params.put("user_id", AccountUtil.getUserId(this));
		params.put("build_id", buildId);
		params.put("name", edName.getText().toString().trim());
		params.put("mobile", edPhone.getText().toString().trim());
		// Without a successful upload this sends the empty string.
		params.put("book", book);
		HttpUtils.post(Constant.URL_BASE + Constant.URL_RECOMMEND_BUILD, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DialogUtils.getInstance().closeMaterialDialog();
				ComonBean bean = responseBody == null ? null : RecommendLogic.parseRecommend(new String(responseBody));
				// Code 0 closes the screen; otherwise a server message in data shows in a dialog,
				// else the generic failure toast.
				if (bean != null && bean.getCode() == 0) {
					ToastUtils.getInstance().showDefineToast(RecommendActivity.this, R.string.recommend_commit_success);
					finish();
				} else if (bean != null && !TextUtils.isEmpty(bean.getData())) {
					DialogUtils.getInstance().showOkDialog(RecommendActivity.this, R.string.dialog_title, bean.getData());
				} else {
					ToastUtils.getInstance().showDefineToast(RecommendActivity.this, R.string.recommend_commit_fail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				// Network or HTTP errors keep the screen open with the form intact so the user can
				// retry.
				ToastUtils.getInstance().showDefineToast(RecommendActivity.this, R.string.recommend_commit_fail);
			}
		});
	}
}
