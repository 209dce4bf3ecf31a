/*
 * Pages through a list of image URLs full screen, starting at the one the caller tapped, and shows
 * current and total page counters. createIntent packs the list and the start URL as extras.
 * initData reads them, installs ImagesAdapter, jumps to the start page and fills both counters.
 * onPageSelected then keeps the current counter in step as the user swipes.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图，从点击的那张开始左右翻页
 */
public class ImagesActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private TextView btnBack, tvTitle, curpage, allpage;
	private ViewPager viewPager;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		curpage = (TextView) findViewById(R.id.curpage);
		allpage = (TextView) findViewById(R.id.allpage);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void initData() {
		// A missing list becomes empty, so the adapter has zero pages and both counters read 0.
		urls = getIntent().getStringArrayListExtra("urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		tvTitle.setText(R.string.images_title);
		allpage.setText(String.valueOf(urls.size()));
		viewPager.setAdapter(new ImagesAdapter());
		// indexOf gives -1 when the start URL is absent or null, and max clamps that to page 0;
		// with urls [a, b, c] and current "b" the pager opens at 1 and the counter shows 2 of 3.
		int current = Math.max(0, urls.indexOf(getIntent().getStringExtra("current")));
		viewPager.setCurrentItem(current);
		// Called by hand because the page listener is only registered later in initAction, so
		// nothing else would fill the counter for the first page.
		onPageSelected(current);
	}

	private void initAction() {
		viewPager.setOnPageChangeListener(this);
		btnBack.setOnClickListener(this);
	}

	public static Intent createIntent(Context c, List<String> urls, String current) {
		Intent intent = new Intent();
		intent.setClass(c, ImagesActivity.class);
		// Copied into an ArrayList because this extra only accepts that type.
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		intent.putExtra("current", current);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		curpage.setText(String.valueOf(urls.isEmpty() ? 0 : position + 1));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page's view serves as its own key: it is returned here, matched by identity in
			// isViewFromObject and removed in destroyItem.
			View page = getLayoutInflater().inflate(R.layout.page_view_images, container, false);
			ImageView photoview = (ImageView) page.findViewById(R.id.photoview);
			ImageLoader.getInstance().displayImage(urls.get(position), photoview, ImageManager.options3);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
