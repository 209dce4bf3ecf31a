/*
 * Provides an abstract FragmentActivity base that removes the window title, can turn a right fling
 * into closing the screen, and pairs starting and finishing activities with slide transitions.
 * Subclasses choose the exit transition through getActivityFinishAnimationType, which both the
 * BACK key path in onKeyDown and the fling listener use to pick finishActivity(true),
 * finishActivity(false) or plain finish. Gesture handling stays off until a subclass calls
 * enableGestureHelp; after that, dispatchTouchEvent feeds every event to the GestureHelper.
 */
package com.welrolio.kaka;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.welrolio.kaka.utils.GestureHelper;

public abstract class BaseFragmentActivity extends FragmentActivity  {
    /**
     * mIsSceneEffective 标识当前界面是否有效:
     * onResume后为true
     * finish后为false
     * */
    protected boolean mIsSceneEffective = false;
    /**
     * GestureHelper类 用于实现对activity的整体滑动效果
     */
    private GestureHelper mGestureHelper;

    /**
     * 标识是否启用整体滑动效果
     */
    private boolean    mIsUserGestureHelper = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses need to
        // call super.onCreate before their own setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The helper is built on every create, but it only receives events once enableGestureHelp
        // has set the flag that dispatchTouchEvent checks.
        initGestureHelper();        // 初始化整体滑动
    }

    /**
     * 实现整体滑动右滑时，弹出动画效果
     */
    private void initGestureHelper() {
        mGestureHelper = new GestureHelper(this);
        mGestureHelper.setOnFlingListener(new GestureHelper.OnFlingListener() {

            @Override
            public void OnFlingRight() {
                // 整体右滑时触发，判断Actiity切换的类型，是整体切换还是尾部切换，
                if (getActivityFinishAnimationType() == ActivityAnimationType.TaskAnim) {
                    finishActivity(true);
                } else if (getActivityFinishAnimationType() == ActivityAnimationType.ActivityAnim) {
                    finishActivity(false);
                } else {
                    finish();
                }
            }

            @Override
            public void OnFlingLeft() {
            }

        });
    }

    /**
     * 注册是否启用整体滑动
     */
    protected void enableGestureHelp() {
        // No method clears this flag, so once a subclass turns the gesture on, it stays on for the
        // rest of this instance.
        mIsUserGestureHelper = true;
    }

    /**
     * With the gesture on, every touch that no view consumed is reported as handled, so the
     * superclass handling never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dispatchTouchEvent has already fed the helper this event.
        return mIsUserGestureHelper || super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event before normal dispatch, and its return value is ignored, so
        // child views still get the same event.
        if (mIsUserGestureHelper) {
            mGestureHelper.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到Activity, 比如之前按HOME键, 那么此时在回到应用程序, 设置此标志位为true
        mIsSceneEffective = true;
    }

    /**
     * 获取资源字符串
     * @param resourceID
     * @return
     */
    public String getResString(int resourceID) {
        return getResources().getString(resourceID);
    }

    /**
     * 点回activity栈的上层一个activity
     */
    @Override
    public void finish() {
        super.finish();
        mIsSceneEffective = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the helper also drops its anonymous listener, which refers back to this
        // activity.
        mGestureHelper = null;
    }


    /**
     * 带退出动画的finish
     *
     * @param isAnim
     *            为true时使用整体切换动画，反之使用尾部切换动画
     **/
    public void finishActivity(boolean isAnim) {
        // This calls super.finish rather than finish, so the flag has to be cleared here too.
        // overridePendingTransition must follow the finish call for the exit pair to apply to this
        // close.
        super.finish();
        mIsSceneEffective = false;
        if (isAnim) {
            overridePendingTransition(R.anim.task_slide_in_left_anim, R.anim.task_slide_out_right_anim);
        } else {
            overridePendingTransition(R.anim.activity_slide_in_left_anim, R.anim.activity_slide_out_right_anim);
        }
    }

    /**
     * 子类返回退出当前界面时使用的动画类型（BACK键和右滑时使用）<br/>
     * 返回ActivityAnimationType.TaskAnim时调用finishActivity(true)<br/>
     * 返回ActivityAnimationType.ActivityAnim时调用finishActivity(false)<br/>
     * 其他情况直接finish()
     *
     * @return
     */
    public abstract ActivityAnimationType getActivityFinishAnimationType();

    /**
     * 按指定动画类型启动Activity
     *
     * @param intent
     * @param type
     */
    public void startActivity(Intent intent, ActivityAnimationType type) {
        // The transition is overridden right after the start call. NonAnim sets no pair, which
        // leaves the system default transition rather than no animation at all.
        startActivity(intent);
        if (type == ActivityAnimationType.TaskAnim) {
            overridePendingTransition(R.anim.task_slide_in_right_anim, R.anim.task_slide_out_left_anim);
        } else if (type == ActivityAnimationType.ActivityAnim) {
            overridePendingTransition(R.anim.activity_slide_in_right_anim, R.anim.activity_slide_out_left_anim);
        } else if (type == ActivityAnimationType.EnterAnim) {
            overridePendingTransition(R.anim.enter_app_in_anim, R.anim.enter_app_out_anim);
        }
    }

    /**
     * Same type-to-animation mapping as startActivity; the result comes back later to
     * onActivityResult under requestCode.
     */
    public void startActivityForResult(Intent intent, int requestCode, ActivityAnimationType type) {
        startActivityForResult(intent, requestCode);
        if (type == ActivityAnimationType.TaskAnim) {
            overridePendingTransition(R.anim.task_slide_in_right_anim, R.anim.task_slide_out_left_anim);
        } else if (type == ActivityAnimationType.ActivityAnim) {
            overridePendingTransition(R.anim.activity_slide_in_right_anim, R.anim.activity_slide_out_left_anim);
        } else if (type == ActivityAnimationType.EnterAnim) {
            overridePendingTransition(R.anim.enter_app_in_anim, R.anim.enter_app_out_anim);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivityFinishAnimationType() == ActivityAnimationType.TaskAnim) {
                finishActivity(true);
            } else if (getActivityFinishAnimationType() == ActivityAnimationType.ActivityAnim) {
                finishActivity(false);
            } else {
                finish();
            }
            // BACK is always consumed after finishing, so the default key handling never calls
            // finish a second time.
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }
}
