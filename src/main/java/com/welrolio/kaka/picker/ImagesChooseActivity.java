package com.welrolio.kaka.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.App;
import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择：一个目录里的图片，勾选后返回
 */
public class ImagesChooseActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView btnBack, tvTitle, okBtn;
	private GridView gridview;
	private ImagesAdapter adapter;
	private ArrayList<String> paths;
	private ArrayList<Photo> selected;

	public static Intent createIntent(Context c, String dirName, ArrayList<String> paths,
			ArrayList<Photo> selected) {
		Intent intent = new Intent(c, ImagesChooseActivity.class);
		intent.putExtra("dirName", dirName);
		intent.putStringArrayListExtra("paths", paths);
		intent.putParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST, new ArrayList<Photo>(selected));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_images);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		okBtn = (TextView) findViewById(R.id.okBtn);
		gridview = (GridView) findViewById(R.id.gridview);
	}

	private void initData() {
		paths = getIntent().getStringArrayListExtra("paths");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		selected = getIntent().getParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST);
		if (selected == null) {
			selected = new ArrayList<Photo>();
		}
		tvTitle.setText(getIntent().getStringExtra("dirName"));
		adapter = new ImagesAdapter();
		gridview.setAdapter(adapter);
		updateSelected();
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
	}

	// 离开本页时总把当前勾选带回，完成按钮再改为RESULT_OK
	private void updateSelected() {
		okBtn.setText(getString(R.string.add_images_ok_format, selected.size(), App.MAX_SIZE));
		Intent data = new Intent();
		data.putParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST, selected);
		setResult(RESULT_CANCELED, data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Photo photo = new Photo(paths.get(position));
		if (selected.contains(photo)) {
			selected.remove(photo);
		} else if (selected.size() >= App.MAX_SIZE) {
			ToastUtils.getInstance().showDefineToast(this, getString(R.string.tip_max_size, App.MAX_SIZE));
			return;
		} else {
			selected.add(photo);
		}
		updateSelected();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.okBtn) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST, selected);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class ImagesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.i_images, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
			String path = getItem(position);
			check.setChecked(selected.contains(new Photo(path)));
			ImageLoader.getInstance().displayImage("file://" + path, iv, ImageManager.options1);
			return convertView;
		}
	}
}
