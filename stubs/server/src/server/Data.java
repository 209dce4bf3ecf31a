package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The replacement server's state, kept in memory for the life of one server and seeded from the
 * resource /seed.json, where "{base}" stands for the server's base URL. Also the helpers that
 * the endpoint groups share: replies, paging, who is asking, distances, uploads.
 */
final class Data {

	static final int PAGE_SIZE = 10;

	static final class Blob {
		final String type;
		final byte[] bytes;

		Blob(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	final String base;
	final JSONObject seed;
	final List<JSONObject> users, cities, shops, comments, banners, book, bbsModules, posts, replies;
	final List<JSONObject> recommendations = new ArrayList<>();
	final JSONObject version;
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, Blob> uploads = new LinkedHashMap<>();
	final Random random = new SecureRandom();
	private int nextId = 1000;

	Data(String base) {
		this.base = base;
		String text;
		try (InputStream in = Data.class.getResourceAsStream("/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("seed.json is not on the class path");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		seed = JSON.parseObject(text.replace("{base}", base));
		users = list("users");
		cities = list("cities");
		shops = list("shops");
		comments = list("comments");
		banners = list("banners");
		book = list("book");
		bbsModules = list("bbsModules");
		posts = list("posts");
		replies = list("replies");
		version = seed.getJSONObject("version");
		setVersion(version.getIntValue("version_num"));
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : seed.getJSONArray(key)) {
			out.add((JSONObject) o);
		}
		return out;
	}

	void setVersion(int num) {
		version.put("version_num", num);
		version.put("pkg_location", base + "/files/kaka_" + num + ".apk");
	}

	int newId() {
		return ++nextId;
	}

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", 0);
		o.put("data", data);
		return o;
	}

	static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("code", 1);
		o.put("data", message);
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The 1-based page of the rows, as {list, pageNumber, totalPage, totalRow}. */
	static JSONObject page(List<?> rows, int pageNumber) {
		int p = Math.max(pageNumber, 1);
		int from = Math.min((p - 1) * PAGE_SIZE, rows.size());
		JSONObject o = new JSONObject(true);
		o.put("list", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))));
		o.put("pageNumber", p);
		o.put("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		o.put("totalRow", rows.size());
		return o;
	}

	static JSONObject byId(List<JSONObject> rows, int id) {
		for (JSONObject o : rows) {
			if (o.getIntValue("id") == id) {
				return o;
			}
		}
		return null;
	}

	static JSONObject copy(JSONObject o) {
		return JSON.parseObject(o.toJSONString());
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject u : users) {
			if (u.getString("mobile").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Who is asking: the user_id parameter when sent (-1 is nobody), else the session's user. */
	JSONObject asker(Req r) {
		if (r.params.containsKey("user_id")) {
			return byId(users, r.num("user_id", -1));
		}
		Integer sid = r.session == null ? null : sessions.get(r.session);
		return sid == null ? null : byId(users, sid);
	}

	JSONArray favs(JSONObject user) {
		return user.getJSONArray("favs");
	}

	String levelName(int point) {
		String name = "";
		for (Object o : seed.getJSONArray("levels")) {
			JSONObject l = (JSONObject) o;
			if (point >= l.getIntValue("min")) {
				name = l.getString("name");
			}
		}
		return name;
	}

	/** The user as the app reads it (UserBean.UserDataBean). */
	JSONObject userView(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"id", "name", "sex", "mobile", "icon_url", "point", "tag", "vip"}) {
			o.put(k, u.get(k));
		}
		o.put("level_name", levelName(u.getIntValue("point")));
		return o;
	}

	/** Puts the author's name, avatar and level on a post, reply or comment. */
	void putAuthor(JSONObject row, int userId) {
		JSONObject u = byId(users, userId);
		row.put("name", u == null ? "" : u.getString("name"));
		row.put("icon", u == null ? "" : u.getString("icon_url"));
		row.put("level_name", u == null ? "" : levelName(u.getIntValue("point")));
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Stores every file part of the request and gives back their URLs. */
	List<String> store(Req r) {
		List<String> urls = new ArrayList<>();
		for (Req.Part p : r.files) {
			String name = p.filename == null ? "file" : p.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
			String key = newId() + "_" + name;
			String type = URLConnection.guessContentTypeFromName(name);
			uploads.put(key, new Blob(type != null ? type : p.type != null ? p.type : "application/octet-stream", p.body));
			urls.add(base + "/upload/" + key);
		}
		return urls;
	}

	/** The comma-joined urls that an upload answered and the app sends back, as a list. */
	static JSONArray urls(String images) {
		JSONArray out = new JSONArray();
		for (String u : (images == null ? "" : images).split(",")) {
			if (!u.trim().isEmpty()) {
				out.add(u.trim());
			}
		}
		return out;
	}

	/** Stored urls as the app reads them: [{image}]. */
	static JSONArray images(JSONArray urls) {
		JSONArray out = new JSONArray();
		for (Object u : urls) {
			JSONObject o = new JSONObject();
			o.put("image", u);
			out.add(o);
		}
		return out;
	}

	String code6() {
		return String.format("%06d", random.nextInt(1000000));
	}
}
