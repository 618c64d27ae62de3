/*
 * Tests the lobby's options menu and back handling. The menu button opens a three-item menu; about
 * and help open a titled panel with a back button, and exit asks through an XAlertDialog. The
 * on-screen back button returns to tab 0 from any other tab, and from tab 0 to the login view. The
 * back key first closes an open panel, then also goes to login.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;

public class LobbyMenuTest extends LobbyTestBase {
	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensAboutAndHelpAndExitAsksFirst() {
		MainActivity a = start();
		login("10001", "123456");
		click(a.findViewById(R.id.menu_bt));
		Menu menu = shadowOf(a).getOptionsMenu();
		// Exactly three items: about, help and exit.
		assertEquals(3, menu.size());
		assertEquals("关于", menu.findItem(R.id.menu_about).getTitle().toString());

		shadowOf(a).clickMenuItem(R.id.menu_about);
		idle();
		assertEquals("关于", text(a, R.id.dialog_title));
		assertEquals(a.getString(R.string.about), text(a, R.id.dialog_body));
		click(a.findViewById(R.id.dialog_back));
		assertNull(a.findViewById(R.id.dialog_title));

		shadowOf(a).clickMenuItem(R.id.menu_help);
		idle();
		assertEquals("帮助", text(a, R.id.dialog_title));
		assertEquals(a.getString(R.string.help), text(a, R.id.dialog_body));
		click(a.findViewById(R.id.dialog_back));

		shadowOf(a).clickMenuItem(R.id.menu_exit);
		idle();
		assertTrue(dialogTexts().contains(a.getString(R.string.closeContent)));
		// Declining keeps the activity open; the second exit, accepted, finishes it.
		click(((XAlertDialog) dialog()).negativeButton);
		assertFalse(a.isFinishing());
		shadowOf(a).clickMenuItem(R.id.menu_exit);
		idle();
		click(((XAlertDialog) dialog()).positiveButton);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backButtonGoesToTheFirstTabThenToLogin() {
		MainActivity a = start();
		LobbyView lobby = login("10001", "123456");
		clickTab(lobby, 2);
		assertEquals(2, lobby.tabBar.selected);
		// Leaving tab 0 takes the game list out of the view tree.
		assertNull(a.findViewById(R.id.game_elements));
		click(a.findViewById(R.id.lobbyView_back));
		assertEquals(0, lobby.tabBar.selected);
		assertNotNull(a.findViewById(R.id.game_elements));
		click(a.findViewById(R.id.lobbyView_back));
		// A back from tab 0 leaves the lobby for the login view held by the view controller.
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
	}

	@Test
	public void backKeyClosesTheOpenPanelFirstThenGoesToLogin() {
		MainActivity a = start();
		login("10001", "123456");
		shadowOf(a).clickMenuItem(R.id.menu_about);
		idle();
		// The key goes straight to onKeyDown; the first press closes the about panel and keeps the
		// lobby, the second returns to login.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(a.findViewById(R.id.dialog_title));
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LobbyView);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
	}
}
