/*
 * Switches the chat view to the partner named by the bundle's uid and uname, then refreshes the
 * input hint.
 */
package com.jallatro.module.chat;

import android.os.Message;

import com.jallatro.core.Event;

final class ChatStarter implements Event {
	final ChatView owner;
	ChatStarter(ChatView view) {
		this.owner = view;
	}
	@Override
	public final void doMessage(Message msg) {
		this.owner.toUid = msg.getData().getString("uid");
		this.owner.toUname = msg.getData().getString("uname");
		this.owner.updateChatHint();
	}
}
