/*
 * Runs on a background thread from DownloadView.startDownload. It creates the downloader, then
 * either starts it or reports the failure to uiHandler as a type 2 message.
 */
package com.jallatro.lobby;

import android.os.Message;

import com.jallatro.download.FileDownloader;

final class DownloadTask implements Runnable{
	final DownloadView owner;
	DownloadTask(DownloadView view)
	{
		this.owner = view;
	}
	public void run() {
		owner.downloader = new FileDownloader();
		// A negative index means prepare succeeded. Zero or more is an index into the
		// downloadError string array.
		int index = owner.downloader.prepare(owner.url, owner.cacheDir, owner.fileName,owner.progressEvent,owner.threadCount);
		if(index < 0)
		{
			try
			{
				owner.downloader.startDownload();
			}
			catch(Exception e)
			{
				Message msg = new Message();
				msg.getData().putInt("type", 2);
				// A failure while downloading always reports the first error text.
				msg.getData().putInt("idx", 0);
				owner.uiHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
		else
		{
			Message msg = new Message();
			msg.getData().putInt("type", 2);
			msg.getData().putInt("idx", index);
			owner.uiHandler.sendMessage(msg);
		}
		
	}
}
