package com.welrolio.kaka.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages slide away to the left over the next page, which waits in place, shrunk and faded,
 * until it is uncovered. Meant for a ViewPager that draws its pages in reverse order.
 */
public class StackTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position > 0 && position < 1) {
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setTranslationX(-page.getWidth() * position);
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setAlpha(1 - position);
		} else {
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setAlpha(1);
		}
	}
}
