package com.welrolio.kaka;

/**
 * The screens' base: no title bar, BACK and a right fling close with the tail slide.
 */
public class BaseActivity extends BaseFragmentActivity {

	@Override
	public ActivityAnimationType getActivityFinishAnimationType() {
		return ActivityAnimationType.ActivityAnim;
	}
}
