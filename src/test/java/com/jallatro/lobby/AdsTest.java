/*
 * Covers the lobby's advertising page: paging through the server's ad list, fetching item icons,
 * and downloading an item's package to the installer or showing its error. openAds logs in, opens
 * the page from the lobby button and waits for the first page's three items. Each test puts its
 * server-side files in place before calling it.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

public class AdsTest extends LobbyTestBase {
	ViewGroup openAds(MainActivity a) {
		login("10001", "123456");
		click(a.findViewById(R.id.lobbyView_bt_advertising));
		ViewGroup body = (ViewGroup) a.findViewById(R.id.advertising_body);
		// The list loads asynchronously, so the test waits for the first page's three items.
		waitFor(() -> body.getChildCount() == 3);
		return body;
	}

	@Test
	public void adsPageUpAndDownAndAnItemDownloadsToTheInstaller() throws Exception {
		MainActivity a = start();
		File apk = new File(files, "ad/301.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[40000]);
		ViewGroup body = openAds(a);
		assertTrue(texts(body).startsWith("连连看\n消除休闲\n赠送500奥元\n跑酷\n"));
		View up = a.findViewById(R.id.advertising_pageup), down = a.findViewById(R.id.advertising_pagedown);
		// On the first page only page-down is enabled; on the last page, with its two items, only
		// page-up is.
		assertFalse(up.isEnabled());
		assertTrue(down.isEnabled());
		click(down);
		waitFor(() -> body.getChildCount() == 2);
		assertEquals("消消乐\n三消闯关\n赠送100奥元\n麻将\n四人麻将\n赠送800奥元\n", texts(body));
		assertTrue(up.isEnabled());
		assertFalse(down.isEnabled());
		click(up);
		waitFor(() -> body.getChildCount() == 3);
		assertFalse(up.isEnabled());

		click(body.getChildAt(0));
		assertEquals("连连看", ((TextView) a.findViewById(R.id.advertising_down_name)).getText().toString());
		click(a.findViewById(R.id.advertising_down_ok));
		// The bytes handed to the installer, saved under the item's name, must match the
		// 40000-byte package on the server.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), GamesTest.installed(a, "连连看.apk"));
		// After the download the panel is gone from the view tree.
		assertNull(a.findViewById(R.id.advertising_down_name));
	}

	@Test
	public void iconsAreFetchedAndAFailedDownloadShowsItsError() throws Exception {
		MainActivity a = start();
		ShadowStatFs.registerStats(a.getFilesDir(), 1000, 1000, 1000); // the host's free space
		File icon = new File(files, "ad/icon/ad_302.png");
		icon.getParentFile().mkdirs();
		// Gives item 302 an icon on the server by copying a drawable from the app's resources.
		Files.copy(new File("src/main/res/drawable-nodpi/game_icon_d.png").toPath(), icon.toPath());
		ViewGroup body = openAds(a);
		ImageView shown = body.getChildAt(1).findViewById(R.id.icon);
		// The item first shows the bundled default icon, which is replaced once the fetched icon
		// arrives.
		assertEquals(R.drawable.advertisin_gameicon_d, shadowOf(shown.getDrawable()).getCreatedFromResId());
		waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.advertisin_gameicon_d);

		click(body.getChildAt(1)); // no package on the server
		click(a.findViewById(R.id.advertising_down_ok));
		// The expected text is the second entry of downloadError.
		String error = a.getResources().getStringArray(R.array.downloadError)[1];
		TextView text = (TextView) a.findViewById(R.id.advertising_down_errortext);
		waitFor(() -> text.getText().toString().equals(error));
		// While the error is shown, the download panel's body is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.advertising_down_body).getVisibility());
		click(a.findViewById(R.id.advertising_down_errorbt));
		assertNull(a.findViewById(R.id.advertising_down_errortext));
		// Nothing is launched when the download fails.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
