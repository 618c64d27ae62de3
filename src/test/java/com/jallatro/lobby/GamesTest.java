/*
 * Robolectric tests for the lobby's game list. They cover which rows show download or update
 * buttons against the installed packages, the intent an installed game is started with, and
 * downloads that end in an install intent. installGame puts fake packages into the shadow package
 * manager. serve writes files under the temp directory that the GameServer serves over HTTP.
 * installed waits for the ACTION_VIEW package-archive intent and reads the file it points to. The
 * download tests use server.hold and server.held to freeze requests at known counts, and
 * ShadowStatFs to give the files directory free space.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallatro.core.Data_Game;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.download.DownloadDao;
import com.jallatro.download.DownloadThread;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class GamesTest extends LobbyTestBase {
	/**
	 * List order in the tests: row 0 poker, row 1 chess, row 2 gomoku.
	 */
	static final String POKER = "com.example.game.poker", CHESS = "com.example.game.chess", GOMOKU = "com.example.game.gomoku";

	/** A fake game package with its activity, as the package installer would leave it. */
	static void installGame(String pkg, String cls, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		// Compared with the game's versions: poker at 3 shows neither button; at 1 it shows update
		// and is refused; chess at 0 shows update.
		p.versionCode = versionCode;
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = pkg;
		ai.name = cls;
		// One activity entry; the lobby starts the game at this class name.
		p.activities = new ActivityInfo[] {ai};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	static ViewGroup gameList(Activity a) {
		// The rows are taken from the parent of the game_elements view, one child per listed game.
		return (ViewGroup) a.findViewById(R.id.game_elements).getParent();
	}

	static void answer(boolean yes) {
		// Only the latest dialog is answered, so call this right after the expected one appears.
		XAlertDialog d = (XAlertDialog) dialog();
		click(yes ? d.positiveButton : d.negativeButton);
	}

	/** A file the stand-in serves, of random bytes. */
	byte[] serve(String path, int size) throws Exception {
		byte[] b = new byte[size];
		// Seeded by the size, so the same size always gives the same bytes; the returned array is
		// what the download must deliver.
		new Random(size).nextBytes(b);
		File f = new File(files, path);
		// The path has a folder part, which must exist before the write.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
		return b;
	}

	/** Waits for the file handed to the package installer and returns its bytes. */
	static byte[] installed(Activity a, String name) throws Exception {
		// A one-element array lets the lambda store the intent it found.
		Intent[] i = new Intent[1];
		// getNextStartedActivity pops, so the loop keeps the first non-null intent.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		assertEquals("application/vnd.android.package-archive", i[0].getType());
		// The data URI holds a local file path; its last part must equal the served file name.
		File f = new File(i[0].getData().getPath());
		assertEquals(name, f.getName());
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void listsGamesAndStartsAnInstalledOneWithItsExtras() {
		MainActivity a = start();
		installGame(POKER, POKER + ".PokerActivity", 3);
		login("10001", "123456");
		ViewGroup list = gameList(a);
		// Three rows come from the server's list whether or not a game is installed; only poker is
		// installed here, so only chess shows a download button.
		assertEquals(3, list.getChildCount());
		assertEquals("斗地主\n(三人对战)\n中国象棋\n五子棋\n(单机)\n", texts(list));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.game_bt_download).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.game_bt_update).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.game_bt_download).getVisibility());
		click(list.getChildAt(0));
		// An installed multiplayer game starts at once with the lobby's extras: the user and game
		// objects, plus strings and a long that the game reads.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName(POKER, POKER + ".PokerActivity"), i.getComponent());
		assertEquals("lobby", i.getStringExtra("from"));
		assertEquals(10001, ((UserInfo) i.getSerializableExtra("userInfo")).uid);
		assertEquals(201, ((Data_Game) i.getSerializableExtra("gameInfo")).gameID);
		assertEquals(0, i.getIntExtra("gameAreaC", -1));
		assertEquals("255000000", i.getStringExtra("vipColor"));
		assertEquals("01012345678", i.getStringExtra("helpPhone"));
		assertEquals("13800000000", i.getStringExtra("helpMobile"));
		assertEquals(200L, i.getLongExtra("connSocketSleep", 0));
	}

	@Test
	public void singlePlayerGameGetsUidAndUivAndTooOldGameShowsMessage() {
		MainActivity a = start();
		installGame(GOMOKU, GOMOKU + ".GomokuActivity", 2);
		installGame(POKER, POKER + ".PokerActivity", 1);
		login("10001", "123456");
		ViewGroup list = gameList(a);
		click(list.getChildAt(2));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName(GOMOKU, GOMOKU + ".GomokuActivity"), i.getComponent());
		// A single-player game gets only uid and uiv, never the userInfo object.
		assertEquals(10001, i.getIntExtra("uid", 0));
		assertEquals(GlobalCfg.myself.uiv, i.getStringExtra("uiv"));
		assertFalse(i.hasExtra("userInfo"));
		// poker 1 is below its _minv 2 (and its _v 3: the update button shows)
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.game_bt_update).getVisibility());
		// Poker at version 1 is too old, so clicking its row shows the upgrade message and starts
		// nothing.
		click(list.getChildAt(0));
		assertTrue(dialogTexts().contains("您选择的游戏已升级,请下载最新版本."));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void notInstalledGameAsksThenDownloadsAndHandsItToTheInstaller() throws Exception {
		MainActivity a = start();
		byte[] apk = serve("game/xogame_202.apk", 70000);
		login("10001", "123456");
		click(gameList(a).getChildAt(1));
		assertTrue(dialogTexts().contains("您选择的游戏还没有,请先安装游戏."));
		// Declining leaves no download panel; only the second click, answered yes, starts the
		// download.
		answer(false);
		assertNull(a.findViewById(R.id.download_progressBar));
		click(gameList(a).getChildAt(1));
		answer(true);
		assertNotNull(a.findViewById(R.id.download_progressBar));
		// The installer must get exactly the served bytes, and the progress bar is gone once the
		// install intent is out.
		assertArrayEquals(apk, installed(a, "xogame_202.apk"));
		assertNull(a.findViewById(R.id.download_progressBar));
	}

	@Test
	public void gamePackedInTheAssetsIsInstalledFromThem() throws Exception {
		MainActivity a = start();
		login("10001", "123456");
		// Nothing is served here, so the expected bytes come from the app's assets.
		click(gameList(a).getChildAt(0).findViewById(R.id.game_bt_download));
		assertEquals("PK-part-one;part-two", new String(installed(a, "xogame_201.apk"), "UTF-8"));
		assertNull(a.findViewById(R.id.download_progressBar));
	}

	@Test
	public void downloadButtonOfAMissingFileShowsTheDownloadError() {
		MainActivity a = start();
		login("10001", "123456");
		// Gomoku's file is never served, so the download fails and the second downloadError
		// message must appear.
		click(gameList(a).getChildAt(2).findViewById(R.id.game_bt_download));
		waitFor(() -> dialogTexts().contains(a.getResources().getStringArray(R.array.downloadError)[1]));
		assertNull(a.findViewById(R.id.download_progressBar));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void cancelAsksFirstThenStopsTheDownload() throws Exception {
		MainActivity a = start();
		// Registers block counts for the files directory, so a free-space query there gives a
		// nonzero answer.
		ShadowStatFs.registerStats(a.getFilesDir(), 1000, 1000, 1000);
		serve("icon/game_icon_201.png", 3000);
		serve("game/xogame_202.apk", 70000);
		// With hold on, the server keeps each request open and counts it in held, which makes the
		// counts below exact.
		server.hold = true;
		login("10001", "123456");
		waitFor(() -> server.held.get() == 2); // an icon's size probe and range
		click(gameList(a).getChildAt(1).findViewById(R.id.game_bt_download));
		waitFor(() -> server.held.get() == 6); // and the game's probe and three ranges
		click(a.findViewById(R.id.download_cancel));
		assertTrue(dialogTexts().contains("确定要终止下载任务吗?"));
		answer(false);
		assertNotNull(a.findViewById(R.id.download_cancel));
		click(a.findViewById(R.id.download_cancel));
		// Confirming removes the panel, but the threads may still be running.
		answer(true);
		assertNull(a.findViewById(R.id.download_cancel));
		server.hold = false;
		waitFor(() -> a.getFileStreamPath("game_icon_201.png").isFile()); // the icon completes meanwhile
		// Every DownloadThread is joined, for at most 5 s each, so the cancelled one cannot hand a
		// file to the installer after the check.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownloadThread) {
				t.join(5000);
			}
		}
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The cancelled download keeps its record for the URL and the total size 70000.
		assertTrue(new DownloadDao().hasDownloadRecord("http://127.0.0.1:" + httpPort + "/game/xogame_202.apk", 70000));
	}

	@Test
	public void lobbyUpdateIsOfferedAndDownloadsTheLobby() throws Exception {
		// A newer lobby version on the server makes login offer an update.
		server.lobbyVersion = 606;
		MainActivity a = start();
		byte[] apk = serve("lobby/lobby.apk", 5000);
		login("10001", "123456");
		assertTrue(dialogTexts().contains("发现新版本是否更新？"));
		answer(true);
		assertArrayEquals(apk, installed(a, "lobby.apk"));
	}

	@Test
	public void requiredLobbyUpdateOffersUpdateOrExit() {
		// With the minimum at the new version the update is required, and declining finishes the
		// activity.
		server.lobbyVersion = server.lobbyMinVersion = 606;
		MainActivity a = start();
		login("10001", "123456");
		assertTrue(dialogTexts().contains("游戏大厅已升级最新版本,您必须更新后才可以继续使用."));
		answer(false);
		assertTrue(a.isFinishing());
	}

	@Test
	public void missingIconsAreDownloadedAndShown() throws Exception {
		MainActivity a = start();
		File icon = new File(files, "icon/game_icon_202.png");
		icon.getParentFile().mkdirs();
		// A real drawable is copied so the icon decodes; chess's row must show it and store it in
		// the files directory, while poker, with no icon, stays empty.
		Files.copy(new File("src/main/res/drawable-nodpi/game_icon_d.png").toPath(), icon.toPath());
		ShadowStatFs.registerStats(a.getFilesDir(), 1000, 1000, 1000); // the host's free space
		login("10001", "123456");
		ImageView view = gameList(a).getChildAt(1).findViewById(R.id.game_icon);
		waitFor(() -> view.getDrawable() != null);
		assertTrue(a.getFileStreamPath("game_icon_202.png").isFile());
		assertNull(((ImageView) gameList(a).getChildAt(0).findViewById(R.id.game_icon)).getDrawable());
	}

	@Test
	public void iconArrivingAfterTheTabWasLeftShowsOnReturn() throws Exception {
		MainActivity a = start();
		ShadowStatFs.registerStats(a.getFilesDir(), 1000, 1000, 1000);
		serve("icon/game_icon_202.png", 3000);
		server.hold = true;
		LobbyView lobby = login("10001", "123456");
		// The icon request is held until the friends tab is shown, so the file arrives while the
		// game list is off screen, and tab 0 must show it on return.
		waitFor(() -> server.held.get() == 2);
		clickTab(lobby, 1);
		server.hold = false;
		waitFor(() -> a.getFileStreamPath("game_icon_202.png").isFile());
		idle();
		clickTab(lobby, 0);
		assertNotNull(((ImageView) gameList(a).getChildAt(1).findViewById(R.id.game_icon)).getDrawable());
	}

	@Test
	public void addedAndRemovedPackagesRefreshTheButtons() {
		MainActivity a = start();
		login("10001", "123456");
		View chess = gameList(a).getChildAt(1);
		assertEquals(View.VISIBLE, chess.findViewById(R.id.game_bt_download).getVisibility());
		// Version 0 counts as installed but outdated, so after ACTION_PACKAGE_ADDED download hides
		// and update shows; the removal broadcast reverses both.
		installGame(CHESS, CHESS + ".ChessActivity", 0);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + CHESS)));
		idle();
		assertEquals(View.GONE, chess.findViewById(R.id.game_bt_download).getVisibility());
		assertEquals(View.VISIBLE, chess.findViewById(R.id.game_bt_update).getVisibility());
		shadowOf(a.getPackageManager()).removePackage(CHESS);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHESS)));
		idle();
		assertEquals(View.VISIBLE, chess.findViewById(R.id.game_bt_download).getVisibility());
		assertEquals(View.GONE, chess.findViewById(R.id.game_bt_update).getVisibility());
	}
}
