/*
 * Builds a share popup anchored to the bottom of the screen and routes each tap to a share action.
 * The constructor inflates the layout and hides both WeChat entries when ResourceUtil reports
 * WeChat missing. It then wires every entry to this listener and creates the WeChat API handle
 * that wechatShare uses. Every tap dismisses the popup first. Chat and timeline taps send a
 * webpage message, while Sina and QQ taps hand off to the host activity on a new thread.
 */
package com.welrolio.kaka.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.AboutUsActivity;
import com.welrolio.kaka.activity.ShopDetailActivity;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.weibo.SinaWeibo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Bottom share menu. Sina and QQ sharing only act when the host activity is AboutUsActivity or
 * ShopDetailActivity; elsewhere those taps just dismiss.
 */
public class SharePopup implements View.OnClickListener {

	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout contentView;
	private PopupWindow mPopupWindow;
	private TextView tvWechat;
	private TextView tvCircle;
	private TextView tvSina;
	private TextView tvQQ;
	private TextView cancelBtn;
    /**
     * Created and registered with Constant.WX_APP_ID at the end of the constructor, and used by
     * wechatShare to send its requests.
     */
    private IWXAPI wxApi;
	
	public SharePopup(Activity activity){
		this.activity = activity;
		initView();
		initData();
		initAction();
		wxApi = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID);
		wxApi.registerApp(Constant.WX_APP_ID);
	}
	
	private void initView(){
		inflater = LayoutInflater.from(activity);
		// Inflated without a parent, so the window's own MATCH_PARENT by WRAP_CONTENT size sets
		// the popup's width and height.
		contentView = (LinearLayout) inflater.inflate(R.layout.popup_share_menu, null);
		tvWechat = (TextView) contentView.findViewById(R.id.tvWechat);
		tvCircle = (TextView) contentView.findViewById(R.id.tvCircle);
		tvSina = (TextView) contentView.findViewById(R.id.tvSina);
		tvQQ = (TextView) contentView.findViewById(R.id.tvQQ);
		cancelBtn = (TextView) contentView.findViewById(R.id.cancel_btn);
		
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// 显示的布局，长宽分别：全屏，内容
		mPopupWindow.setFocusable(true);// 获取焦点
		mPopupWindow.setTouchable(true);// 设置PopupWindow可触摸
		mPopupWindow.setAnimationStyle(R.style.SharePopupWindowAnim);// 进场、出场动画
		mPopupWindow.setOutsideTouchable(true);
        // Without a background drawable, outside touches would not dismiss the popup. The alpha of
        // 0xAF makes the backdrop a translucent black.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xAF000000));
	}
	
	private void initData(){
        // GONE rather than INVISIBLE, so the hidden entries take no room in the menu.
        if(ResourceUtil.isWechatInstall(activity)){
            tvWechat.setVisibility(View.VISIBLE);
            tvCircle.setVisibility(View.VISIBLE);
        } else {
            tvWechat.setVisibility(View.GONE);
            tvCircle.setVisibility(View.GONE);
        }
	}
	
	private void initAction(){
		tvWechat.setOnClickListener(this);
		tvCircle.setOnClickListener(this);
		tvSina.setOnClickListener(this);
		tvQQ.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Any visible instance is dismissed before the window is shown again at the bottom of the
	 * given view's window, with zero offsets.
	 */
	public void show(View view) {
		if (this.mPopupWindow.isShowing()) {
			this.mPopupWindow.dismiss();
		}
		this.mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 显示位置
	}
	
	@Override
	public void onClick(View v) {
		// wechatShare maps 0 to a chat session and 1 to the timeline.
		if(v.getId() == R.id.tvWechat){
			mPopupWindow.dismiss();
			wechatShare(0);
		} else if(v.getId() == R.id.tvCircle){
            mPopupWindow.dismiss();
            wechatShare(1);
		} else if(v.getId() == R.id.tvSina){
			mPopupWindow.dismiss();
            // For any other host activity, a Sina tap only dismisses the menu.
            if(activity instanceof AboutUsActivity || activity instanceof ShopDetailActivity){
                if(!SinaWeibo.isValid()){
                    // This branch starts a login and sends nothing; sharing happens only on a
                    // later tap once isValid() returns true.
                    SinaWeibo.getInstance().login(activity);
                } else {
                    // The activity's sendSinaWeibo runs on this new thread, not on the UI thread.
                    new Thread(){
                        @Override
                        public void run() {
                            // The cast is safe only because the check above limits the host to
                            // these two activity types.
                            if(activity instanceof ShopDetailActivity){
                                ((ShopDetailActivity) activity).sendSinaWeibo();
                            } else {
                                ((AboutUsActivity) activity).sendSinaWeibo();
                            }
                        }
                    }.start();
                }
			}
		} else if(v.getId() == R.id.tvQQ){
			mPopupWindow.dismiss();
            if(activity instanceof AboutUsActivity || activity instanceof ShopDetailActivity){
                // As with Sina, sendQQShare runs on a background thread, and only for the two
                // supported host activities.
                new Thread(){
                    @Override
                    public void run() {
                        if(activity instanceof ShopDetailActivity){
                            ((ShopDetailActivity) activity).sendQQShare();
                        } else {
                            ((AboutUsActivity) activity).sendQQShare();
                        }
                    }
                }.start();
            }
		} else if(v.getId() == R.id.cancel_btn){
			mPopupWindow.dismiss();
		}
	}

    /**
     * Sends a webpage share built from the account's share URL, or a fixed fallback address when
     * that URL is null or empty. For example, flag 1 selects WXSceneTimeline, and any flag other
     * than 0 does the same.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        if(!TextUtils.isEmpty(AccountUtil.getShareUrl(activity))){
            webpage.webpageUrl = AccountUtil.getShareUrl(activity);
        } else {
            webpage.webpageUrl = "http://www.shareapp.example";
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getShareTitle();
        msg.description = getShareContent();
        // The launcher icon is decoded again on every share and used as the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Protected so that subclasses can supply a different title and description for WeChat shares.
     */
    protected String getShareTitle() {
        return activity.getString(R.string.share);
    }

    protected String getShareContent() {
        return activity.getString(R.string.share_content);
    }
    
}
