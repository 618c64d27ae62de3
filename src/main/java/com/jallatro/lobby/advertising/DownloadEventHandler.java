/*
 * Moves the icon DownloadQueue on when the current download ends. Type 1 progress is ignored. Type
 * 2 error and type 3 success both tell the head task's callback, with what set to 1 or 2 plus its
 * gameid, then drop the head task and start the next one or mark the queue idle.
 */
package com.jallatro.lobby.advertising;

import android.os.Message;

import com.jallatro.core.Event;

final class DownloadEventHandler implements Event {
	final DownloadQueue queue;
	
	DownloadEventHandler(DownloadQueue queue) { this.queue = queue; }

	@Override
	public final void doMessage(Message msg) {
		int type = msg.getData().getInt("type");
		if (type == 1) {
			// PROGRESS消息, 图标下载不显示进度
		} else if (type == 2) {
			// ERROR消息
			// 下载结束, 模拟一个发送一个发回信息
			Message reply = new Message();
			reply.what = 1;
			// The head of tasks is always the one that finished, since a worker only ever
			// downloads element 0.
			reply.getData().putString("gameid", ((DownloadTask) queue.tasks.elementAt(0)).gameId);
			((DownloadTask) queue.tasks.elementAt(0)).callback.
				doMessage(reply);
			queue.tasks.removeElementAt(0);
			// 然后检查下载队列状态
			if (queue.tasks.size() > 0)
				queue.startNext();
			else
				queue.running = false;
		} else if (type == 3) {
			// 下载成功, 模拟一个发送一个发回信息
			Message reply = new Message();
			reply.what = 2;
			reply.getData().putString("gameid", ((DownloadTask) queue.tasks.elementAt(0)).gameId);
			((DownloadTask) queue.tasks.elementAt(0)).callback.
				doMessage(reply);
			queue.tasks.removeElementAt(0);
			// 然后检查下载队列状态
			if (queue.tasks.size() > 0)
				queue.startNext();
			else
				queue.running = false;
		}
	}
}
