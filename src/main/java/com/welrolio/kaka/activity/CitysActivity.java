/*
 * Lets the user pick a city from a list fetched from the server and saves it as the current city.
 * initData records the current city id, then onCreate posts for the list, and a code 0 reply fills
 * CitysAdapter. Tapping a city whose id differs from that recorded id first clears cached data in
 * CacheDao and SerialManager. The chosen id and name are then written through SpUtil, a toast
 * names the city, and the screen finishes with RESULT_OK.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.CitysAdapter;
import com.welrolio.kaka.bean.CityBean;
import com.welrolio.kaka.db.CacheDao;
import com.welrolio.kaka.db.CacheKey;
import com.welrolio.kaka.logic.CityLogic;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CitysActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView btnBack;
	private TextView tvTitle;
	private ListView lvCitys;

	private CitysAdapter adapter;
	/**
	 * Read once in initData and compared with each tapped city's id to decide whether caches must
	 * be cleared.
	 */
	private String oldCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citys);
		initView();
		initData();
		initAction();
		
		requestCitys();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvCitys = (ListView) findViewById(R.id.lvCitys);
	}

	private void initData() {
		tvTitle.setText(R.string.citys_title);
		oldCityId = AccountUtil.getCityId(this);
		
		adapter = new CitysAdapter(this);
		lvCitys.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		lvCitys.setOnItemClickListener(this);
	}
	
	private void requestCitys() {
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_CITY_LIST;
		RequestParams params = new RequestParams();
		// The request carries no parameters.
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// No status check: any success with a body is parsed.
				if (null != responseBody) {
					parseCitys(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
			}
		});
	}

	private void parseCitys(String result) {
		CityBean bean = CityLogic.parseCitys(result);
		if (null != bean && bean.getCode() == 0) {
			adapter.setDatas(bean.getData());
		}
	}

	public static Intent createIntent(Context cxt) {
		Intent i = new Intent(cxt, CitysActivity.class);
		return i;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is cast to CityDataBean, so the adapter's items must be of that type.
		CityBean.CityDataBean cityBean = (CityBean.CityDataBean) parent.getAdapter().getItem(position);
		onListItemClick(cityBean);
	}
	
	private void onListItemClick(CityBean.CityDataBean cityBean) {
		// The numeric id becomes a string to compare with the stored string id: e.g. id 12 gives
		// "12", which equals a stored "12", so caches are kept.
		String newCityId = String.valueOf(cityBean.getId());
		if (!oldCityId.equals(newCityId)) {
			// Deletes cached rows under six keys, then closes the dao.
			CacheDao dao = new CacheDao(CitysActivity.this
					);
			dao.deleteInfo(CacheKey.CACHE_AD_SHOP);
			dao.deleteInfo(CacheKey.CACHE_AD_BBS);
			dao.deleteInfo(CacheKey.CACHE_CATEGORY);
			dao.deleteInfo(CacheKey.CACHE_SHOP);
			dao.deleteInfo(CacheKey.CACHE_MOUDLE);
			dao.deleteInfo(CacheKey.CACHE_BBS);
			dao.close();

			// Also clears each serialized banner, shop, bbs and category bean.
			SerialManager
					.clearMainBannerBean(CitysActivity.this);
			SerialManager
					.clearShopBeans(CitysActivity.this);
			SerialManager
					.clearShopBannerBean(CitysActivity.this);
			SerialManager
					.clearBbsMoudleBean(CitysActivity.this);
			SerialManager
					.clearBbsBannerBean(CitysActivity.this);
			SerialManager
					.clearBbsBean(CitysActivity.this);
			SerialManager
					.clearCategoryBean(CitysActivity.this);
			SerialManager.clearShopCategoryBean(
					CitysActivity.this);
			SerialManager.clearBuildBannerBean(CitysActivity.this);
		}
		// The id and name are saved even when the same city is picked, so that case still returns
		// RESULT_OK.
		SpUtil.setInfo(this, SpUtil.KEY_CITY_ID,
				String.valueOf(cityBean.getId()));
		SpUtil.setInfo(this, SpUtil.KEY_CITY_NAME,
				String.valueOf(cityBean.getName()));
		ToastUtils.getInstance().showDefineToast(
				this, getString(
						R.string.citys_select_hint,
						cityBean.getName()));
		// RESULT_OK tells the caller a city was chosen; the back button finishes without setting a
		// result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
