package com.welrolio.kaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrolio.kaka.bean.UserBean;
import com.welrolio.kaka.bean.VersionBean;
import com.welrolio.kaka.logic.LoginLogic;
import com.welrolio.kaka.logic.VersionParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParseTest {

	@Test
	public void versionCheck() {
		VersionBean newer = VersionParse.parseCheckUpdate(
				"{\"code\":0,\"data\":{\"pkg_location\":\"http://127.0.0.1/app.apk\"}}");
		assertEquals("0", newer.getCode());
		assertEquals("http://127.0.0.1/app.apk", newer.getDataBean().getPkg_location());

		VersionBean latest = VersionParse.parseCheckUpdate("{\"code\":1,\"data\":\"已是最新版本\"}");
		assertEquals("1", latest.getCode());
		assertEquals("已是最新版本", latest.getData());
		assertNull(latest.getDataBean());

		assertNull(VersionParse.parseCheckUpdate("<html>502</html>"));
	}

	@Test
	public void login() {
		UserBean user = LoginLogic.parseLogin("{\"code\":0,\"data\":{\"id\":7,\"name\":\"小王\",\"sex\":1,"
				+ "\"mobile\":\"13800000000\",\"point\":20,\"vip\":1,\"level_name\":\"一级\"}}");
		assertEquals(0, user.getCode());
		assertEquals(7, user.getBean().getId());
		assertEquals("小王", user.getBean().getName());
		assertEquals(20, user.getBean().getPoint());
		assertEquals("一级", user.getBean().getLevel_name());

		UserBean refused = LoginLogic.parseLogin("{\"code\":2,\"data\":\"密码错误\"}");
		assertEquals(2, refused.getCode());
		assertEquals("密码错误", refused.getData());
		assertNull(refused.getBean());

		assertNull(LoginLogic.parseLogin("{\"code\":\"x\"}"));
		assertNull(LoginLogic.parseLogin("not json"));
	}
}
