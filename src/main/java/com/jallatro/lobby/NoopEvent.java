/*
 * An Event whose doMessage ignores every message. DownloadView binds it as its click event.
 */
package com.jallatro.lobby;

import android.os.Message;

import com.jallatro.core.Event;

final class NoopEvent implements Event{
	final DownloadView owner;
	NoopEvent(DownloadView view)
	{
		this.owner = view;
	}
	public void doMessage(Message msg) {
		
	}
	
}
