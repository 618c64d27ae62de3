/*
 * Runs icon downloads one at a time: startNext launches a thread for the head task, and
 * DownloadEventHandler removes that task and chains to the next.
 */
package com.jallatro.lobby.advertising;

import com.jallatro.core.Event;
import com.jallatro.download.FileDownloader;

import java.util.Vector;

/**
 * 下载队列管理器。
 * 使用队列方式来下载所有的小图标。
 */
public final class DownloadQueue {
	Event eventHandler = new DownloadEventHandler(this);
	Vector tasks = new Vector();
	FileDownloader downloader;
	boolean running;
	
	/**
	 * 开始下一个任务
	 */
	public final void startNext() {
		if (tasks.size() <= 0) return;
		running = true;
		new Thread(new QueueDownloadRunnable(this)).start();
	}
}
