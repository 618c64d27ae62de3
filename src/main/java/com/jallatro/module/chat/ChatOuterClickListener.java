package com.jallatro.module.chat;

import android.view.View;

/**
 * Any click on the bound view hides the chat window's popup.
 */
final class ChatOuterClickListener implements View.OnClickListener {

    final ChatView window;

    ChatOuterClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.hidePopup();
    }
}
