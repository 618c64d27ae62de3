/*
 * Passes icon download results from the download thread to the advertising view's handler, which
 * reloads the icon.
 */
package com.jallatro.lobby.advertising;

import android.os.Message;

import com.jallatro.core.Event;

final class EventForwarder implements Event {
	final AdvertisingView owner;
	EventForwarder(AdvertisingView owner) { this.owner = owner; }
	
	@Override
	public final void doMessage(Message msg) {
		owner.handler.sendMessage(msg);
	}
}
