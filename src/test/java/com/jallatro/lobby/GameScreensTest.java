/*
 * Robolectric tests for the lobby screens that a game starts by explicit component. Each test logs
 * in, then calls open(), which builds the intent a game sends: caller pkg/cls, screen size, game
 * id, the user and any extra key/value pairs. It then clicks through the screen while waiting on
 * the GameServer's replies. backToCaller and broadcast read what the screen left in the shadow
 * application: the next started activity and the broadcasts sent so far. Some tests clear
 * GlobalCfg.myself, connCtrl and isBindService between screens so that each screen starts as it
 * would in a fresh lobby process.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The screens a game starts by component name, with the extras their code reads. */
public class GameScreensTest extends LobbyTestBase {
	/**
	 * Every screen must start this component again when it closes; backToCaller and the friend
	 * invite compare the next started activity with it.
	 */
	static final ComponentName CALLER = new ComponentName("com.example.game.poker", "com.example.game.poker.PokerActivity");

	/** Opens the screen as a game does; user null: no userInfo extra. */
	static <T extends Activity> T open(Class<T> c, UserInfo user, Object... extras) {
		// The target is the lobby package with the activity's class name, and the caller's pkg/cls
		// extras are what the screen restarts on leaving.
		Intent i = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(Const.Lobby_pkg_name, c.getName()))
				.putExtra("pkg", CALLER.getPackageName()).putExtra("cls", CALLER.getClassName()).putExtra("pri", 1)
				.putExtra("screenW", 800).putExtra("screenH", 480).putExtra("gameid", 201).putExtra("userInfo", user);
		// Extras are read as flat key/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException; cost() passes four pairs, with toolId=7 and useGold
		// going in as ints.
		for (int k = 0; k < extras.length; k += 2) {
			// Integers go in as int extras so the screen's int lookups find them; any other value
			// is cast to String, so another type throws ClassCastException.
			if (extras[k + 1] instanceof Integer) {
				i.putExtra((String) extras[k], (int) extras[k + 1]);
			} else {
				i.putExtra((String) extras[k], (String) extras[k + 1]);
			}
		}
		// setup() runs create, start and resume; the idle after it drains what the screen posted,
		// before the test looks at its views.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	static UserInfo me() {
		// Throws NullPointerException when no user is logged in, so tests call login() first.
		return GlobalCfg.myself.clone();
	}

	static void backToCaller(Activity a, int backButton) {
		// getNextStartedActivity pops the intent, so a second check in the same test would see the
		// next start instead.
		click(a.findViewById(backButton));
		assertTrue(a.isFinishing());
		assertEquals(CALLER, shadowOf(a.getApplication()).getNextStartedActivity().getComponent());
	}

	static Intent broadcast(String action) {
		Intent found = null;
		// All broadcasts sent so far are scanned and the last one with the action wins; the result
		// is null when none matched, which the refusal test relies on.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			found = action.equals(i.getAction()) ? i : found;
		}
		return found;
	}

	@Test
	public void pcActivityShowsAndSavesTheProfileAndSendsTheUserBack() {
		start();
		login("10001", "123456");
		PCActivity pc = open(PCActivity.class, me());
		EditText name = (EditText) pc.findViewById(R.id.jallatroName_content);
		assertEquals("玩家一", name.getText().toString());
		assertEquals("10001", texts(pc.findViewById(R.id.jallatroID_content)).trim());
		name.setText("新名字");
		click(pc.findViewById(R.id.saveset));
		waitFor(() -> dialogTexts().contains("保存成功"));
		// The new name must reach both the server account and the local UserInfoStore before the
		// screen closes.
		assertTrue(server.account("10001").contains("name=新名字"));
		assertEquals("新名字", new UserInfoStore().loadUserInfo().uName);
		backToCaller(pc, R.id.pc_activity_back);
		// Leaving the screen broadcasts the updated user back under Const.USER_INFO.
		assertEquals("新名字", ((UserInfo) broadcast(Const.USER_INFO).getSerializableExtra("userInfo")).uName);
	}

	@Test
	public void gmpReceiverTakesTheUserAGameBroadcasts() {
		start();
		UserInfo u = new UserInfo();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Const.USER_INFO).putExtra("userInfo", u));
		idle();
		// The same object must end up in GlobalCfg.myself, not an equal copy.
		assertSame(u, GlobalCfg.myself);
	}

	@Test
	public void memberActivityShowsTheOffers() {
		start();
		login("10001", "123456");
		MemberActivity m = open(MemberActivity.class, me());
		ViewGroup body = (ViewGroup) m.findViewById(R.id.member_activity_body);
		waitFor(() -> texts(body).contains("三级会员"));
		// The first child of the body is expected to hold three offer rows.
		assertEquals(3, ((ViewGroup) body.getChildAt(0)).getChildCount());
		assertTrue(texts(m.findViewById(R.id.member_jinbi)).contains("金币:300"));
		backToCaller(m, R.id.member_activity_back);
	}

	@Test
	public void friendActivityListsTheFriendsAndInvitesToTheGame() throws Exception {
		start();
		// A second client logs in as 10002 so that one friend is online; the list should put it
		// before the offline 10003.
		try (Peer peer = new Peer(tcpPort, "10002", "123456")) {
			login("10001", "123456");
			FriendActivity f = open(FriendActivity.class, me());
			ViewGroup list = ((FriendView) f.viewCtrl.getCurrentShowView()).friendModule.friendLayout;
			waitFor(() -> list.getChildCount() == 2);
			assertTrue(texts(list).startsWith("玩家二(10002)\n玩家三(10003)")); // online first
			// The row is found by its uid tag; its message button opens a panel whose first button
			// invites to the calling game and closes the screen.
			click(list.findViewWithTag("10002").findViewById(R.id.friend_msg));
			click(((ViewGroup) f.findViewById(R.id.userInfo_buttons)).getChildAt(0)); // the game
			waitFor(f::isFinishing);
			assertEquals(CALLER, shadowOf(f.getApplication()).getNextStartedActivity().getComponent());
			// The peer must get a 132 message naming the inviter 10001 and the game id 201 that
			// open() sent.
			assertTrue(peer.read("132&").contains("type=0&otheruid=10001&gametype=201"));
		}
	}

	@Test
	public void chargeActivityShowsTheChargeList() {
		start();
		login("10001", "123456");
		ChargeActivity c = open(ChargeActivity.class, me());
		waitFor(() -> texts(c.findViewById(R.id.charge_full_body)).contains("50元\n获得500金币"));
		backToCaller(c, R.id.charge_full_back);
	}

	static CostActivity cost(int gold) {
		// Tool 7 at the given gold price; the description is shown as it stands in step 1.
		return open(CostActivity.class, me(), "description", "宝剑: 10金币", "toolId", 7, "useGold", gold, "useMemo", "sword");
	}

	static String costResult(CostActivity c) {
		// Stays empty until step 3 is visible, so a wait on it matches only once the purchase has
		// an outcome.
		return c.findViewById(R.id.cost_step3).getVisibility() == View.VISIBLE ? texts(c.findViewById(R.id.cost_step3_body)) : "";
	}

	@Test
	public void costActivitySpendsTheGoldAndBroadcastsTheTool() {
		start();
		login("10001", "123456");
		CostActivity c = cost(50);
		assertEquals("宝剑: 10金币", texts(c.findViewById(R.id.cost_step1_body)).trim());
		click(c.findViewById(R.id.cost_step1_bt_ok));
		waitFor(() -> costResult(c).contains("购买成功,扣除50金币"));
		// The account starts at 300 gold, so spending 50 leaves 250.
		assertTrue(server.account("10001").contains("gold=250"));
		click(c.findViewById(R.id.cost_step3_bt_ok));
		assertTrue(c.isFinishing());
		Intent tool = broadcast(Const.Tool_RECEIVED);
		assertEquals(7, tool.getIntExtra("id", -1));
		assertTrue(tool.getBooleanExtra("ok", false));
	}

	@Test
	public void costActivityShowsRefusalTimeoutAndLostConnectionWithoutTheTool() {
		start();
		login("10001", "123456");
		// 100000 is more than the account's 300 gold, so the server refuses and no tool broadcast
		// may follow.
		CostActivity c = cost(100000);
		click(c.findViewById(R.id.cost_step1_bt_ok));
		waitFor(() -> costResult(c).contains("金币不足"));
		click(c.findViewById(R.id.cost_step3_bt_ok));
		assertTrue(c.isFinishing());
		assertNull(broadcast(Const.Tool_RECEIVED));

		CostActivity t = cost(10);
		// While this block holds the server's lock the server sends no reply, so only the screen's
		// own timer can end step 3 once the looper's clock moves 1800 ms on.
		synchronized (server) { // no answer meanwhile
			t.findViewById(R.id.cost_step1_bt_ok).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
			assertTrue(costResult(t).contains("网络连接超时"));
		}

		// With the server stopped, the purchase request cannot get through and the screen reports
		// a broken connection.
		server.stop();
		CostActivity d = cost(10);
		click(d.findViewById(R.id.cost_step1_bt_ok));
		waitFor(() -> costResult(d).contains("网络连接中断"));
	}

	@Test
	public void withoutASavedUserEachScreenCloses() {
		// host() only, with no login, so no saved user is there for the screens to load.
		host();
		for (Class<? extends Activity> c : java.util.List.of(PCActivity.class, MemberActivity.class, FriendActivity.class,
				ChargeActivity.class, CostActivity.class)) {
			// Cleared before every screen, whatever the previous one set.
			GlobalCfg.myself = null;
			// The class name is the failure message, so a screen that stays open is named.
			assertTrue(c.getName(), open(c, null).isFinishing());
		}
	}

	@Test
	public void screensOfANewLobbyProcessAskOnceBound() {
		start();
		login("10001", "123456");
		// the game starts the screen in a new lobby process: the saved user, a service not connected yet
		Object[][] screens = {{MemberActivity.class, R.id.member_activity_body, "三级会员"},
				{FriendActivity.class, R.id.friend_activity_body, "玩家三(10003)"}, {ChargeActivity.class, R.id.charge_full_body, "50元"}};
		for (Object[] s : screens) {
			// Closing the connection and clearing the bind flag and user act out a new lobby
			// process; host() then registers a fresh binder and ConnCtrl.
			GlobalCfg.connCtrl.closeConn(); // the old process is gone
			GlobalCfg.isBindService = false;
			GlobalCfg.myself = null;
			host();
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) s[0], null);
			// The screen must load the saved user at once; its content only arrives after the
			// service binds and asks the server.
			assertEquals(10001, GlobalCfg.myself.uid);
			waitFor(() -> texts(a.findViewById((int) s[1])).contains((String) s[2]));
		}
	}
}
