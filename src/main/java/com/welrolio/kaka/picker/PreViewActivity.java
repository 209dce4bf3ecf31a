package com.welrolio.kaka.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.App;
import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择：预览已勾选的图片，可取消勾选
 */
public class PreViewActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private TextView btnBack, tvTitle, okBtn;
	private ViewPager viewpager;
	private CheckBox check;
	private ArrayList<Photo> photos;
	private ArrayList<Photo> selected;

	public static Intent createIntent(Context c, ArrayList<Photo> selected) {
		Intent intent = new Intent(c, PreViewActivity.class);
		intent.putParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST, new ArrayList<Photo>(selected));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_pre_view);
		photos = getIntent().getParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST);
		if (photos == null) {
			photos = new ArrayList<Photo>();
		}
		selected = new ArrayList<Photo>(photos);
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		okBtn = (TextView) findViewById(R.id.okBtn);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		check = (CheckBox) findViewById(R.id.check);
		viewpager.setAdapter(new PreviewAdapter());
		viewpager.setOnPageChangeListener(this);
		btnBack.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		check.setOnClickListener(this);
		onPageSelected(0);
		updateSelected();
	}

	private void updateSelected() {
		okBtn.setText(getString(R.string.add_images_ok_format, selected.size(), App.MAX_SIZE));
		Intent data = new Intent();
		data.putParcelableArrayListExtra(ImageDirActivity.PHOTO_LIST, selected);
		setResult(RESULT_CANCELED, data);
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
		} else if (v.getId() == R.id.check) {
			Photo photo = photos.get(viewpager.getCurrentItem());
			// 预览的都是已选图片，重新勾选不会超过上限
			if (check.isChecked()) {
				selected.add(photo);
			} else {
				selected.remove(photo);
			}
			updateSelected();
		}
	}

	@Override
	public void onPageSelected(int position) {
		tvTitle.setText((position + 1) + getString(R.string.images_separator) + photos.size());
		check.setChecked(!photos.isEmpty() && selected.contains(photos.get(position)));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.page_view_images, container, false);
			ImageView photoview = (ImageView) page.findViewById(R.id.photoview);
			ImageLoader.getInstance().displayImage("file://" + photos.get(position).imgPath, photoview,
					ImageManager.options3);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
