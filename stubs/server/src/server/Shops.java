package server;

import static server.Data.fail;
import static server.Data.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Cities, banners, shop types, shop lists and details, comments, favourites, the phone book. */
final class Shops {

	private static final String NO_LOGIN = "请先登录";

	private Shops() {
	}

	static void register(Map<String, Function<Req, JSONObject>> routes, Data d) {
		routes.put("/inter/app/listCity", r -> ok(d.cities));
		routes.put("/inter/ad/list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject b : d.banners) {
				if (b.getString("type").equals(r.text("type")) && matches(r, "city_id", b)) {
					out.add(b);
				}
			}
			return ok(out);
		});
		routes.put("/inter/shop/getShopType", r -> ok(d.seed.getJSONObject("shopTypes")));
		routes.put("/inter/shop/getShopModule", r -> ok(d.seed.getJSONArray("shopModules")));
		routes.put("/inter/shop/listAllShop", r -> ok(list(d, r, r.text("type"))));
		routes.put("/inter/shop/listFood", r -> ok(list(d, r, "food")));
		routes.put("/inter/shop/listHotel", r -> ok(list(d, r, "hotel")));
		routes.put("/inter/shop/listClothes", r -> ok(list(d, r, "clothes")));
		routes.put("/inter/shop/listTravel", r -> ok(list(d, r, "travel")));
		routes.put("/inter/shop/listBuilding", r -> ok(list(d, r, "building")));
		routes.put("/inter/shop/listRecommend", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject s : d.shops) {
				if (s.getString("type").equals("building")) {
					out.add(row(s, 0));
				}
			}
			return ok(out);
		});
		routes.put("/inter/shop/get", r -> {
			JSONObject s = Data.byId(d.shops, r.num("id", 0));
			if (s == null) {
				return fail("商家不存在");
			}
			JSONObject o = Data.copy(s);
			JSONObject u = d.asker(r);
			o.put("is_style", u != null && d.favs(u).contains(key(s)) ? 1 : 0);
			return ok(o);
		});
		routes.put("/inter/comment/list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : d.comments) {
				if (c.getIntValue("obj_id") == r.num("id", 0) && (r.text("type").isEmpty() || c.getString("obj_type").equals(r.text("type")))) {
					JSONObject o = Data.copy(c);
					d.putAuthor(o, c.getIntValue("user_id"));
					out.add(o);
				}
			}
			Collections.reverse(out);
			return ok(Data.page(out, r.num("pageNumber", 1)));
		});
		routes.put("/inter/comment/save", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			JSONObject s = Data.byId(d.shops, r.num("id", 0));
			if (s == null) {
				return fail("商家不存在");
			}
			if (r.text("content").isEmpty()) {
				return fail("评论内容不能为空");
			}
			JSONObject c = new JSONObject(true);
			c.put("id", d.newId());
			c.put("obj_id", s.getIntValue("id"));
			c.put("obj_type", s.getString("type"));
			c.put("user_id", u.getIntValue("id"));
			c.put("content", r.text("content"));
			c.put("create_time", Data.now());
			d.comments.add(c);
			return ok("评论成功");
		});
		routes.put("/inter/comment/listMyComment", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : d.comments) {
				if (c.getIntValue("user_id") == u.getIntValue("id")) {
					JSONObject o = Data.copy(c);
					JSONObject s = Data.byId(d.shops, c.getIntValue("obj_id"));
					o.put("name", s == null ? "" : s.getString("name"));
					out.add(o);
				}
			}
			Collections.reverse(out);
			return ok(Data.page(out, r.num("pageNumber", 1)));
		});
		routes.put("/inter/favorite/saveStyle", r -> saveStyle(d, r));
		routes.put("/inter/shop/listMyStyles", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			List<JSONObject> out = new ArrayList<>();
			for (Object f : d.favs(u)) {
				String[] k = f.toString().split(":");
				JSONObject s = Data.byId(d.shops, Integer.parseInt(k[1]));
				if (!k[0].equals("bbs") && s != null) {
					out.add(row(s, 0));
				}
			}
			Collections.reverse(out);
			return ok(Data.page(out, r.num("pageNumber", 1)));
		});
		routes.put("/inter/shop/getBook", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject b : d.book) {
				if (matches(r, "city_id", b)) {
					out.add(b);
				}
			}
			return ok(Data.page(out, r.num("pageNumber", 1)));
		});
	}

	/** Adds ("deal"=1) or removes ("deal"=0) the asker's favourite shop. */
	private static JSONObject saveStyle(Data d, Req r) {
		JSONObject u = d.asker(r);
		if (u == null) {
			return fail(NO_LOGIN);
		}
		JSONObject s = Data.byId(d.shops, r.num("id", 0));
		if (s == null) {
			return fail("商家不存在");
		}
		boolean has = d.favs(u).contains(key(s));
		if (r.text("deal").equals("1")) {
			if (has) {
				return fail("已经收藏过了");
			}
			d.favs(u).add(key(s));
			return ok("收藏成功");
		}
		if (!has) {
			return fail("还没有收藏");
		}
		d.favs(u).remove(key(s));
		return ok("已取消收藏");
	}

	private static String key(JSONObject shop) {
		return shop.getString("type") + ":" + shop.getIntValue("id");
	}

	/** True when the request does not narrow by this key, or the row has the asked value. */
	private static boolean matches(Req r, String key, JSONObject row) {
		String v = r.text(key);
		return v.isEmpty() || v.equals("0") || v.equals(row.getString(key));
	}

	/**
	 * The page of shops of the kind ("" = every kind) that the filters keep: city_id, circle_id,
	 * first_type_id, second_type_id, name (part of the name or address) and distant (metres
	 * from lat/lng). With lat/lng the nearest come first.
	 */
	private static JSONObject list(Data d, Req r, String kind) {
		double lat = r.dbl("lat"), lng = r.dbl("lng"), max = r.dbl("distant");
		boolean located = !Double.isNaN(lat + lng);
		String name = r.text("name");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject s : d.shops) {
			if (!kind.isEmpty() && !kind.equals(s.getString("type"))) {
				continue;
			}
			if (!matches(r, "city_id", s) || !matches(r, "circle_id", s) || !matches(r, "first_type_id", s)
					|| !matches(r, "second_type_id", s)) {
				continue;
			}
			if (!name.isEmpty() && !s.getString("name").contains(name) && !s.getString("address").contains(name)) {
				continue;
			}
			int dist = located ? (int) Data.distance(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")) : 0;
			if (located && max > 0 && dist > max) {
				continue;
			}
			out.add(row(s, dist));
		}
		if (located) {
			out.sort(Comparator.comparingInt(o -> o.getIntValue("distant")));
		}
		return Data.page(out, r.num("pageNumber", 1));
	}

	/** A list row: the shop without its long texts, with its distance. */
	private static JSONObject row(JSONObject s, int dist) {
		JSONObject o = Data.copy(s);
		o.remove("html");
		o.remove("content");
		o.put("distant", dist);
		return o;
	}
}
