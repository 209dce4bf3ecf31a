package server;

import static server.Data.fail;
import static server.Data.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/** The app and user endpoints: update check, configs, verify code, register, login, profile, recommending a building. */
final class Account {

	private static final String NO_LOGIN = "请先登录";

	private Account() {
	}

	static void register(Map<String, Function<Req, JSONObject>> routes, Data d) {
		routes.put("/inter/app/checkUpdate", r -> {
			if (r.num("version_num", 0) < d.version.getIntValue("version_num")) {
				JSONObject o = ok(d.version);
				o.put("code", "0");
				return o;
			}
			return fail("当前已是最新版本");
		});
		routes.put("/inter/app/getAppConfig", r -> {
			String content = d.seed.getJSONObject("configs").getString(r.text("type"));
			if (content == null) {
				return fail("没有该配置");
			}
			JSONObject o = new JSONObject(true);
			o.put("content", content);
			return ok(o);
		});
		routes.put("/inter/user/getVerifyCode", r -> {
			String phone = r.text("mobile");
			String bad = checkNewPhone(d, phone);
			if (bad != null) {
				return fail(bad);
			}
			String code = d.code6();
			d.codes.put(phone, code);
			System.out.println("[server] 验证码 " + phone + ": " + code);
			return ok("验证码已发送");
		});
		routes.put("/inter/user/registUser", r -> {
			String phone = r.text("mobile");
			String bad = checkNewPhone(d, phone);
			if (bad != null) {
				return fail(bad);
			}
			String code = d.codes.get(phone);
			if (code == null || !code.equals(r.text("code"))) {
				return fail("验证码错误");
			}
			String pwd = r.text("password");
			if (pwd.isEmpty()) {
				return fail("密码不能为空");
			}
			JSONObject u = new JSONObject(true);
			u.put("id", d.newId());
			u.put("name", r.text("name"));
			u.put("mobile", phone);
			u.put("password", pwd);
			u.put("sex", 0);
			u.put("point", 0);
			u.put("tag", "");
			u.put("vip", 0);
			u.put("icon_url", "");
			u.put("favs", new JSONArray());
			u.put("sign_date", "");
			d.users.add(u);
			d.codes.remove(phone);
			return ok("注册成功");
		});
		routes.put("/inter/user/checkLogin", r -> {
			JSONObject u = d.userByPhone(r.text("mobile"));
			if (u != null && u.getString("password").equals(r.text("password"))) {
				String sid = UUID.randomUUID().toString();
				d.sessions.put(sid, u.getIntValue("id"));
				r.setCookie = Req.COOKIE + "=" + sid + "; Path=/";
				return ok(d.userView(u));
			}
			return fail("用户名或密码错误");
		});
		routes.put("/inter/user/getNewPassword", r -> {
			JSONObject u = d.userByPhone(r.text("mobile"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			String pwd = d.code6();
			u.put("password", pwd);
			System.out.println("[server] 新密码 " + u.getString("mobile") + ": " + pwd);
			return ok("新密码已发送到您的手机：" + pwd + "，请登录后及时修改");
		});
		routes.put("/inter/user/modifyName", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			if (r.get("newname") != null) {
				if (r.text("newname").isEmpty()) {
					return fail("昵称不能为空");
				}
				u.put("name", r.text("newname"));
				return ok("昵称修改成功");
			}
			int sex = r.num("sex", -1);
			if (sex != 0 && sex != 1) {
				return fail("参数错误");
			}
			u.put("sex", sex);
			return ok("性别修改成功");
		});
		routes.put("/inter/user/modifyPassword", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			if (!u.getString("password").equals(r.text("oldpass"))) {
				return fail("原密码错误");
			}
			if (r.text("newpass").isEmpty()) {
				return fail("新密码不能为空");
			}
			u.put("password", r.text("newpass"));
			return ok("密码修改成功");
		});
		routes.put("/inter/user/signIn", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			if (Data.today().equals(u.getString("sign_date"))) {
				return fail("今天已经签到过了");
			}
			int add = d.seed.getIntValue("signPoints");
			u.put("sign_date", Data.today());
			u.put("point", u.getIntValue("point") + add);
			return ok("签到成功，积分+" + add);
		});
		routes.put("/inter/user/getMyInfo", r -> {
			JSONObject u = d.asker(r);
			return u == null ? fail(NO_LOGIN) : ok(d.userView(u));
		});
		routes.put("/inter/user/uploadUserHead", r -> {
			List<String> urls = d.store(r);
			return urls.isEmpty() ? fail("没有收到文件") : ok(urls.get(0));
		});
		routes.put("/inter/user/saveUserHead", r -> {
			JSONObject u = d.asker(r);
			if (u == null) {
				return fail(NO_LOGIN);
			}
			if (r.text("icon").isEmpty()) {
				return fail("头像不能为空");
			}
			u.put("icon_url", r.text("icon"));
			return ok("头像保存成功");
		});
		routes.put("/inter/shop/uploadBook", r -> {
			List<String> urls = d.store(r);
			return urls.isEmpty() ? fail("没有收到文件") : ok(urls.get(0));
		});
		routes.put("/inter/shop/recommend", r -> {
			// Keeps every field that was sent and the asker.
			JSONObject rec = new JSONObject(true);
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				if (!e.getValue().trim().isEmpty() && !e.getKey().equals("user_id")) {
					rec.put(e.getKey(), e.getValue().trim());
				}
			}
			if (rec.isEmpty()) {
				return fail("推荐信息不完整");
			}
			JSONObject u = d.asker(r);
			rec.put("user_id", u == null ? -1 : u.getIntValue("id"));
			d.recommendations.add(rec);
			return ok("推荐成功");
		});
	}

	/** Null when the phone can be registered, else why not. */
	private static String checkNewPhone(Data d, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return "请输入正确的手机号";
		}
		return d.userByPhone(phone) != null ? "该手机号已注册" : null;
	}
}
