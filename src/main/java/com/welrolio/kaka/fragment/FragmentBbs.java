/*
 * Builds the forum tab: a title bar, a list of posts, and a list header holding a rotating banner
 * strip and a grid of modules. onCreateView runs initView, addHeader, initData and initAction in
 * that order, because each step uses views or adapters that the earlier ones create. For banners,
 * modules and posts alike, initData shows the copy stored by SerialManager when its code is 0, and
 * otherwise posts a request. Each parse method shows a code-0 reply and stores it for the next
 * start. The header content is attached only once banners or modules arrive, and only the posts
 * path changes multiStateView.
 */
package com.welrolio.kaka.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.ForumDetailActivity;
import com.welrolio.kaka.adapter.BbsMoudleGridAdapter;
import com.welrolio.kaka.adapter.FragmentBbsAdapter;
import com.welrolio.kaka.adapter.FragmentBbsBannerAdapter;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.BbsBean;
import com.welrolio.kaka.bean.BbsMoudleBean;
import com.welrolio.kaka.logic.FragmentBbsLogic;
import com.welrolio.kaka.logic.FragmentMainLogic;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.view.CircleFlowIndicator;
import com.welrolio.kaka.view.MultiStateView;
import com.welrolio.kaka.view.ViewFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.Header;

public class FragmentBbs extends Fragment implements AdapterView.OnItemClickListener{

	private ViewFlow vfBanners;
	private LinearLayout llPoints;
	private TextView btnBack;
	private TextView tvTitle;
	private ListView lvBbs;
	private MultiStateView multiStateView;
	/**
	 * Inflated header content, kept detached until banners or modules are shown and then inserted
	 * into headContainer.
	 */
	private LinearLayout head;
	private GridView gridView;
	private BbsMoudleGridAdapter gvAdapter;
	private FragmentBbsAdapter adapter;
	private BbsBean bbsBean;
	private BannerBean bannerBean;
	private BbsMoudleBean moudleBean;
	private TextView tvEmpty;
	/**
	 * Wrapper registered as the list header at once, so head can be inserted into it later without
	 * adding a second header view to the list.
	 */
	private LinearLayout headContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bbs, container, false);
		initView(view);
		// Must follow initView, since it adds the header to lvBbs. Must precede initData, which
		// fills gvAdapter, tvEmpty and the banner views created here.
		addHeader(inflater);
		initData();
		initAction();
		return view;
	}

	private void initView(View view) {
		btnBack = (TextView) view.findViewById(R.id.btnBack);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		lvBbs = (ListView) view.findViewById(R.id.lvBbs);
		multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
	}
	
	private void initData() {
		btnBack.setVisibility(View.INVISIBLE);
	    tvTitle.setText(R.string.main_tab_nearby);
	    
	    adapter = new FragmentBbsAdapter(getActivity());
	    // The header was already added in addHeader, ahead of this setAdapter call; older ListView
	    // versions require that order.
	    lvBbs.setAdapter(adapter);
	    //初始化banner
	    bannerBean = SerialManager.getBbsBannerBean(getActivity());
	    // A missing cache, or one holding a nonzero code, triggers a fresh request. A valid cache
	    // is shown and is not refreshed here.
	    if((bannerBean == null) || (bannerBean.getCode() != 0)){
	    	requestBanners();
		}else{
			setBannerView(bannerBean.getData());
		}
	    
	    moudleBean = SerialManager.getBbsMoudleBean(getActivity());
	    if((moudleBean == null) || (moudleBean.getCode() != 0)){
	    	requestMoudles();
		}else{
			gvAdapter.setDatas(moudleBean.getData());
			// The check keeps head from being added twice, which would throw because a view can
			// have only one parent. Banners and modules both reach this point, in either order.
			if(headContainer.getChildCount() == 0){
				headContainer.addView(head);
			}
		}
	    
	    
	    bbsBean = SerialManager.getBbsBean(getActivity());
	    if((bbsBean == null) || (bbsBean.getCode() != 0)){
	    	requestBbss();
		}else{
			adapter.setDatas(bbsBean.getData());
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// tvEmpty stays visible for an empty list, so zero cached posts show CONTENT with the
			// empty text still in the header.
			if(bbsBean.getData().size() > 0){ tvEmpty.setVisibility(View.GONE); }
		}
	}
	
	private void initAction() {
		lvBbs.setOnItemClickListener(this);
	}

	private void addHeader(LayoutInflater inflater) {
		headContainer = (LinearLayout) inflater.inflate(R.layout.head_base, null);
		head = (LinearLayout) inflater.inflate(R.layout.head_bbs_layout, null);
		vfBanners = (ViewFlow) head.findViewById(R.id.vfBanners);
		llPoints = (LinearLayout) head.findViewById(R.id.llPoints);
		gridView = (GridView) head.findViewById(R.id.gridView);
		gvAdapter = new BbsMoudleGridAdapter(getActivity());
		gridView.setAdapter(gvAdapter);
		tvEmpty = (TextView) head.findViewById(R.id.tvEmpty);
		
		// Added as not selectable, so taps on the header do not reach onItemClick.
		lvBbs.addHeaderView(headContainer, null, false);
	}
	
	//加载圈子
	private void requestMoudles() {
		String url = Constant.URL_BASE + Constant.URL_BBS_MOUDLE;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null body or a failed request leaves the grid empty and sets no error state;
				// only the posts request drives multiStateView.
				if(responseBody != null){
					parseMoudles(new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	private void parseMoudles(String result){
		// A tab left before its answer arrived has no activity to show it in.
		if (getActivity() == null) {
			return;
		}
		 BbsMoudleBean bean = FragmentBbsLogic.parseMoudles(result);
		 if((bean != null) && (bean.getCode() == 0)){
			 gvAdapter.setDatas(bean.getData());
			 SerialManager.saveBbsMoudleBean(getActivity(), bean);
			 if(headContainer.getChildCount() == 0){
				 headContainer.addView(head);
			 }
		 }
	}
	
	//加载帖子
	private void requestBbss() {
		String url = Constant.URL_BASE + Constant.URL_BBS_RECOMMEND;
		RequestParams params = new RequestParams();
		// Posts are fetched for the city saved in AccountUtil when the request is made.
		params.put("city_id", AccountUtil.getCityId(getActivity()));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null){
					parseBbss(new String(responseBody));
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
	
	private void parseBbss(String result){
		if (getActivity() == null) {
			return;
		}
		 BbsBean bean = FragmentBbsLogic.parseBbss(result);
		 // A reply that fails to parse or carries a nonzero code shows EMPTY, and the adapter
		 // keeps whatever list it already held.
		 if((bean != null) && (bean.getCode() == 0)){
			 adapter.setDatas(bean.getData());
			 SerialManager.saveBbsBean(getActivity(), bean);
			 multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			 if(bean.getData().size() > 0){
				 tvEmpty.setVisibility(View.GONE);
			 }
		 }else{
			 multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		 }
	}
	
	//加载banners
	private void requestBanners() {
		String url = Constant.URL_BASE + Constant.URL_BANNER_LIST;
		RequestParams params = new RequestParams();
		params.put("type", "0");
		params.put("city_id", AccountUtil.getCityId(getActivity()));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null){
					parseBanners(new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	private void parseBanners(String result){
		if (getActivity() == null) {
			return;
		}
		BannerBean bean = FragmentMainLogic.parseBanners(result);
		if((bean != null) && (bean.getCode() == 0)){
			setBannerView(bean.getData());
			SerialManager.saveBbsBannerBean(getActivity(), bean);
		}
	}
	
	private void setBannerView(List<BannerBean.BannerDataBean> beans){
		// For a null or empty list, only the banner strip is hidden.
		if((beans != null) && (beans.size() != 0)){
			vfBanners.setVisibility(View.VISIBLE);
			// Cleared so that the single indicator added below replaces any earlier one.
			llPoints.removeAllViews();
			FragmentBbsBannerAdapter adAdapter = new FragmentBbsBannerAdapter(getActivity());
			adAdapter.setItems(beans);
			// The side buffer is sized to the banner count.
			vfBanners.setmSideBuffer(beans.size());
			vfBanners.setAdapter(adAdapter);
			vfBanners.setTimeSpan(5000);
			// Starts at a large multiple of the item count; for example, 3 banners give position
			// 3000.
			vfBanners.setSelection(beans.size() * 1000); 
			vfBanners.stopAutoFlowTimer();
			// Stopping first means a repeated call restarts the timer rather than starting it
			// again while it runs.
			vfBanners.startAutoFlowTimer();
			
			CircleFlowIndicator vfindic = new CircleFlowIndicator(getActivity());
			vfindic.setPadding(2, 2, 2, 2);
			vfindic.setProperty(R.dimen.banner_point_radius,
					R.dimen.banner_point_separation,
					R.dimen.banner_point_active_radius, 0, false);
			llPoints.addView(vfindic);
			vfBanners.setFlowIndicator(vfindic);
			llPoints.setVisibility(View.VISIBLE);
			if(headContainer.getChildCount() == 0){
				headContainer.addView(head);
			}
		}else{
			vfBanners.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads through the list's own adapter, which counts the header. The first post sits at
		// position 1 and maps correctly here, whereas adapter.getItem(1) would return the second
		// post.
		BbsBean.BbsDataBean bean = (BbsBean.BbsDataBean) parent.getAdapter().getItem(position);
		startActivity(ForumDetailActivity.createIntent(getActivity(), String.valueOf(bean.getId())));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	    try {
	        // Sets the support Fragment's private child fragment manager field to null by
	        // reflection after detaching. If the field is missing or access is refused, the error
	        // is rethrown unchecked.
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
