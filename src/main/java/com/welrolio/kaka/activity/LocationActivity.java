/*
 * Puts a single marker on a map at a latitude and longitude passed as string extras, centres the
 * map on it, and recentres when the location button is pressed. The map view is handed the
 * activity's resume, pause and destroy calls so it follows the screen's lifecycle.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;

/**
 * 地图上显示商家/楼盘的位置
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

	private TextView btnBack;
	private MapView mapView;
	private LatLng point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		mapView = (MapView) findViewById(R.id.mapView);
	}

	private void initData() {
		point = new LatLng(parse(getIntent().getStringExtra("lat")), parse(getIntent().getStringExtra("lng")));
		mapView.addMarker(point, null);
		mapView.setCenter(point);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnLocation).setOnClickListener(this);
	}

	/**
	 * Turns an extra into a coordinate: "39.9" gives 39.9, while null or non-numeric text such as
	 * "abc" throws and yields 0, so missing extras put the marker at 0, 0.
	 */
	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	public static Intent createIntent(Context c, String lat, String lng) {
		Intent intent = new Intent();
		intent.setClass(c, LocationActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnLocation) {
			mapView.setCenter(point);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		// The map is torn down before the activity's own destroy runs.
		mapView.onDestroy();
		super.onDestroy();
	}
}
