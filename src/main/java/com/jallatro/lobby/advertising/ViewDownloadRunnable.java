/*
 * Starts a DownloadView's download in the background. A prepare result below zero lets it proceed;
 * any other result is posted as a type 2 error with that index.
 */
package com.jallatro.lobby.advertising;

import android.os.Message;

import com.jallatro.download.FileDownloader;

final class ViewDownloadRunnable implements Runnable {
	final DownloadView owner;
	ViewDownloadRunnable(DownloadView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.downloader = new FileDownloader();
		int result = owner.downloader.prepare(
				owner.task.url, owner.task.savePath, 
				owner.task.fileName, owner.eventForwarder,
				owner.task.threadCount);
		if (result < 0) {
			try {
				owner.downloader.startDownload();
				return;
			} catch (Exception e) {
				// An exception from startDownload is reported as error index 0, the first
				// downloadError string.
				Message msg = new Message();
				msg.getData().putInt("type", 2);
				msg.getData().putInt("idx", 0);
				owner.handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
		}
		else {
			// 回复一个ERROR信息过去
			Message msg = new Message();
			msg.getData().putInt("type", 2);
			msg.getData().putInt("idx", result);
			owner.handler.sendMessage(msg);
		}
	}
}
