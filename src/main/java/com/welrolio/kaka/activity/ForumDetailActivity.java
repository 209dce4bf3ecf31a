/*
 * Shows one forum post and its paged replies in a single ListView. The post is shown in a header
 * view, the replies come from the adapter, and a footer works as the "load more" control. onCreate
 * builds the views first, then sends two independent POST requests: one for the post body and one
 * for reply page 1. Each response is parsed into beans in its callback. pageNum, loadingMore and
 * the footer's child count together decide when the next page is fetched. isZan and forumBean hold
 * the like state, which saveZan toggles only after the server confirms. When the reply screen
 * returns OK, the list resets to page 1 and reloads.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.ForumDetailAdapter;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.bean.ForumDetailBean;
import com.welrolio.kaka.bean.ForumReplayBean;
import com.welrolio.kaka.logic.ForumDetailLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ForumDetailActivity extends BaseActivity implements OnClickListener,OnScrollListener{

	private TextView btnBack;
	private TextView btnReplay;
	private TextView tvTitle;
	private ListView lvComts;
	
	private LinearLayout foot;
	private RelativeLayout footContent;
	private TextView tvload;
	private LinearLayout progresslay;
	
	private LayoutInflater in;
	private ForumDetailAdapter adapter;
	
	/**
	 * Post id read from the launching Intent. It is sent as "id" in every request, and it stays
	 * null if the Intent or the extra is absent.
	 */
	private String forumId;
	
	/**
	 * Post data from the detail request. It is null until that request parses with code 0, so the
	 * like click is ignored before then.
	 */
	private ForumBean.ForumDataListBean forumBean;
	
	/**
	 * Empty wrapper registered as the list header. The post layout head is attached to it only
	 * after the first successful reply page, so the post body stays hidden until then.
	 */
	private LinearLayout headContainer;
	private RelativeLayout head;
	
	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvLevel;
	private TextView tvDate;
	private TextView tvContent;
	private TextView tvComtCnt;
	private TextView tvZan;
	private TextView tvNoComt;
	
	private RelativeLayout imageLayout;
	private ImageView ivImage1;
	private ImageView ivImage2;
	private ImageView ivImage3;
	private ImageView ivImage4;
	private ImageView ivImage5;
	
	/**
	 * The five thumbnails in slot order. showHeadImages indexes into this list by position, so at
	 * most five images can be shown.
	 */
	private List<ImageView> images = new ArrayList<ImageView>();
	
	/**
	 * Last page number the server reported as loaded. The next load-more request asks for pageNum
	 * + 1.
	 */
	private int pageNum = 1;
	/**
	 * True while a load-more request is in flight, so repeated idle scroll events at the bottom do
	 * not send duplicate page requests.
	 */
	private boolean loadingMore = false;
	
	/**
	 * Local like state. It is set from is_favorite on load and flipped only after the server
	 * confirms a toggle.
	 */
	private boolean isZan = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!=null){
			forumId = intent.getStringExtra("forumId");
		}
		setContentView(R.layout.activity_forum_detail);
		
		// initView must run first because addHeader and addFooter use the inflater and lvComts.
		// Header and footer are added before initData calls setAdapter, as ListView requires on
		// older platform versions.
		initView();
		addHeader();
		addFooter();
		
		initData();
		initAction();
		
		// The two requests are independent and may complete in either order.
		requestForumDetail();
		requestReplays();
	}
	
	private void initView(){
		in = getLayoutInflater();
		
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvComts = (ListView) findViewById(R.id.lvComts);
		
		btnReplay = (TextView) findViewById(R.id.btnReplay);
	}
	
	private void initData(){
		btnReplay.setVisibility(View.VISIBLE);
		
		adapter = new ForumDetailAdapter(this);
		lvComts.setAdapter(adapter);
		
		tvTitle.setText(R.string.forum_detail_title);
	}
	
	//添加头部View
	private void addHeader(){
		headContainer = (LinearLayout) in.inflate(R.layout.head_base,null);
		head = (RelativeLayout) in.inflate(R.layout.head_forum_detail,null);
		
		ivIcon = (ImageView) head.findViewById(R.id.ivIcon);
		tvName = (TextView) head.findViewById(R.id.tvName);
		tvLevel = (TextView) head.findViewById(R.id.tvLevel);
		tvDate = (TextView) head.findViewById(R.id.tvDate);
		tvContent = (TextView) head.findViewById(R.id.tvContent);
		tvComtCnt = (TextView) head.findViewById(R.id.tvComtCnt);
		tvZan = (TextView) head.findViewById(R.id.tvZan);
		tvNoComt = (TextView) head.findViewById(R.id.tvNoComt);
		
		imageLayout = (RelativeLayout) head.findViewById(R.id.imageLayout);
		ivImage1 = (ImageView) head.findViewById(R.id.image1);
		ivImage2 = (ImageView) head.findViewById(R.id.image2);
		ivImage3 = (ImageView) head.findViewById(R.id.image3);
		ivImage4 = (ImageView) head.findViewById(R.id.image4);
		ivImage5 = (ImageView) head.findViewById(R.id.image5);
		
		images.add(ivImage1);
		images.add(ivImage2);
		images.add(ivImage3);
		images.add(ivImage4);
		images.add(ivImage5);
		
		// Passing false makes the header unselectable, so taps on the post body are not treated as
		// list item clicks.
		lvComts.addHeaderView(headContainer, null, false);
	}
	
	private void addFooter(){
		foot = (LinearLayout) in.inflate(R.layout.page_foot_base, null);
		footContent = (RelativeLayout) in.inflate(R.layout.page_foot_forums, null);
		
		tvload = (TextView) footContent.findViewById(R.id.tvload);
		progresslay = (LinearLayout) footContent.findViewById(R.id.progresslay);
		
		// The footer starts empty. showOrHideFoot adds footContent only when more pages exist, and
		// onScrollStateChanged reads the child count as the "has more" flag.
		lvComts.addFooterView(foot, null, false);
	}
	
	private void initAction(){
		btnBack.setOnClickListener(this);
		lvComts.setOnScrollListener(this);
		
		tvZan.setOnClickListener(this);
		btnReplay.setOnClickListener(this);
	}
	
	//请求数据
	private void requestForumDetail(){
		DialogUtils.getInstance().showProgressDialog(this);
		
		String url = Constant.URL_BASE + Constant.URL_FORUM_DETAIL;
		
		RequestParams params = new RequestParams();
		params.put("id", forumId);
		
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body is skipped, but the dialog is closed in every case.
				if(responseBody!=null){
					parseForumDetail(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
			}
		});
	}
	
	private void parseForumDetail(String result){
		ForumDetailBean bean = ForumDetailLogic.parseForumDetail(result);
		
		if(bean!=null&&bean.getCode()==0){
			forumBean = bean.getData();
			updateTopForumData();
		}
	}
	
	private void updateTopForumData(){
		if(!TextUtils.isEmpty(forumBean.getIcon())){
			ImageLoader.getInstance().displayImage(forumBean.getIcon(), ivIcon,ImageManager.options2);
		}
		tvName.setText(forumBean.getName());
		tvLevel.setText(forumBean.getLevel_name());
		tvDate.setText(forumBean.getCreate_time());
		tvContent.setText(forumBean.getContent());
		int replys = forumBean.getReplys();
		
		// The count is wrapped in a font tag so Html.fromHtml colours it. For example, replys 12
		// inserts a coloured "(12)" into the format string.
		tvComtCnt.setText(Html.fromHtml(String.format(getString(R.string.forum_detail_cnt_format), "<font color='#f54a3d'>(" + replys + ")</font>")));
		
		// tvNoComt is only ever hidden here and never shown again, so once replies exist it stays
		// gone.
		if(replys>0){
			tvNoComt.setVisibility(View.GONE);
		}
		
		int favorites = forumBean.getFavorites();
		
		tvZan.setText(getString(R.string.forum_detail_btn_zan_cnt, favorites));
		
		// Any positive is_favorite value counts as already liked.
		if(forumBean.getIs_favorite()>0){
			isZan = true;
		}else{
			isZan = false;
		}
		
		List<ForumBean.ForumDataListImageBean> imageBeans = forumBean.getImages();
		// A null or empty image list hides the whole image area.
		if(imageBeans!=null&&imageBeans.size()>0){
			showHeadImages(imageBeans);
			imageLayout.setVisibility(View.VISIBLE);
		}else{
			imageLayout.setVisibility(View.GONE);
		}
	}
	
	private void requestReplays(){
		DialogUtils.getInstance().showProgressDialog(this);
		
		String url = Constant.URL_BASE + Constant.URL_FORUM_REPLY;
		
		// Uses the current pageNum, which onActivityResult resets to 1 before calling this method.
		RequestParams params = createParams(pageNum);
		
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody!=null){
					parseReplays(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
			}
		});
	}
	
	private void parseReplays(String result){
		ForumReplayBean bean = ForumDetailLogic.parseReplays(result);
		
		if(bean!=null&&bean.getCode()==0){
			// setDatas replaces the adapter's list, which suits the first page and a full reload.
			// parseMoreReplays appends instead.
			adapter.setDatas(bean.getData().getList());
			// pageNum is taken from the server's response rather than from the request, so paging
			// follows what the server actually returned.
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			// For example, with totalPage 3 and pageNumber 1, the footer is shown. After page 3
			// loads, 3 > 3 is false, so the footer is removed and loading stops.
			showOrHideFoot(totalPage>pageNum);
			// Attaches the post layout once. Later reloads find a child already present and skip
			// this step.
			if(headContainer.getChildCount()==0){
				headContainer.addView(head);
			}
			// totalRow overwrites the reply count that the detail request set earlier.
			int replys = bean.getData().getTotalRow();
			
			
			tvComtCnt.setText(Html.fromHtml(String.format(getString(R.string.forum_detail_cnt_format), "<font color='#f54a3d'>(" + replys + ")</font>")));
			
			if(replys>0){
				tvNoComt.setVisibility(View.GONE);
			}
			
			
		}
	}
	
	public static Intent createIntent(Context context,String id){
		Intent intent = new Intent(context,ForumDetailActivity.class);
		intent.putExtra("forumId", id);
		return intent;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// The last visible position equals getCount() - 1 only when the final row is on
			// screen. That final row is the footer, since the count includes the header and
			// footer.
			if(view.getLastVisiblePosition()==(view.getCount()-1)){
				// An empty footer means no more pages exist, so nothing is requested.
				if(!loadingMore&&foot.getChildCount()>0){
					loadingMore = true;
					updateFootView(true);
					loadMoreReplays();
				}
			}
			break;
		}
	}
	
	//true-显示加载中,false-显示加载文字
	private void updateFootView(boolean loading){
		if(loading){
			// INVISIBLE rather than GONE keeps the footer's height unchanged while it switches
			// between text and spinner.
			tvload.setVisibility(View.INVISIBLE);
			progresslay.setVisibility(View.VISIBLE);
		}else{
			tvload.setVisibility(View.VISIBLE);
			progresslay.setVisibility(View.INVISIBLE);
		}
	}
	
	private void showOrHideFoot(boolean show){
		// Clears the footer before re-adding footContent, because adding a View that already has a
		// parent throws.
		foot.removeAllViews();
		
		if(show){
			foot.addView(footContent);
		}
	}
	
	private void loadMoreReplays(){
		String url = Constant.URL_BASE + Constant.URL_FORUM_REPLY;
		
		// pageNum advances only in parseMoreReplays. A failed request therefore leaves it
		// unchanged, and the next attempt asks for the same page again.
		RequestParams params = createParams(pageNum+1);
		
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody!=null){
					parseMoreReplays(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
				// The flag and the footer are reset on both success and failure, so a bottom
				// scroll can trigger another attempt.
				loadingMore = false;
				updateFootView(false);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				loadingMore = false;
				updateFootView(false);
			}
		});
	}
	
	private void parseMoreReplays(String result){
		ForumReplayBean bean = ForumDetailLogic.parseReplays(result);
		
		if(bean!=null&&bean.getCode()==0){
			// addDatas appends this page after the replies already loaded.
			adapter.addDatas(bean.getData().getList());
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage>pageNum);
		}
	}

	/**
	 * The parameter shadows the field, so the caller decides which page is requested.
	 */
	private RequestParams createParams(int pageNum){
		RequestParams params = new RequestParams();
		params.put("id", forumId);
		params.put("pageNumber", pageNum);
		
		return params;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			this.finish();
		}else if(v.getId() == R.id.btnReplay){
			// The request code REQUEST_ADD_FORUM_REPLAY must match the case in onActivityResult.
			startActivityForResult(AddForumReplayActivity.createIntent(this, forumId),Constant.REQUEST_ADD_FORUM_REPLAY);
		}else if(v.getId() == R.id.tvZan && forumBean != null){
			// Sends "1" to like and "0" to unlike, based on the local isZan state. The counter
			// lives in forumBean, so nothing is sent before the post itself has loaded.
			saveZan(isZan?"0":"1");
		}
	}

	private void showHeadImages(final List<ForumBean.ForumDataListImageBean> imageBeans){
		// All slots are hidden first, so slots beyond the new image count stay hidden on a
		// re-render.
		hideImages();
		
		int size = imageBeans.size();
		// Caps the count at the five slots. Extra images are still reachable in ImagesActivity,
		// because getImageUrls receives the full list.
		if(size>5){
			size = 5;
		}
		
		for(int i=0;i<size;i++){
			images.get(i).setVisibility(View.VISIBLE);
			// The URL is stored as the view's tag, and the click listener reads it back to know
			// which image was tapped.
			images.get(i).setTag(imageBeans.get(i).getImage());
			ImageLoader.getInstance().displayImage(imageBeans.get(i).getImage(), images.get(i),ImageManager.options1);
			images.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if(tag!=null){
						String curUrl = tag.toString();
						
						if(!TextUtils.isEmpty(curUrl)){
							startActivity(ImagesActivity.createIntent(ForumDetailActivity.this, getImageUrls(imageBeans), curUrl));
						}
					}
				}
			});
		}
	}
	
	private void hideImages(){
		for(ImageView view:images){
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps the server's order and includes every image, not just the five shown.
	 */
	public static List<String> getImageUrls(List<ForumBean.ForumDataListImageBean> images){
		List<String> urls = new ArrayList<String>();
		for(ForumBean.ForumDataListImageBean bean:images){
			urls.add(bean.getImage());
		}
		return urls;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results go to super. An OK result with an unmatched request code does nothing,
		// and super is not called for it.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case Constant.REQUEST_ADD_FORUM_REPLAY:
				// Resets to page 1 so the list is replaced by a fresh first page that includes the
				// new reply.
				pageNum = 1;
				requestReplays();
				
				// Passes RESULT_OK on to the screen that opened this one.
				this.setResult(RESULT_OK);
				break;
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	/**
	 * @info 点击赞
	 */
	private void saveZan(String deal){
		
		String url = Constant.URL_BASE + Constant.URL_SAVE_ZAN;
		
		RequestParams params = new RequestParams();
		params.put("id", forumId);
		params.put("deal", deal);
		params.put("type", "bbs");
		
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A success callback with a status other than 200, or with no body, is treated as
				// a failure and shows the failure toast.
				if(statusCode==HttpStatus.SC_OK&&responseBody!=null){
					parseSaveZan(new String(responseBody));
				}else{
					ToastUtils.getInstance().showDefineToast(ForumDetailActivity.this, R.string.forum_detail_zan_fail);
				}
				
				DialogUtils.getInstance().closeMaterialDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				ToastUtils.getInstance().showDefineToast(ForumDetailActivity.this, R.string.forum_detail_zan_fail);
			}
		});
	}
	
	private void parseSaveZan(String result){
		ComonBean bean = ForumDetailLogic.parseSaveZan(result);
		
		if(bean!=null&&bean.getCode()==0){
			// isZan flips only after the server returns code 0. On failure the local state stays
			// as it was.
			isZan = !isZan;
			
			if(isZan){
				// The counter is adjusted locally rather than fetched again. For example,
				// favorites 7 becomes 8 when liking and 6 when unliking, and the new value is both
				// stored and shown.
				int zan = forumBean.getFavorites();
				forumBean.setFavorites(zan+1);
				tvZan.setText(getString(R.string.forum_detail_btn_zan_cnt, String.valueOf(zan+1)));
				ToastUtils.getInstance().showDefineToast(this, R.string.forum_detail_zan_success);
			}else{
				int zan = forumBean.getFavorites();
				forumBean.setFavorites(zan-1);
				tvZan.setText(getString(R.string.forum_detail_btn_zan_cnt, String.valueOf(zan-1)));
				ToastUtils.getInstance().showDefineToast(this, R.string.forum_detail_cancel_zan_success);
			}
		}else{
			// A parse failure or a nonzero code only shows the failure toast, with no state
			// change.
			ToastUtils.getInstance().showDefineToast(this, R.string.forum_detail_zan_fail);
		}
	}
}
