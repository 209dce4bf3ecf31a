package server;

import static server.Data.fail;
import static server.Data.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The forum: modules, posts, replies, likes, photos. */
final class Forum {

	private static final String NO_LOGIN = "请先登录";

	private Forum() {
	}

	static void register(Map<String, Function<Req, JSONObject>> routes, Data d) {
		routes.put("/inter/bbs/listMoudles", r -> ok(d.bbsModules));
		routes.put("/inter/bbs/listRecommend", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : d.posts) {
				if (p.getIntValue("recommend") == 1 && (r.text("city_id").isEmpty() || r.text("city_id").equals(p.getString("city_id")))) {
					out.add(post(d, p, d.asker(r)));
				}
			}
			Collections.reverse(out);
			return ok(out);
		});
		routes.put("/inter/bbs/list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : d.posts) {
				if ((r.text("city_id").isEmpty() || r.text("city_id").equals(p.getString("city_id")))
						&& (r.text("module_id").isEmpty() || r.text("module_id").equals(p.getString("module_id")))) {
					out.add(post(d, p, d.asker(r)));
				}
			}
			Collections.reverse(out);
			return ok(Data.page(out, r.num("pageNumber", 1)));
		});
		routes.put("/inter/bbs/get", r -> {
			JSONObject p = Data.byId(d.posts, r.num("id", 0));
			return p == null ? fail("帖子不存在") : ok(post(d, p, d.asker(r)));
		});
		routes.put("/inter/bbs/getReplys", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject reply : d.replies) {
				if (reply.getIntValue("bbs_id") == r.num("id", 0)) {
					out.add(reply(d, reply));
				}
			}
			return ok(Data.page(out, r.num("pageNumber", 1)));
		});
		routes.put("/inter/favorite/save", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			JSONObject p = Data.byId(d.posts, r.num("id", 0));
			if (p == null) {
				return fail("帖子不存在");
			}
			String key = "bbs:" + p.getIntValue("id");
			boolean has = d.favs(u).contains(key);
			if (r.text("deal").equals("1")) {
				if (has) {
					return fail("已经赞过了");
				}
				d.favs(u).add(key);
				p.put("favorites", p.getIntValue("favorites") + 1);
				return ok("点赞成功");
			}
			if (!has) {
				return fail("还没有赞过");
			}
			d.favs(u).remove(key);
			p.put("favorites", p.getIntValue("favorites") - 1);
			return ok("已取消赞");
		});
		routes.put("/inter/bbs/uploadBBSFile", r -> {
			List<String> urls = d.store(r);
			return urls.isEmpty() ? fail("没有收到文件") : ok(String.join(",", urls));
		});
		routes.put("/inter/bbs/save", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			if (r.text("content").isEmpty()) {
				return fail("内容不能为空");
			}
			JSONObject p = entry(d, r, u);
			p.put("module_id", r.num("module_id", 0));
			p.put("recommend", 0);
			p.put("favorites", 0);
			d.posts.add(p);
			return ok("发帖成功");
		});
		routes.put("/inter/bbs/saveReply", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			JSONObject p = Data.byId(d.posts, r.num("id", 0));
			if (p == null) {
				return fail("帖子不存在");
			}
			if (r.text("content").isEmpty()) {
				return fail("内容不能为空");
			}
			JSONObject reply = entry(d, r, u);
			reply.put("bbs_id", p.getIntValue("id"));
			d.replies.add(reply);
			return ok("回复成功");
		});
		routes.put("/inter/bbs/listMy", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			List<JSONObject> mine = new ArrayList<>(), myReplies = new ArrayList<>();
			for (JSONObject p : d.posts) {
				if (p.getIntValue("user_id") == u.getIntValue("id")) {
					mine.add(post(d, p, u));
				}
			}
			for (JSONObject reply : d.replies) {
				if (reply.getIntValue("user_id") == u.getIntValue("id")) {
					myReplies.add(reply(d, reply));
				}
			}
			Collections.reverse(mine);
			Collections.reverse(myReplies);
			JSONObject o = new JSONObject(true);
			o.put("myBBS", Data.page(mine, r.num("pageNumber", 1)));
			o.put("myBBSReplys", Data.page(myReplies, r.num("pageNumber", 1)));
			return ok(o);
		});
	}

	/** The fields a new post and a new reply share. */
	private static JSONObject entry(Data d, Req r, JSONObject u) {
		JSONObject e = new JSONObject(true);
		e.put("id", d.newId());
		e.put("user_id", u.getIntValue("id"));
		e.put("city_id", r.num("city_id", 0));
		e.put("content", r.text("content"));
		e.put("images", Data.urls(r.get("images")));
		e.put("create_time", Data.now());
		return e;
	}

	/** A post as the app reads it, with its author, reply count and the asker's like. */
	private static JSONObject post(Data d, JSONObject p, JSONObject asker) {
		JSONObject o = Data.copy(p);
		d.putAuthor(o, p.getIntValue("user_id"));
		int replys = 0;
		for (JSONObject reply : d.replies) {
			replys += reply.getIntValue("bbs_id") == p.getIntValue("id") ? 1 : 0;
		}
		o.put("replys", replys);
		o.put("is_favorite", asker != null && d.favs(asker).contains("bbs:" + p.getIntValue("id")) ? 1 : 0);
		o.put("images", Data.images(p.getJSONArray("images")));
		return o;
	}

	private static JSONObject reply(Data d, JSONObject reply) {
		JSONObject o = Data.copy(reply);
		d.putAuthor(o, reply.getIntValue("user_id"));
		o.put("images", Data.images(reply.getJSONArray("images")));
		return o;
	}
}
