/*
 * Drives MainActivity's options menu and the login screen's SMS password button through
 * Robolectric shadows. The menu items show the about and help texts, open wireless settings, and
 * finish the activity only after a confirm dialog. The SMS password button refuses an empty id;
 * otherwise it texts the typed id to a fixed number. With no active network and WiFi off, one test
 * polls until the no-network prompt appears and then follows it to wireless settings. Every test
 * begins with start() and reads the current dialog through dialog() and dialogTexts().
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

public class LoginMenuTest extends LobbyTestBase {
	@Test
	public void menuAboutHelpWirelessSettingsAndExitAsksFirst() {
		MainActivity a = start();
		ShadowActivity sa = shadowOf(a);
		sa.clickMenuItem(R.id.menu_about);
		// idle() runs the queued main-looper work so the about dialog exists before its text is
		// read.
		idle();
		assertTrue(texts(a.getWindow().getDecorView()).contains(a.getString(R.string.about)));
		sa.clickMenuItem(R.id.menu_help);
		idle();
		assertTrue(texts(a.getWindow().getDecorView()).contains(a.getString(R.string.help)));
		sa.clickMenuItem(R.id.menu_set);
		// The shadow only records the launch; getNextStartedActivity takes it off the queue, so a
		// later call would not see it again.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, sa.getNextStartedActivity().getAction());

		sa.clickMenuItem(R.id.menu_exit);
		idle();
		String asked = dialogTexts();
		assertTrue(asked, asked.contains(a.getString(R.string.closeTitle)) && asked.contains(a.getString(R.string.closeContent)));
		// Cancelling first must leave the activity running, and the second exit then confirms it
		// finishes, so both buttons are covered in that order.
		click(((XAlertDialog) dialog()).negativeButton);
		assertFalse(dialog().isShowing());
		assertFalse(a.isFinishing());
		sa.clickMenuItem(R.id.menu_exit);
		idle();
		click(((XAlertDialog) dialog()).positiveButton);
		assertTrue(a.isFinishing());
	}

	@Test
	public void getPasswordBySmsRefusesEmptyId() {
		start();
		LoginView login = (LoginView) GlobalCfg.getViewCtrl().getCurrentShowView();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing first means the null check below can only pass if the empty submit sent
		// nothing, not because no message was left over.
		sms.clearLastSentTextMessageParams();

		click(login.pwdButton);
		XAlertDialog input = (XAlertDialog) dialog();
		click(input.positiveButton);
		// The refusal appears as a dialog before any send, which is why the SMS params are still
		// null.
		assertTrue(dialogTexts().contains("示例号不能为空"));
		assertNull(sms.getLastSentTextMessageParams());

		click(login.pwdButton);
		input = (XAlertDialog) dialog();
		((EditText) input.findViewById(DialogCtrl.EditViewID)).setText("10001");
		click(input.positiveButton);
		assertFalse(input.isShowing());
		// The destination is fixed and the body is exactly the typed id, here "10001".
		assertEquals("12114", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("10001", sms.getLastSentTextMessageParams().getText());
	}

	/** NetWorkManager reports after 15 s: this one test waits for it. */
	@Test
	public void noNetworkOffersWirelessSettings() throws InterruptedException {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and WiFi disabled, the app's connectivity check has no source to
		// succeed on.
		shadowOf(cm).setActiveNetworkInfo(null);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		MainActivity a = start();
		// 25 s leaves a margin over the report delay; each pass sleeps 100 ms and then idles so
		// callbacks posted from the background can run.
		long end = System.currentTimeMillis() + 25000;
		while (!dialogTexts().contains(a.getString(R.string.login_nonet_msg))) {
			assertTrue("no prompt", System.currentTimeMillis() < end);
			Thread.sleep(100);
			idle();
		}
		// WiFi was switched off above, so finding it on shows the app tried to enable it before
		// prompting.
		assertTrue("WiFi tried", wifi.isWifiEnabled());
		click(((XAlertDialog) dialog()).positiveButton);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}
}
