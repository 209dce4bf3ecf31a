/*
 * Robolectric tests that drive the shop tab of MainActivity, the FoodActivity and BuildActivity
 * list screens, and their detail screens against a ReplacementServer that setUp starts and
 * tearDown stops around every test. The tests open a screen, wait until rows or banner titles read
 * back through the list adapters match, tap filter panels through pick, and check the Intents the
 * screens start. The helpers find views by position: adapter position 0 of a list is the header
 * holding the banner ViewFlow, and rows start at 1. One test points the static Constant.URL_BASE
 * at a path under "/offline" so that first loads fail, then restores it.
 */
package com.welrolio.kaka.shops;

import static com.welrolio.kaka.Screens.next;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.BuildActivity;
import com.welrolio.kaka.activity.BuildDetailActivity;
import com.welrolio.kaka.activity.BuildInfoActivity;
import com.welrolio.kaka.activity.CitysActivity;
import com.welrolio.kaka.activity.FoodActivity;
import com.welrolio.kaka.activity.FoodDetailActivity;
import com.welrolio.kaka.activity.HtmlActivity;
import com.welrolio.kaka.activity.LocationActivity;
import com.welrolio.kaka.activity.MainActivity;
import com.welrolio.kaka.activity.RecommendActivity;
import com.welrolio.kaka.activity.ShopDetailActivity;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.fragment.FragmentShop;
import com.welrolio.kaka.logic.FragmentMainLogic;
import com.welrolio.kaka.logic.ShopLogic;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.view.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

/** The shop tab, the food/hotel/clothes/travel and building lists, their details, a city change. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListsTest {

	private ReplacementServer server;
	/**
	 * Robolectric's application, used to build intents, read string resources and reach the
	 * SerialManager cache.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = Net.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static boolean errorShown(Activity a) {
		// Treats child 2 of multiStateView as the error view, so this depends on that child order
		// in the layout.
		return ((ViewGroup) a.findViewById(R.id.multiStateView)).getChildAt(2).getVisibility() == View.VISIBLE;
	}

	/**
	 * Tests also check this wrapper's own visibility, apart from its inner ListView.
	 */
	private static PullToRefreshListView refresh(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
	}

	/** The list's rows by name, after the header row. */
	private static String names(ListView lv) {
		StringBuilder out = new StringBuilder();
		// Starts at 1 to skip the header and builds each row's view afresh with a null
		// convertView, ending every name with a comma: two rows give "A,B," and no rows give "".
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			out.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText()).append(',');
		}
		return out.toString();
	}

	/** Waits until the list shows the given rows. */
	private static void waitForRows(ListView lv, String rows) {
		// The whole string is compared, so the rows' order, their count and the trailing comma
		// must all match.
		Net.waitFor(() -> names(lv).equals(rows));
	}

	/** Opens a filter tab and taps the named rows, one per list of the panel (left, then right). */
	private static void pick(Activity a, int tab, String... rows) {
		// Child 0 of expandTab holds the tab buttons, and child 1 holds the panel that the click
		// opens; the tests pass category names at tab 0 and area names at tab 2.
		ViewGroup expand = (ViewGroup) a.findViewById(R.id.expandTab);
		((ViewGroup) expand.getChildAt(0)).getChildAt(tab).performClick();
		View panel = ((ViewGroup) expand.getChildAt(1)).getChildAt(0);
		// The first name goes to the left list and the second to the right one, so at most two
		// names may be given.
		int[] lists = { R.id.listView, R.id.listView2 };
		for (int i = 0; i < rows.length; i++) {
			ListView list = (ListView) panel.findViewById(lists[i]);
			int row = 0;
			// The search has no bound, so the name must be one of the adapter's items.
			while (!rows[i].equals(list.getAdapter().getItem(row))) {
				row++;
			}
			// Clicks with the freshly built row view and passes the row index as both position and
			// id.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
	}

	private static String banner(ListView lv, int i) {
		// The banners live in the header at position 0; a missing flow, one with no adapter or one
		// not visible all read as null, which the city-change test relies on.
		ViewFlow flow = (ViewFlow) lv.getAdapter().getView(0, null, lv).findViewById(R.id.vfBanners);
		return flow == null || flow.getAdapter() == null || flow.getVisibility() != View.VISIBLE ? null
				: ((BannerBean.BannerDataBean) flow.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void shopTabShowsItsBannersFiltersPagesAndOpensEachKind() {
		// Saves a main banner and an empty shop page to SerialManager before MainActivity opens.
		SerialManager.saveMainBannerBean(app, FragmentMainLogic.parseBanners("{\"code\":0,\"data\":[{\"title\":\"首页旧横幅\"}]}"));
		SerialManager.saveShopBeans(app, ShopLogic.parseShops("{\"code\":0,\"data\":{\"list\":[],\"pageNumber\":1,\"totalPage\":0}}"));
		MainActivity main = open(MainActivity.class, MainActivity.createIntent(app));
		Net.settle();
		main.findViewById(R.id.tab_rb_2).performClick();
		// Runs the pending main-looper work so that the shop fragment's views exist before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.main_tab_spell), ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
		ListView lv = refresh(main).getRefreshableView();
		// Waits on the second banner, then checks the first, so both come from the server.
		Net.waitFor(() -> "滨湖世纪城火热开盘".equals(banner(lv, 1)));
		assertEquals("卡卡城市指南", banner(lv, 0));
		// With no rows loaded yet, the list wrapper is GONE; it turns VISIBLE once the "不限" pick
		// loads ten rows.
		assertEquals(View.GONE, refresh(main).getVisibility());

		// Filter tabs are added after opening, so pick must wait until expandTab has children.
		Net.waitFor(() -> ((ViewGroup) main.findViewById(R.id.expandTab)).getChildCount() > 0);
		pick(main, 1, "不限");
		waitForRows(lv, "刘鸿盛冬菇鸡饺,庐州大酒店,小龙坎火锅(四牌楼店),杰克琼斯(银泰店),四牌楼旺铺,雅戈尔(鼓楼店),三孝口商业广场,包公园,老乡鸡(三孝口店),如家快捷酒店(四牌楼店),");
		assertEquals(View.VISIBLE, refresh(main).getVisibility());
		FragmentShop tab = (FragmentShop) main.getSupportFragmentManager().findFragmentByTag("shop");
		tab.onPullUpToRefresh(refresh(main));
		// Pulling up adds the next page: 21 is the header plus two pages of 10 rows.
		Net.waitFor(() -> lv.getAdapter().getCount() == 21);

		pick(main, 2, "滨湖新区");
		waitForRows(lv, "万达文华酒店,滨湖世纪城,ONLY(万达店),必胜客(滨湖店),");
		// The area tab's label takes the picked name.
		assertEquals("滨湖新区", ((TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.expandTab)).getChildAt(0)).getChildAt(2)).getText().toString());
		pick(main, 0, "美食");
		// The category pick keeps the area pick, so one row is in both.
		waitForRows(lv, "必胜客(滨湖店),");

		// Position 1 is the first row after the header, and a shop row opens ShopDetailActivity
		// with the shop id as a string.
		lv.performItemClick(null, 1, 0);
		Intent shop = next(main);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("6", shop.getStringExtra("id"));
		pick(main, 0, "全部");
		waitForRows(lv, "万达文华酒店,滨湖世纪城,ONLY(万达店),必胜客(滨湖店),");
		// Position 2 is a building row, which opens BuildDetailActivity instead.
		lv.performItemClick(null, 2, 0);
		Intent build = next(main);
		assertEquals(BuildDetailActivity.class.getName(), build.getComponent().getClassName());
		assertEquals("16", build.getStringExtra("id"));

		tab.onPullDownToRefresh(refresh(main));
		// Pulling down reloads the first page under the current filters, and the cached shop list
		// then holds its 4 rows.
		Net.waitFor(() -> SerialManager.getShopBeans(app).getData().getList().size() == 4);
	}

	@Test
	public void foodListFiltersByItsOwnCategoriesCallsAndOpensTheShop() {
		// The "food" argument picks the kind of place, and only food shops are listed.
		FoodActivity food = open(FoodActivity.class, FoodActivity.createIntent(app, "food"));
		ListView lv = refresh(food).getRefreshableView();
		waitForRows(lv, "刘鸿盛冬菇鸡饺,小龙坎火锅(四牌楼店),老乡鸡(三孝口店),王品牛排(政务区店),甜蜜时光甜品,必胜客(滨湖店),");
		assertEquals(app.getString(R.string.fragment_main_menu_2), text(food.getWindow().getDecorView(), R.id.tvTitle));
		Net.waitFor(() -> "合肥美食地图".equals(banner(lv, 0)));

		// A two-level category: "中餐" in the left list, then "徽菜小吃" in the right one.
		pick(food, 0, "中餐", "徽菜小吃");
		waitForRows(lv, "刘鸿盛冬菇鸡饺,老乡鸡(三孝口店),");
		// The area filter is added on top of the category, leaving the one row that is in both.
		pick(food, 2, "三孝口");
		waitForRows(lv, "老乡鸡(三孝口店),");

		// The call button in row 1 starts ACTION_CALL with a tel: URI holding that shop's phone
		// number.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnCall).performClick();
		Intent call = next(food);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0551-62001001", call.getDataString());
		lv.performItemClick(null, 1, 0);
		Intent shop = next(food);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
		// The detail intent carries the kind that was passed to FoodActivity.
		assertEquals("food", shop.getStringExtra("type"));
	}

	@Test
	public void buildingListAndDetailShowPriceStateInformationRecommendCallAndMap() {
		BuildActivity list = open(BuildActivity.class, BuildActivity.createIntent(app));
		ListView lv = refresh(list).getRefreshableView();
		waitForRows(lv, "四牌楼旺铺,三孝口商业广场,天鹅湖花园,翡翠湖别墅,滨湖世纪城,");
		Net.waitFor(() -> "楼盘团购".equals(banner(lv, 0)));
		pick(list, 0, "住宅", "普通住宅");
		waitForRows(lv, "天鹅湖花园,滨湖世纪城,");
		// Row 2 after the filter is "滨湖世纪城", and its price is shown with the "元/㎡" suffix.
		assertEquals("12000元/㎡", text(lv.getAdapter().getView(2, null, lv), R.id.tvPrice));

		lv.performItemClick(null, 2, 0);
		// Opens the detail from the Intent the list started, so the building id flows through
		// unchanged.
		BuildDetailActivity detail = open(BuildDetailActivity.class, next(list));
		ListView dl = (ListView) detail.findViewById(R.id.lvDetail);
		// The header view is built once, so the wait relies on the adapter filling that same view
		// when the data arrives.
		View head = dl.getAdapter().getView(0, null, dl);
		Net.waitFor(() -> "滨湖世纪城".equals(text(head, R.id.tvName)));
		assertEquals("12000元/㎡", text(head, R.id.tvPrice));
		assertEquals("在售", text(head, R.id.tvState));

		head.findViewById(R.id.btnInformation).performClick();
		Intent html = next(detail);
		assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
		// The information button hands its page to HtmlActivity as an "html" extra.
		assertTrue(html.getStringExtra("html").contains("<h3>滨湖世纪城</h3>"));
		detail.findViewById(R.id.btnRecommend).performClick();
		Intent recommend = next(detail);
		assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
		// The recommend screen gets the building's id and name as extras.
		assertEquals("16", recommend.getStringExtra("buildId"));
		assertEquals("滨湖世纪城", recommend.getStringExtra("buildName"));
		head.findViewById(R.id.btnPhone).performClick();
		assertEquals("tel:0551-62005001", next(detail).getDataString());
		head.findViewById(R.id.btnAddress).performClick();
		Intent map = next(detail);
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		// The map screen gets the coordinates as string extras.
		assertEquals("31.745", map.getStringExtra("lat"));
		assertEquals("117.285", map.getStringExtra("lng"));
	}

	@Test
	public void aFilterAfterAFailedFirstLoadShowsItsRows() {
		open(BuildActivity.class, BuildActivity.createIntent(app));
		// Loads the categories into SerialManager while online, because the screens opened next
		// fail their loads and pick still needs filter rows.
		Net.waitFor(() -> SerialManager.getCategoryBean(app) != null);
		String online = Constant.URL_BASE;
		// Both screens below are opened while every request goes to the failing base; it is
		// restored only after both show their error view.
		Constant.URL_BASE = online + "/offline";
		FoodActivity food = open(FoodActivity.class, FoodActivity.createIntent(app, "hotel"));
		BuildActivity build = open(BuildActivity.class, BuildActivity.createIntent(app));
		Net.waitFor(() -> errorShown(food) && errorShown(build));
		Constant.URL_BASE = online;

		// The picks after restoring succeed, so each list shows its single "三孝口" row and its
		// wrapper becomes visible.
		pick(food, 2, "三孝口");
		pick(build, 2, "三孝口");
		waitForRows(refresh(food).getRefreshableView(), "庐州大酒店,");
		waitForRows(refresh(build).getRefreshableView(), "三孝口商业广场,");
		assertEquals(View.VISIBLE, refresh(food).getVisibility());
		assertEquals(View.VISIBLE, refresh(build).getVisibility());
	}

	@Test
	public void aCityChangeDropsTheOldCitysBuildingBanners() {
		MainActivity main = open(MainActivity.class, MainActivity.createIntent(app));
		// btn1 on the main screen starts BuildActivity.
		main.findViewById(R.id.btn1).performClick();
		BuildActivity hefei = open(BuildActivity.class, next(main));
		Net.waitFor(() -> "楼盘团购".equals(banner(refresh(hefei).getRefreshableView(), 0)));

		main.findViewById(R.id.tvCity).performClick();
		CitysActivity citys = open(CitysActivity.class, next(main));
		ListView lv = (ListView) citys.findViewById(R.id.lvCitys);
		// The city list has three entries; position 1 picks the second, and picking one finishes
		// CitysActivity.
		Net.waitFor(() -> lv.getAdapter().getCount() == 3);
		lv.performItemClick(null, 1, 1);
		assertTrue(citys.isFinishing());

		main.findViewById(R.id.btn1).performClick();
		BuildActivity wuhu = open(BuildActivity.class, next(main));
		ListView rows = refresh(wuhu).getRefreshableView();
		waitForRows(rows, "镜湖新城,");
		// The new city's building banner cache is empty, so the header shows no banner and
		// banner() gives null.
		Net.waitFor(() -> SerialManager.getBuildBannerBean(app) != null && SerialManager.getBuildBannerBean(app).getData().isEmpty());
		assertNull(banner(rows, 0));
	}

	@Test
	public void foodDetailAndBuildingInfoOpenFromTheirIntents() {
		FoodDetailActivity food = open(FoodDetailActivity.class, FoodDetailActivity.createIntent(app, "1", "food"));
		View root = food.getWindow().getDecorView();
		Net.waitFor(() -> "老乡鸡(三孝口店)".equals(text(root, R.id.tvName)));
		// The phone number is shown through the shop_detail_phone_format string.
		assertEquals(app.getString(R.string.shop_detail_phone_format, "0551-62001001"), text(root, R.id.tvPhone));
		assertEquals("会员到店九折", text(root, R.id.tvDiscount));
		BuildInfoActivity info = open(BuildInfoActivity.class, BuildInfoActivity.createIntent(app));
		assertEquals(app.getString(R.string.build_info_title), text(info.getWindow().getDecorView(), R.id.tvTitle));
	}
}
