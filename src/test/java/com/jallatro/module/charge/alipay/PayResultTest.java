/*
 * Tests the pay-result helpers directly, with no lobby screen involved. RsaUtil signs and verifies
 * with fresh RSA keys given as Base64 text. PayResultChecker is checked for its codes for an
 * unusable result, a bad RSA signature and another sign type. HttpHelper posts and downloads
 * against the local HTTP server on httpPort.
 */
package com.jallatro.module.charge.alipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jallatro.lobby.LobbyTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** The pay-result helpers. */
public class PayResultTest extends LobbyTestBase {
	/**
	 * A signed order as quoted key=value pairs joined by &; editing its total_fee shows that a
	 * change made after signing is caught.
	 */
	static final String CONTENT = "partner=\"2088\"&seller=\"pay@example.com\"&out_trade_no=\"7\"&subject=\"gold\""
			+ "&body=\"100 gold\"&total_fee=\"10.00\"&notify_url=\"http://127.0.0.1/notify\"&success=\"true\"";

	/**
	 * Wraps the content and its sign_type and sign fields in a status-9000 reply, in the form
	 * PayResultChecker reads.
	 */
	static String result(String content, String signType, String sign) {
		return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"" + signType + "\"&sign=\"" + sign + "\"}";
	}

	/**
	 * Every call makes a new pair, so a second call gives a key unrelated to any signature made
	 * before.
	 */
	static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	@Test
	public void rsaSignatureVerifiesWithItsKeyOnly() throws Exception {
		KeyPair k = keys();
		String sign = RsaUtil.sign(CONTENT, Base64Util.encode(k.getPrivate().getEncoded()));
		String pub = Base64Util.encode(k.getPublic().getEncoded());
		assertTrue(RsaUtil.verify(CONTENT, sign, pub));
		assertFalse(RsaUtil.verify(CONTENT.replace("10.00", "0.01"), sign, pub));
		assertFalse(RsaUtil.verify(CONTENT, sign, Base64Util.encode(keys().getPublic().getEncoded())));
	}

	@Test
	public void payResultCheckerTellsUnreadableBadSignatureAndOther() throws Exception {
		assertEquals(0, new PayResultChecker("resultStatus={6001};memo={cancelled}").checkResult());
		// A result part with only a partner field also gives 0, even with sign_type RSA.
		assertEquals(0, new PayResultChecker(result("partner=\"2088\"", "RSA", "x")).checkResult());
		// signed, but not by the key the checker trusts
		String sign = RsaUtil.sign(CONTENT, Base64Util.encode(keys().getPrivate().getEncoded()));
		assertEquals(1, new PayResultChecker(result(CONTENT, "RSA", sign)).checkResult());
		// A sign type other than RSA gives 2 here, with an arbitrary sign value.
		assertEquals(2, new PayResultChecker(result(CONTENT, "MD5", "0123abcd")).checkResult());
	}

	@Test
	public void httpHelperPostsAndDownloads() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network reported, the calls below still have to reach the local server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpHelper http = new HttpHelper(app);
		String base = "http://127.0.0.1:" + httpPort;
		// the stand-in reads the form as a frame from no session and answers in WML text
		assertEquals("2&amp;ok=0&amp;errinfo=&#35831;&#20808;&#30331;&#24405;",
				http.postData("8", base + "/servlet/server.ServerServlet"));
		// An unserved path gives null, just as a missing file gives false below.
		assertNull(http.postData("8", base + "/none"));

		byte[] icon = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		new File(files, "ad/icon").mkdirs();
		Files.write(new File(files, "ad/icon/ad_301.png").toPath(), icon);
		File saved = new File(files, "saved.png");
		assertTrue(http.downloadFile(app, base + "/ad/icon/ad_301.png", saved.getPath()));
		assertArrayEquals(icon, Files.readAllBytes(saved.toPath()));
		assertFalse(http.downloadFile(app, base + "/ad/icon/ad_999.png", new File(files, "x.png").getPath()));
	}
}
