package com.welrolio.kaka.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择：手机里的图片目录
 */
public class ImageDirActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String PHOTO_LIST = "my.android.app.chooseimages.PHOTO_LIST";
	private static final int REQUEST_IMAGES = 1;

	private TextView btnBack, tvTitle;
	private ListView listview;
	private DirAdapter adapter;
	private List<Dir> dirs = new ArrayList<Dir>();
	private Map<String, ArrayList<String>> images = new LinkedHashMap<String, ArrayList<String>>();
	private ArrayList<Photo> selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_image_dir);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void initData() {
		selected = getIntent().getParcelableArrayListExtra(PHOTO_LIST);
		if (selected == null) {
			selected = new ArrayList<Photo>();
		}
		tvTitle.setText(R.string.check_dir);
		loadDirs();
		adapter = new DirAdapter();
		listview.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	// 按所在目录归类媒体库中的图片，最新的在前
	private void loadDirs() {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			String parent = new File(path).getParent();
			ArrayList<String> list = images.get(parent);
			if (list == null) {
				list = new ArrayList<String>();
				images.put(parent, list);
				Dir dir = new Dir();
				dir.path = parent;
				dir.name = new File(parent).getName();
				dirs.add(dir);
			}
			list.add(path);
		}
		cursor.close();
		for (Dir dir : dirs) {
			dir.length = images.get(dir.path).size();
		}
	}

	private boolean hasSelected(Dir dir) {
		for (Photo photo : selected) {
			if (photo.imgPath != null && dir.path.equals(new File(photo.imgPath).getParent())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Dir dir = dirs.get(position);
		startActivityForResult(ImagesChooseActivity.createIntent(this, dir.name, images.get(dir.path), selected),
				REQUEST_IMAGES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGES || data == null) {
			return;
		}
		ArrayList<Photo> list = data.getParcelableArrayListExtra(PHOTO_LIST);
		if (list != null) {
			selected = list;
			adapter.notifyDataSetChanged();
		}
		// 在图片页点了完成，直接把选择带回给调用者
		if (resultCode == RESULT_OK) {
			Intent result = new Intent();
			result.putParcelableArrayListExtra(PHOTO_LIST, selected);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	private class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dirs.size();
		}

		@Override
		public Dir getItem(int position) {
			return dirs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.i_imagedir, parent, false);
			}
			Dir dir = getItem(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView path = (TextView) convertView.findViewById(R.id.path);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
			name.setText(dir.name + " (" + dir.length + ")");
			path.setText(dir.path);
			check.setChecked(hasSelected(dir));
			ImageLoader.getInstance().displayImage("file://" + images.get(dir.path).get(0), iv,
					ImageManager.options1);
			return convertView;
		}
	}
}
