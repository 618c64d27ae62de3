/*
 * Tests buying memberships on the lobby's tab at index 2. It lists the items and steps the
 * quantity in the purchase dialog. It pays in gold and checks the recharge offer when gold runs
 * short. Results are checked in the UI and also in the server's stored account string read through
 * server.account.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;

import java.util.List;

public class MembersTest extends LobbyTestBase {
	/**
	 * The list arrives from the server, so this waits until exactly three buy buttons exist and
	 * then returns them in the order findAll finds them.
	 */
	private List<View> openMembers(LobbyView lobby) {
		clickTab(lobby, 2);
		View tabs = lobby.activity.findViewById(R.id.lobbyView_tabs);
		waitFor(() -> findAll(tabs, R.id.but_bt).size() == 3);
		return findAll(tabs, R.id.but_bt);
	}

	private static String text(LobbyView lobby, int id) {
		return ((TextView) lobby.activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listQuantityAndBuy() {
		start();
		LobbyView lobby = login("10001", "123456");
		List<View> buy = openMembers(lobby);
		// texts() joins the lines of an item with newlines, which is why the expected string
		// contains \n.
		assertTrue(texts(lobby.activity.findViewById(R.id.lobbyView_tabs)).contains("二级会员\n专属标识,好友上限加倍\n金币:300"));
		click(buy.get(0));
		assertEquals("一级会员", text(lobby, R.id.member_dialog_title));
		assertEquals("一个月一级会员", text(lobby, R.id.member_dialog_memo));
		// Subtracting at quantity 1 leaves 1, so the quantity does not go below one. Then add,
		// add, sub gives 1→2→3→2.
		click(lobby.activity.findViewById(R.id.member_dialog_sub));
		assertEquals("1", text(lobby, R.id.member_dialog_num));
		click(lobby.activity.findViewById(R.id.member_dialog_add));
		click(lobby.activity.findViewById(R.id.member_dialog_add));
		click(lobby.activity.findViewById(R.id.member_dialog_sub));
		assertEquals("2", text(lobby, R.id.member_dialog_num));
		// Two one-month items at 100 each give 200, matching the gold drop from 300 to 100 below.
		assertEquals("总价：200", text(lobby, R.id.member_dialog_sum));
		click(lobby.activity.findViewById(R.id.member_dialog_ok));
		// After OK the purchase dialog is gone, so its button can no longer be found.
		assertNull(lobby.activity.findViewById(R.id.member_dialog_ok));
		waitFor(() -> dialogTexts().contains("购买一级会员成功,花费200金币"));
		// Gold is 300 − 200 = 100 and the VIP level is now 1 in the stored account.
		assertTrue(server.account("10001").contains("&gold=100&vip=1&"));
		waitFor(() -> texts(lobby.activity.findViewById(R.id.lobbyView_money)).contains("金币:100"));
	}

	@Test
	public void notEnoughGoldOffersRecharge() {
		MainActivity a = start();
		LobbyView lobby = login("10001", "123456");
		List<View> buy = openMembers(lobby);
		// Round 0 declines with the negative button and round 1 accepts with the positive one;
		// only the accepted round may start ChargeActivity, which the null check after it
		// confirms.
		for (int which : new int[] {0, 1}) {
			// The third item costs more than the 300 gold the account holds, so confirming it
			// triggers the recharge offer.
			click(buy.get(2));
			click(lobby.activity.findViewById(R.id.member_dialog_ok));
			waitFor(() -> dialogTexts().contains("您的账户金币不足,无法购买,是否立即充值?"));
			XAlertDialog d = (XAlertDialog) dialog();
			click(which == 0 ? d.negativeButton : d.positiveButton);
			assertTrue(!d.isShowing());
		}
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.jallatro.lobby.ChargeActivity", i.getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(i.getStringExtra("pkg"));
		// The charge screen is given a priority one above the activity's own getGMPPriority.
		assertEquals(a.getGMPPriority() + 1, i.getIntExtra("pri", 0));
		assertEquals(GlobalCfg.screenW, i.getIntExtra("screenW", 0));
		assertEquals(GlobalCfg.screenH, i.getIntExtra("screenH", 0));
		assertEquals(10001, ((UserInfo) i.getSerializableExtra("userInfo")).uid);
		// Gold is still 300, so neither refused purchase spent anything.
		assertTrue(server.account("10001").contains("&gold=300&"));
	}
}
