/*
 * Exercises FileDownloader's multi-threaded, resumable download of a 600000-byte file served over
 * HTTP by LobbyTestBase. paused starts a 3-thread download and pauses it at the first progress
 * event, so DownloadDao keeps per-thread records. resume starts a fresh FileDownloader on the same
 * url and folder, waits for the completion event, then checks the bytes and that the record is
 * gone. The other tests vary the saved records, the thread count, the target folder and the file
 * handle to reach prepare's error codes and the write-failure path.
 */
package com.jallatro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.jallatro.core.Event;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.LobbyTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** The resumable download in several threads, from the stand-in's files. */
public class DownloaderTest extends LobbyTestBase {
	/**
	 * Split three ways, this gives each thread 200000 bytes.
	 */
	byte[] data = new byte[600000];
	String url;
	File dir;
	volatile boolean done;
	/**
	 * Type 3 marks completion; the |= keeps done true once it has been seen.
	 */
	Event listener = msg -> done |= msg.getData().getInt("type") == 3;

	/** A download in 3 threads, paused at its first progress. */
	FileDownloader paused() throws Exception {
		start();
		// WiFi off: the preferred APN is looked up, and there is none
		((WifiManager) GlobalCfg.activityInstance.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Seed 7 makes the content the same on every run.
		new Random(7).nextBytes(data);
		new File(files, "game").mkdirs();
		Files.write(new File(files, "game/xogame_201.apk").toPath(), data);
		url = "http://127.0.0.1:" + httpPort + "/game/xogame_201.apk";
		dir = Files.createTempDirectory("save").toFile();
		FileDownloader d = new FileDownloader();
		Event pauser = new Event() {
			public void doMessage(Message msg) {
				// Pauses only on a progress event (type 1) while the first thread still runs, so
				// the download stops part way.
				if (msg.getData().getInt("type") == 1 && d.threads[0].running) {
					d.pause(true);
				}
			}
		};
		assertEquals(FileDownloader.SUCCESS, d.prepare(url, dir.getPath(), "a.apk", pauser, 3));
		synchronized (d.threadListener) { // no progress until it has returned
			assertEquals(0, d.startDownload());
		}
		// Each join waits at most 10 s, so the saved state has settled before the caller reads it.
		for (DownloadThread t : d.threads) {
			t.join(10000);
		}
		return d;
	}

	/** Starts the download again and waits until it is done; gives what startDownload found on disk. */
	int resume(int threads) throws Exception {
		FileDownloader d = new FileDownloader();
		assertEquals(FileDownloader.SUCCESS, d.prepare(url, dir.getPath(), "a.apk", listener, threads));
		int found;
		synchronized (d.threadListener) {
			found = d.startDownload();
		}
		waitFor(() -> done);
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "a.apk").toPath()));
		// The record for this url and size must be removed once the file is complete.
		assertFalse(new DownloadDao().hasDownloadRecord(url, data.length));
		return found;
	}

	@Test
	public void pausedDownloadResumesFromItsSavedThreads() throws Exception {
		paused();
		Map<Integer, Integer[]> saved = new DownloadDao().queryThreadInfo(url);
		int kept = 0;
		for (int i = 0; i < 3; i++) {
			// Each record holds the thread's start at index 1, its length at index 2 and its
			// finished bytes at index 3. For example, thread 1 starts at 1 × 200000 = 200000 and
			// covers 200000 bytes.
			assertEquals(i * 200000, saved.get(i)[1].intValue());
			assertEquals(200000, saved.get(i)[2].intValue());
			kept += saved.get(i)[3];
		}
		// Some bytes, but not all of them, were fetched before the pause.
		assertTrue(kept > 0 && kept < data.length);
		assertEquals(kept, resume(3));
	}

	@Test
	public void savedProgressOfAnotherSplitIsDropped() throws Exception {
		paused();
		// Resuming with 2 threads finds 0 saved bytes, so records made for a 3-way split are
		// dropped, yet the file still ends up whole.
		assertEquals(0, resume(2));
	}

	@Test
	public void prepareReportsWhyItCannotDownload() throws Exception {
		paused();
		Files.write(new File(files, "game/empty.apk").toPath(), new byte[0]);
		FileDownloader d = new FileDownloader();
		String base = "http://127.0.0.1:" + httpPort + "/game/";
		// A zero-length file on the server is reported as not found, and a missing one as a
		// connect failure.
		assertEquals(FileDownloader.ERROR_CANNOT_FIND_FILE, d.prepare(base + "empty.apk", dir.getPath(), "b.apk", listener, 3));
		assertEquals(FileDownloader.ERROR_CANNOT_CONNECT, d.prepare(base + "none.apk", dir.getPath(), "b.apk", listener, 3));
		assertEquals(0, d.prepare("http://127.0.0.1:1/x.apk", dir.getPath(), "b.apk", listener, 3));
		// a directory it makes is checked for space
		assertEquals(FileDownloader.ERROR_NO_SPACE, d.prepare(url, dir.getPath() + "/sub", "b.apk", listener, 3));
		ShadowStatFs.registerStats(dir.getPath() + "/other", 1000, 1000, 1000);
		// Registering stats for this folder lets its space check pass.
		assertEquals(FileDownloader.SUCCESS, d.prepare(url, dir.getPath() + "/other", "b.apk", listener, 3));
		// no name given, none in the address: a name of its own
		assertEquals(FileDownloader.SUCCESS, d.prepare(url + "?f=/", dir.getPath() + "/other", null, listener, 3));
		assertTrue(d.fileName.endsWith(".tmp"));
	}

	@Test
	public void pauseAfterAResumeMissingAThreadSavesTheOthers() throws Exception {
		paused();
		DownloadDao dao = new DownloadDao();
		Map<Integer, Integer[]> saved = dao.queryThreadInfo(url);
		// Drops thread 2's record but saves the info as a 3-thread download, so the next start
		// finds one split missing.
		saved.remove(2);
		dao.saveDownloadInfo(url, 3, data.length, saved);
		FileDownloader d = new FileDownloader();
		assertEquals(FileDownloader.SUCCESS, d.prepare(url, dir.getPath(), "a.apk", listener, 3));
		synchronized (d.threadListener) {
			// Pauses right after the start. Afterwards only the two existing records remain, so
			// the missing thread's record is not recreated.
			d.startDownload();
			d.pause(true);
		}
		assertEquals(2, dao.queryThreadInfo(url).size());
	}

	@Test
	public void aFailedWriteStopsTheDownloadAndReportsIt() throws Exception {
		paused();
		List<Integer> types = new CopyOnWriteArrayList<>();
		FileDownloader d = new FileDownloader();
		Event closer = new Event() {
			public void doMessage(Message msg) {
				types.add(msg.getData().getInt("type"));
				// On the first event the download's file is closed, so later writes throw.
				if (types.size() == 1) {
					try {
						d.file.close(); // the writes after this one fail
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
		};
		assertEquals(FileDownloader.SUCCESS, d.prepare(url, dir.getPath(), "c.apk", closer, 3));
		d.startDownload();
		for (DownloadThread t : d.threads) {
			t.join(10000);
		}
		// A type 2 event must arrive and no type 3 completion; the list of types doubles as the
		// failure message.
		assertTrue(types.toString(), types.contains(2) && !types.contains(3));
	}
}
