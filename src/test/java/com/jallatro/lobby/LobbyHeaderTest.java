/*
 * Tests the lobby header after login: the name with uid, the money and gold line, and the 108
 * (gold) and 109 (money) pushes that update both the line and GlobalCfg.myself. They also cover
 * the head picker, which saves the chosen image in GlobalCfg.myself and through UserInfoStore, or
 * changes nothing when closed.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.db.UserInfoStore;

import org.junit.Test;

public class LobbyHeaderTest extends LobbyTestBase {
	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsUserMoneyAndGoldAndHeadChangeIsSaved() {
		MainActivity a = start();
		login("10001", "123456");
		assertEquals("玩家一(10001)", text(a, R.id.lobbyView_Name));
		// The pattern allows one non-word character before each label; the actual text is the
		// failure message.
		assertTrue(text(a, R.id.lobbyView_money), text(a, R.id.lobbyView_money).matches("\\W?奥元:5000 \\W?金币:300"));
		server.push("10001", "108&count=250");
		waitFor(() -> text(a, R.id.lobbyView_money).contains("金币:250"));
		server.push("10001", "109&count=6000");
		waitFor(() -> text(a, R.id.lobbyView_money).contains("奥元:6000"));
		assertEquals(250, GlobalCfg.myself.gold);
		assertEquals(6000, GlobalCfg.myself.money);

		ImageView head = (ImageView) a.findViewById(R.id.lobbyView_head);
		Drawable before = head.getDrawable();
		assertNotNull(before);
		click(head);
		GridView heads = (GridView) ((android.view.ViewGroup) a.findViewById(R.id.changehead_body)).getChildAt(0);
		assertEquals(12, heads.getAdapter().getCount());
		// Clicks item 7 of the 12 heads, with 7 as position and id.
		heads.performItemClick(heads.getAdapter().getView(7, null, heads), 7, 7);
		idle();
		assertNull(a.findViewById(R.id.changehead_body));
		assertNotSame(before, head.getDrawable());
		assertEquals(7, GlobalCfg.myself.headImage);
		assertEquals(7, new UserInfoStore().loadUserInfo().headImage);
	}

	@Test
	public void countlessUpdateKeepsTheAmountAndClosedPickerKeepsTheHead() {
		MainActivity a = start();
		login("10001", "123456");
		// Changed locally without a redraw; a 108 push with count -1 keeps gold at 300 and only
		// redraws, which shows the 77.
		GlobalCfg.myself.money = 77; // shown once an update refreshes the header
		server.push("10001", "108&count=-1");
		waitFor(() -> text(a, R.id.lobbyView_money).contains("奥元:77"));
		assertTrue(text(a, R.id.lobbyView_money).contains("金币:300"));

		ImageView head = (ImageView) a.findViewById(R.id.lobbyView_head);
		Drawable before = head.getDrawable();
		click(head);
		click(a.findViewById(R.id.changehead_back));
		assertNull(a.findViewById(R.id.changehead_body));
		assertSame(before, head.getDrawable());
		// Closing the picker saves nothing, so the stored head stays at 0.
		assertEquals(0, new UserInfoStore().loadUserInfo().headImage);
	}
}
