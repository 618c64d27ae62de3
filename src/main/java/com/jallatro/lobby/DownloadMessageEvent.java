/*
 * Forwards the downloader's progress messages to DownloadView.uiHandler, so the download thread
 * never updates views itself.
 */
package com.jallatro.lobby;

import android.os.Message;

import com.jallatro.core.Event;

/**
 * 下载消息事件
 */
final class DownloadMessageEvent implements Event{
	final DownloadView owner;
	DownloadMessageEvent(DownloadView view)
	{
		this.owner = view;
	}
	public void doMessage(Message msg) {
		owner.uiHandler.sendMessage(msg);
	}
	
}
