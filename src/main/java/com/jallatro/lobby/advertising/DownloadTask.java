/*
 * Describes one download: source URL, target directory and file name, thread count, and the Event
 * told its gameId.
 */
package com.jallatro.lobby.advertising;

import com.jallatro.core.Event;

/**
 * 表示一个下载任务。
 */
public final class DownloadTask {
	public String gameId;
	public String url;
	public String savePath;
	public String fileName;
	public int threadCount = 1;
	/** 返回带有gameid字段的Message */
	public Event callback;
}
