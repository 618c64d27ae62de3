/*
 * Opens the recharge tab at index 3 and waits for its three items. It leaves the tab and comes
 * back, charges the second item, and checks that 300 gold was added: 300 → 600 on the server and
 * in the lobby's money view.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.List;

public class RechargeTest extends LobbyTestBase {
	@Test
	public void listAndChargeAnItem() {
		start();
		LobbyView lobby = login("10001", "123456");
		View tabs = lobby.activity.findViewById(R.id.lobbyView_tabs);
		clickTab(lobby, 3);
		waitFor(() -> findAll(tabs, R.id.but_bt).size() == 3);
		assertTrue(texts(tabs).contains("30元\n获得300金币\n30"));
		// Leaving and reopening the tab must still show three items, not a list loaded twice.
		clickTab(lobby, 0);
		clickTab(lobby, 3);
		List<View> charge = findAll(tabs, R.id.but_bt);
		assertEquals(3, charge.size());
		click(charge.get(1));
		waitFor(() -> dialogTexts().contains("充值成功,获得300金币"));
		assertTrue(server.account("10001").contains("&gold=600&"));
		waitFor(() -> texts(lobby.activity.findViewById(R.id.lobbyView_money)).contains("金币:600"));
	}
}
