/*
 * Worker body for the queue's head task: it creates a FileDownloader, prepares it and starts it. A
 * prepare result below zero means go ahead. Any other result is sent to the queue as a type 2
 * error with that index, and an exception from startDownload is sent with index 0.
 */
package com.jallatro.lobby.advertising;

import android.os.Message;

import com.jallatro.download.FileDownloader;

final class QueueDownloadRunnable implements Runnable {

	final DownloadQueue queue;
	
	QueueDownloadRunnable(DownloadQueue queue) {
		this.queue = queue;
	}
	
			@Override
			public void run() {
				queue.downloader = new FileDownloader();
				DownloadTask task = (DownloadTask) queue.tasks.elementAt(0);
				int result = queue.downloader.prepare(task.url,
						task.savePath, task.fileName, queue.eventHandler,
						task.threadCount);
				if (result < 0) {
					try {
						queue.downloader.startDownload();
						return;
					} catch (Exception e) {
						Message msg = new Message();
						msg.getData().putInt("type", 2);
						msg.getData().putInt("idx", 0);
						queue.eventHandler.doMessage(msg);
						e.printStackTrace();
						return;
					}
				} else {
					// 回复一个ERROR信息过去
					Message msg = new Message();
					msg.getData().putInt("type", 2);
					msg.getData().putInt("idx", result);
					queue.eventHandler.doMessage(msg);
				}
			}
}
