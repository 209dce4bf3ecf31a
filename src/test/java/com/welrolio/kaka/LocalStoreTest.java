/*
 * Checks the two local stores under Robolectric: the banner file cache in SerialManager and the
 * search history database in SearchHistoryDao. Each test writes through the real store, reads it
 * back and then clears it, so what is checked is what is actually stored.
 */
package com.welrolio.kaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.SearchBean;
import com.welrolio.kaka.db.SearchHistoryDao;
import com.welrolio.kaka.utils.SerialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	/**
	 * Builds a banner reply with a single item. The code decides whether the cache keeps it: the
	 * test below expects code 0 to be kept and code 3 to be ignored.
	 */
	private static BannerBean banner(int code, String title) {
		BannerBean.BannerDataBean item = new BannerBean.BannerDataBean();
		item.setTitle(title);
		List<BannerBean.BannerDataBean> data = new ArrayList<BannerBean.BannerDataBean>();
		data.add(item);
		BannerBean bean = new BannerBean();
		bean.setCode(code);
		bean.setData(data);
		return bean;
	}

	@Test
	public void fileCacheKeepsOnlyGoodRepliesUntilCleared() {
		Context c = RuntimeEnvironment.getApplication();
		// A fresh application has no cached main banner, so reading it gives null rather than an
		// empty bean.
		assertNull(SerialManager.getMainBannerBean(c));

		SerialManager.saveMainBannerBean(c, banner(0, "春节"));
		// Saving a reply with code 3 must not replace the cached one, so the title read back is
		// still the one from the code-0 reply.
		SerialManager.saveMainBannerBean(c, banner(3, "错误"));
		BannerBean cached = SerialManager.getMainBannerBean(c);
		assertNotNull(cached);
		assertEquals("春节", cached.getData().get(0).getTitle());
		// Main and shop banners are cached apart, so saving the main one leaves the shop cache
		// empty.
		assertNull(SerialManager.getShopBannerBean(c));

		SerialManager.clearMainBannerBean(c);
		assertNull(SerialManager.getMainBannerBean(c));
	}

	@Test
	public void searchHistoryKeepsEachKeyOnceUntilDeleted() {
		SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
		dao.addInfo("火锅");
		dao.addInfo("酒店");
		// Adding a key that is already stored must not make a second row, so three adds give two
		// entries. Their order is not checked.
		dao.addInfo("火锅");

		List<SearchBean> list = dao.getSearchHistorys();
		assertEquals(2, list.size());
		List<String> keys = new ArrayList<String>();
		for (SearchBean b : list) {
			keys.add(b.getSearchKey());
		}
		assertTrue(keys.contains("火锅"));
		assertTrue(keys.contains("酒店"));

		dao.deleteAll();
		assertTrue(dao.getSearchHistorys().isEmpty());
		dao.close();
	}
}
