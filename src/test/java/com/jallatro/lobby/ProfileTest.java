/*
 * Exercises the profile tab at index 4 after logging in as 10001. Nickname and sex are saved to
 * the server, to GlobalCfg.myself and to the local UserInfoStore. A password change is refused
 * locally in three cases before a valid one is saved. Values containing & and = reach the server
 * whole. The VIP button opens MemberActivity, and the phone page shows the masked number and sends
 * the binding SMS only after confirmation.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;

public class ProfileTest extends LobbyTestBase {
	/**
	 * Always user 10001 with password 123456; the old-password checks below depend on that.
	 */
	private LobbyView openProfile() {
		start();
		LobbyView lobby = login("10001", "123456");
		clickTab(lobby, 4);
		return lobby;
	}

	private static void set(LobbyView lobby, int id, String text) {
		((EditText) lobby.activity.findViewById(id)).setText(text);
	}

	@Test
	public void savesNicknameAndSex() {
		LobbyView lobby = openProfile();
		assertEquals("10001", ((TextView) lobby.activity.findViewById(R.id.jallatroID_content)).getText().toString());
		assertEquals("玩家一", ((EditText) lobby.activity.findViewById(R.id.jallatroName_content)).getText().toString());
		// The account starts as male, so the female click below is a real change that shows up as
		// sex=0.
		assertTrue(((RadioButton) lobby.activity.findViewById(R.id.male)).isChecked());
		set(lobby, R.id.jallatroName_content, "");
		click(lobby.activity.findViewById(R.id.saveset));
		// An empty nickname is refused before anything is sent, and the next save then goes
		// through with a valid name.
		assertTrue(dialogTexts().contains("昵称不能为空"));
		set(lobby, R.id.jallatroName_content, "新名字");
		click(lobby.activity.findViewById(R.id.female));
		click(lobby.activity.findViewById(R.id.saveset));
		waitFor(() -> dialogTexts().contains("保存成功"));
		assertTrue(server.account("10001").contains("&name=新名字&sex=0&"));
		assertEquals("新名字", GlobalCfg.myself.uName);
		// Reading back from the store shows the change was persisted, not only held in GlobalCfg.
		UserInfo saved = new UserInfoStore().loadUserInfo();
		assertEquals("新名字", saved.uName);
		assertEquals(0, saved.sex);
	}

	@Test
	public void passwordChangeIsCheckedThenSaved() {
		LobbyView lobby = openProfile();
		click(lobby.activity.findViewById(R.id.change_pw));
		// Each row is old, new, confirm and the expected message: a wrong old password, an empty
		// new one, then a mismatch.
		String[][] refused = {{"111111", "a", "a", "原密码输入错误"}, {"123456", "", "", "你还没有输入新密码"},
				{"123456", "abc", "abd", "前后密码不一致"}};
		for (String[] r : refused) {
			set(lobby, R.id.oldpw_content, r[0]);
			set(lobby, R.id.newpw_content, r[1]);
			set(lobby, R.id.confirm_newpw_content, r[2]);
			click(lobby.activity.findViewById(R.id.saveset));
			assertTrue(r[3], dialogTexts().contains(r[3]));
			((XAlertDialog) dialog()).dismiss();
		}
		set(lobby, R.id.newpw_content, "abc");
		set(lobby, R.id.confirm_newpw_content, "abc");
		click(lobby.activity.findViewById(R.id.saveset));
		waitFor(() -> dialogTexts().contains("保存成功"));
		assertTrue(server.account("10001").contains("&pwd=abc&"));
		assertEquals("abc", GlobalCfg.myself.upwd);
	}

	@Test
	public void passwordWithSeparatorsIsSavedWhole() {
		LobbyView lobby = openProfile();
		click(lobby.activity.findViewById(R.id.change_pw));
		set(lobby, R.id.oldpw_content, "123456");
		set(lobby, R.id.newpw_content, "a&b=c");
		set(lobby, R.id.confirm_newpw_content, "a&b=c");
		click(lobby.activity.findViewById(R.id.saveset));
		waitFor(() -> dialogTexts().contains("保存成功"));
		// Reading between &pwd= and &name= gives the whole "a&b=c", so the separators inside the
		// value were not split as fields.
		assertTrue(server.account("10001"), server.account("10001").contains("&pwd=a&b=c&name="));
	}

	@Test
	public void phonePageOffersBindingSmsAndVipOpensMembers() {
		LobbyView lobby = openProfile();
		click(lobby.activity.findViewById(R.id.tobevip));
		Intent i = shadowOf(lobby.activity).getNextStartedActivity();
		assertEquals("com.jallatro.lobby.MemberActivity", i.getComponent().getClassName());
		// The cls extra names the activity MemberActivity is given to return to.
		assertEquals("com.jallatro.lobby.MainActivity", i.getStringExtra("cls"));
		assertEquals(10001, ((UserInfo) i.getSerializableExtra("userInfo")).uid);

		click(lobby.activity.findViewById(R.id.cell));
		assertEquals("当前的密保手机号：1380000***1",
				((TextView) lobby.activity.findViewById(R.id.cellphonenumber)).getText().toString());
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Round false declines and must send nothing; round true confirms, so only one SMS exists
		// afterwards.
		for (boolean yes : new boolean[] {false, true}) {
			click(lobby.activity.findViewById(R.id.cell));
			XAlertDialog d = (XAlertDialog) dialog();
			assertTrue(dialogTexts().contains("更换密保"));
			click(yes ? d.positiveButton : d.negativeButton);
			if (!yes) {
				assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
			}
		}
		assertEquals("12114", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// the binding SMS carries the session's uiv, not the password
		assertEquals("示例平台+16+10001+" + GlobalCfg.myself.uiv, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
