/*
 * Scrolls the chat view's current scroll container vertically by the number of pixels given in
 * each message's what field.
 */
package com.jallatro.module.chat;

import android.os.Handler;
import android.os.Message;

class ChatHandler extends Handler {
	final ChatView chatView;
	ChatHandler(ChatView chatView) {
		this.chatView = chatView;
	}
	@Override
	public void handleMessage(Message msg) {
		if (chatView.scrollView != null) {
			chatView.scrollView.smoothScrollBy(0, msg.what);
		}
	}
}
