/*
 * Relays FileDownloader events for one DownloadView to its handler, moving them onto the handler's
 * thread.
 */
package com.jallatro.lobby.advertising;

import android.os.Message;

import com.jallatro.core.Event;

final class HandlerForwarder implements Event {

	final DownloadView owner;

	HandlerForwarder(DownloadView owner) {
		this.owner = owner;
	}

	@Override
	public final void doMessage(Message msg) {
		owner.handler.sendMessage(msg);
	}
}
