/*
 * Registration flow. The register button opens RegView, which fills four radio buttons with ids
 * the server offers, 10101 to 10104. Step one takes the name and the password twice, and step two
 * takes the id and sex. OK registers, returns to login, logs in with the new account and offers
 * SMS binding. The tests cover choosing an id, separators inside the name and password, local
 * refusals, and an id taken by another client between the offer and the submit.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;

import com.jallatro.core.GlobalCfg;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class RegisterTest extends LobbyTestBase {
	/** Login screen, register button: the register screen with the server's offered ids. */
	private RegView openRegister() {
		start();
		click(((LoginView) GlobalCfg.getViewCtrl().getCurrentShowView()).regButton);
		RegView reg = (RegView) GlobalCfg.getViewCtrl().getCurrentShowView();
		// The offered ids arrive asynchronously, so the first radio's text is polled.
		waitFor(() -> reg.radio0.getText().toString().equals("10101"));
		return reg;
	}

	/**
	 * fill ends by pressing next, so each call either moves on to step two or shows a refusal.
	 */
	private static void fill(RegView reg, String name, String pwd, String pwd2) {
		reg.nameEdit.setText(name);
		reg.pwdEdit.setText(pwd);
		reg.pwdConfirmEdit.setText(pwd2);
		click(reg.nextButton);
	}

	@Test
	public void registerThenLogInAndBindBySms() {
		RegView reg = openRegister();
		assertEquals("10102", reg.radio1.getText().toString());
		assertEquals("10103", reg.radio2.getText().toString());
		assertEquals("10104", reg.radio3.getText().toString());
		fill(reg, "新玩家", "abc123", "abc123");
		assertEquals(View.VISIBLE, reg.activity.findViewById(R.id.LinearLayout_step2).getVisibility());
		// radio2 is the third offered id, 10103, which is why that account is checked below.
		click(reg.radio2);
		click(reg.activity.findViewById(R.id.regRadioButtonWoman));
		click(reg.okButton);
		// back on the login screen, it logs in with the new account and offers the SMS binding
		waitFor(() -> dialogTexts().contains(reg.activity.getString(R.string.login_bind_msg)));
		// Choosing the woman button is stored as sex=0.
		assertTrue(server.account("10103"), server.account("10103").startsWith("uid=10103&pwd=abc123&name=新玩家&sex=0&"));
		// The bind dialog is kept before the view switches to the lobby and is clicked afterwards.
		XAlertDialog bind = (XAlertDialog) dialog();
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LobbyView);
		assertEquals(10103, GlobalCfg.myself.uid);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing first ties the sent SMS to the positive button alone.
		sms.clearLastSentTextMessageParams();
		click(bind.positiveButton);
		assertEquals("12114", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The body is the new uid and the session uiv joined by +.
		assertEquals("10103+" + GlobalCfg.myself.uiv, sms.getLastSentTextMessageParams().getText()); // no password
	}

	@Test
	public void nameAndPasswordWithAmpersandAndEqualsAreKeptWhole() {
		RegView reg = openRegister();
		// No radio is clicked, so the first offered id, 10101, is registered.
		fill(reg, "甲&乙=丙", "a&b=c", "a&b=c");
		click(reg.okButton);
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LobbyView);
		assertTrue(server.account("10101"), server.account("10101").startsWith("uid=10101&pwd=a&b=c&name=甲&乙=丙&"));
		assertEquals("甲&乙=丙", GlobalCfg.myself.uName);
	}

	@Test
	public void emptyNameEmptyPasswordAndMismatchAreRefused() {
		RegView reg = openRegister();
		fill(reg, "", "abc", "abc");
		assertTrue(dialogTexts().contains(reg.activity.getString(R.string.regfail2)));
		fill(reg, "名字", "", "");
		assertTrue(dialogTexts().contains(reg.activity.getString(R.string.regfail3)));
		fill(reg, "名字", "abc", "abd");
		assertTrue(dialogTexts().contains(reg.activity.getString(R.string.regfail4)));
		// After all three refusals, step two is still hidden.
		assertEquals(View.GONE, reg.activity.findViewById(R.id.LinearLayout_step2).getVisibility());
		click(reg.exitButton);
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
	}

	@Test
	public void idTakenMeanwhileShowsServerError() throws Exception {
		RegView reg = openRegister();
		// A raw client registers 10101 first; reading its reply waits until the server has stored
		// the id before the form is sent.
		try (Socket s = new Socket("127.0.0.1", tcpPort)) {
			new DataOutputStream(s.getOutputStream()).writeUTF("120&type=2&uid=10101&pwd=x&name=x");
			new DataInputStream(s.getInputStream()).readUTF();
		}
		fill(reg, "名字", "abc", "abc");
		// The form still has the default first id, 10101, so the server refuses it as taken.
		click(reg.okButton);
		waitFor(() -> dialogTexts().contains("该号码已被注册"));
		assertTrue(dialogTexts().contains(reg.activity.getString(R.string.regfail0)));
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() == reg);
	}
}
