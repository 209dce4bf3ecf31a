package com.welrolio.kaka;

/**
 * The screens' base: no title bar, BACK closes with the tail slide, and so does a right fling
 * on a screen that calls enableGestureHelp().
 */
public class BaseActivity extends BaseFragmentActivity {

	@Override
	public ActivityAnimationType getActivityFinishAnimationType() {
		return ActivityAnimationType.ActivityAnim;
	}
}
