/*
 * Builds the home tab: the chosen city, a search bar, a rotating banner strip, five category
 * buttons and a sign-in menu icon. onCreateView runs initView, initData and initAction in order,
 * and onClick routes each tap by view id to an activity or to sign. Banners come from the
 * SerialManager cache when it holds code 0, and otherwise from a request whose reply is parsed,
 * shown and stored. Picking a city through CitysActivity returns to onActivityResult, which
 * refreshes the city label and requests banners again. multiStateView tracks the banner load:
 * ERROR on a failed request, EMPTY on an unusable reply, CONTENT otherwise.
 */
package com.welrolio.kaka.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.BuildActivity;
import com.welrolio.kaka.activity.CitysActivity;
import com.welrolio.kaka.activity.FoodActivity;
import com.welrolio.kaka.activity.SearchActivity;
import com.welrolio.kaka.adapter.FragmentMainBannerAdapter;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.logic.FragmentMainLogic;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.MenuType;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.view.CircleFlowIndicator;
import com.welrolio.kaka.view.MultiStateView;
import com.welrolio.kaka.view.ViewFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.Header;

public class FragmentMain extends Fragment implements View.OnClickListener{

	private ImageView topRightMenu;
	private TextView tvCity;
	private ViewFlow viewFlow;
	private LinearLayout llPoints;
	private MultiStateView multiStateView;
	private RelativeLayout btnSearch;
	private FragmentMainBannerAdapter adAdapter;
	private BannerBean bannerBean;
	
	/**
	 * Request code checked in onActivityResult to recognise the city picker's return.
	 */
	private static final int CODE_SET_CITY = 10001;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		initView(view);
		initData();
		initAction();
		return view;
	}
	
	private void initView(View view) {
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		topRightMenu = (ImageView) view.findViewById(R.id.topRightMenu);
		viewFlow = (ViewFlow) view.findViewById(R.id.vfBanners);
		llPoints = (LinearLayout) view.findViewById(R.id.llPoints);
		btnSearch = (RelativeLayout) view.findViewById(R.id.btnSearch);
		multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		// The five category buttons share this fragment as their listener, and onClick tells them
		// apart by id.
		View btn1 = view.findViewById(R.id.btn1);
		View btn2 = view.findViewById(R.id.btn2);
		View btn3 = view.findViewById(R.id.btn3);
		View btn4 = view.findViewById(R.id.btn4);
		View btn5 = view.findViewById(R.id.btn5);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}

	private void initData() {
		String cityName = AccountUtil.getCityName(getActivity());
		tvCity.setText(cityName);
		bannerBean = SerialManager.getMainBannerBean(getActivity());
		// A valid cache is shown without a refresh; only a missing cache or a nonzero code
		// triggers a request.
		if((bannerBean == null) || (bannerBean.getCode() != 0)){
			requestBanners();
		}else{
			setBannerView(bannerBean.getData());
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		}
	}
	
	private void initAction() {
		tvCity.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		topRightMenu.setOnClickListener(this);
	}
	
	private void requestBanners() {
		String url = Constant.URL_BASE + Constant.URL_BANNER_LIST;
		RequestParams params = new RequestParams();
		params.put("type", "0");
		// Reads the city stored at call time, so the request made after a city change asks for the
		// new city's banners.
		params.put("city_id", AccountUtil.getCityId(getActivity()));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null){
					parseBanners(new String(responseBody));
				}else{
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		});
	}
	
	private void parseBanners(String result){
		// A tab left before its answer arrived has no activity to show it in.
		if (getActivity() == null) {
			return;
		}
		bannerBean = FragmentMainLogic.parseBanners(result);
		// A code-0 reply with an empty list still shows CONTENT, with the strip and points hidden
		// by setBannerView.
		if((bannerBean != null) && (bannerBean.getCode() == 0)){
			setBannerView(bannerBean.getData());
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			SerialManager.saveMainBannerBean(getActivity(), bannerBean);
		}else{
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}
	
	private void setBannerView(List<BannerBean.BannerDataBean> items){
		if((items != null) && (items.size() != 0)){
			viewFlow.setVisibility(View.VISIBLE);
			llPoints.setVisibility(View.VISIBLE);
			// Cleared so that the one indicator added below replaces the one from any earlier
			// call.
			llPoints.removeAllViews();
			adAdapter = new FragmentMainBannerAdapter(getActivity());
			adAdapter.setItems(items);
			viewFlow.setmSideBuffer(items.size());
			viewFlow.setAdapter(adAdapter);
			viewFlow.setTimeSpan(5000);
			// Starts at a large multiple of the item count; for example, 4 banners give position
			// 4000.
			viewFlow.setSelection(items.size() * 1000); 
			viewFlow.stopAutoFlowTimer();
			// Stopping first restarts the timer when banners are set again after a city change.
			viewFlow.startAutoFlowTimer();
			
			CircleFlowIndicator vfindic = new CircleFlowIndicator(getActivity());
			vfindic.setPadding(2, 2, 2, 2);
			vfindic.setProperty(R.dimen.banner_point_radius,
					R.dimen.banner_point_separation,
					R.dimen.banner_point_active_radius, 0, false);
			llPoints.addView(vfindic);
			// The dot background is applied only when banners exist; the empty branch hides
			// llPoints instead.
			llPoints.setBackgroundResource(R.drawable.shape_points_bg);
			viewFlow.setFlowIndicator(vfindic);
		}else{
			viewFlow.setVisibility(View.GONE);
			llPoints.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tvCity){
			startActivityForResult(CitysActivity.createIntent(getActivity()), CODE_SET_CITY);
		}else if(v.getId() == R.id.btn1){
			startActivity(BuildActivity.createIntent(getActivity()));
		}else if(v.getId() == R.id.btn2){
			startActivity(FoodActivity.createIntent(getActivity(), MenuType.TYPE_FOOD));
		}else if(v.getId() == R.id.btn3){
			startActivity(FoodActivity.createIntent(getActivity(), MenuType.TYPE_HOTEL));
		}else if(v.getId() == R.id.btn4){
			startActivity(FoodActivity.createIntent(getActivity(), MenuType.TYPE_CLOTH));
		}else if(v.getId() == R.id.btn5){
			startActivity(FoodActivity.createIntent(getActivity(), MenuType.TYPE_TRAVEL));
		}else if(v.getId() == R.id.btnSearch){
			startActivity(SearchActivity.createIntent(getActivity(), ""));
		}else if(v.getId() == R.id.topRightMenu){
			//sign
			sign();
		}
	}
	
	private void sign() {
		// The dialog is closed in both callbacks, and on success it closes whether or not the
		// reply is parsed.
		DialogUtils.getInstance().showProgressDialog(getActivity(), R.string.sign_ing);
		String url = Constant.URL_BASE + Constant.URL_SIGN;
		RequestParams params = new RequestParams();
		params.put("user_id", AccountUtil.getUserId(getActivity()));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only a 200 with a body is parsed. Any other success just closes the dialog with
				// no toast.
				if((statusCode == 200) && (responseBody != null)){
					parseSign(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				ToastUtils.getInstance().showDefineToast(getActivity(), R.string.sign_fail);
			}
		});
	}
	
	private void parseSign(String result){
		ComonBean bean = FragmentMainLogic.parseSign(result);
		// Code 0 shows the success text, a nonzero code shows the text in the bean's data, and an
		// unparsable reply shows the generic failure text.
		if((bean != null) && (bean.getCode() == 0)){
			ToastUtils.getInstance().showDefineToast(getActivity(), R.string.sign_success);
		}else if((bean != null) && (bean.getCode() != 0)){
			ToastUtils.getInstance().showDefineToast(getActivity(), bean.getData());
		}else{
			ToastUtils.getInstance().showDefineToast(getActivity(), R.string.sign_fail);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result goes to super, and an OK result for any other request code is ignored.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == CODE_SET_CITY){
				tvCity.setText(AccountUtil.getCityName(getActivity()));
				requestBanners();	//update banner
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	    // Sets the support Fragment's private child fragment manager field to null by reflection
	    // after detaching. A missing field or refused access is rethrown as an unchecked
	    // exception.
	    try {
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
