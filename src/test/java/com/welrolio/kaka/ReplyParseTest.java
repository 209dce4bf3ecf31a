/*
 * Checks how LoginLogic and VersionParse turn server replies into beans. A well-formed refusal
 * keeps its code and message and has no user bean. A code of the wrong type, text that is not
 * JSON, or an update reply with nothing but a code gives null.
 */
package com.welrolio.kaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrolio.kaka.bean.UserBean;
import com.welrolio.kaka.logic.LoginLogic;
import com.welrolio.kaka.logic.VersionParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParseTest {

	@Test
	public void aRefusalKeepsItsMessageAndAMalformedReplyGivesNull() {
		UserBean refused = LoginLogic.parseLogin("{\"code\":2,\"data\":\"密码错误\"}");
		assertEquals(2, refused.getCode());
		assertEquals("密码错误", refused.getData());
		assertNull(refused.getBean());

		assertNull(LoginLogic.parseLogin("{\"code\":\"x\"}"));
		assertNull(LoginLogic.parseLogin("not json"));
		assertNull(VersionParse.parseCheckUpdate("<html>502</html>"));
		assertNull(VersionParse.parseCheckUpdate("{\"code\":0}"));
	}
}
