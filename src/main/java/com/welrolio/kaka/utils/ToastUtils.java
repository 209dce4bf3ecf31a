/*
 * Shows short messages through one lazily created shared instance that reuses three Toast objects:
 * a plain system toast, a custom-view toast left at the default position, and a custom-view toast
 * placed by a given gravity. The two custom toasts get the same inflated view and TextView, so the
 * text set by the latest call is what both of them carry.
 */
package com.welrolio.kaka.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.kaka.R;

public class ToastUtils {
    protected View defineView;
    protected TextView defineText;
    protected Toast mMidToast;
    protected Toast mBotToast;
    /**
     * Created on the first getInstance call and kept for the life of the process; the Toasts it
     * holds live just as long.
     */
    private static ToastUtils mToastUtils;
    private Toast mToast;
    public static ToastUtils getInstance() {
        if (mToastUtils == null)
            mToastUtils = new ToastUtils();
        return mToastUtils;
    }

    public void showToast(Context context, String msg) {
        // A single Toast is reused so a new message replaces the visible one instead of queuing.
        // It holds the application context, so no screen is kept alive by it.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setText(msg);
        mToast.show();
    }

    public void showToast(Context context, int msgId) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        // A resource id is resolved through the toast's context. This toast is shared with the
        // String overload, whichever call creates it first.
        mToast.setText(msgId);
        mToast.show();
    }
    
    public void showBotToast(Context context, String text) {
    	showBotToast(context, text, Toast.LENGTH_LONG);
	}
    
    public void showBotToast(Context context, String text, int lengthLong) {
    	if (defineView == null) {
			// Inflated with a null root, so layout parameters on the layout's root element are not
			// applied.
			defineView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.page_define_toast, null);
			defineText = (TextView) defineView.findViewById(R.id.tvToast);
		}
		if (mBotToast == null) {
			mBotToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
			// The view is set only when the toast is first built; the duration on every call.
			mBotToast.setView(defineView);
		}
		// No gravity is set, so this toast keeps Toast's default placement near the bottom of the
		// screen.
		mBotToast.setDuration(lengthLong);
		defineText.setText(text);
		mBotToast.show();
	}

	public void showDefineToast(Context context, int resid) {
		showDefineToast(context, resid, Toast.LENGTH_LONG, Gravity.CENTER);
	}
	
	public void showDefineToast(Context context, String res) {
		showDefineToast(context, res, Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public void showDefineToast(Context context, int resid, int gr) {
		showDefineToast(context, resid, Toast.LENGTH_LONG, gr);
	}

	public void showDefineToast(Context context, int resid, int lengthLong, int gr) {
		// The resource id is turned into text here, and the String overload does all the showing.
		showDefineToast(context, context.getString(resid), lengthLong, gr);
	}

	public void showDefineToast(Context context, String res, int lengthLong, int gr) {
		if (defineView == null) {
			defineView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.page_define_toast, null);
			defineText = (TextView) defineView.findViewById(R.id.tvToast);
		}
		if (mMidToast == null) {
			mMidToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
			mMidToast.setView(defineView);
		}
		mMidToast.setDuration(lengthLong);
		defineText.setText(res);
		// Gravity and duration are applied on every call.
		mMidToast.setGravity(gr, 0, 0);
		mMidToast.show();
	}
}
