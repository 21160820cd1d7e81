/*
 * Checks the three path lists InterfaceEnum builds. The login filter holds exactly two login
 * pages. The need-login filter names user pages but neither the home page nor a login page, and is
 * full again after a caller clears the list it got. The all filter has one entry per enum constant
 * in declaration order, so a path declared twice appears twice.
 */
package com.velnotia.xpai.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class InterfaceEnumTest {

	@Test
	public void loginFilterHoldsTheTwoLoginPagesOnly() {
		List<String> login = InterfaceEnum.getLoginIntegerFacefilter();
		assertEquals(2, login.size());
		assertTrue(login.contains("pages/login/client_userlogin.jsp"));
		assertTrue(login.contains("pages/login/client_threelogin.jsp"));
	}

	@Test
	public void needLoginFilterNamesUserPagesAndIsRefilledWhenEmptied() {
		List<String> need = InterfaceEnum.getneedIntegerFacefilter();
		assertTrue(need.contains("pages/action/discuss_add.jsp"));
		assertTrue(need.contains("pages/oss/snap_token.jsp"));
		assertFalse(need.contains("pages/page/home_page.jsp"));
		assertFalse(need.contains("pages/login/client_userlogin.jsp"));
		int size = need.size();
		// Clearing the list a caller received must not empty the result of the next call.
		need.clear();
		assertEquals(size, InterfaceEnum.getneedIntegerFacefilter().size());
	}

	@Test
	public void allFilterKeepsDeclarationOrderWithDuplicates() {
		List<String> all = InterfaceEnum.getAllIntegerFacefilter();
		assertEquals(InterfaceEnum.values().length, all.size());
		assertEquals("pages/page/classify.jsp", all.get(0));
		assertEquals(2, Collections.frequency(all, "pages/order/field_order.jsp"));
	}
}
