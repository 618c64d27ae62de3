package com.jallatro.module.chat;

import android.view.View;

/**
 * A click opens the chat window's quick-phrase tab.
 */
final class ChatOuterClickListener implements View.OnClickListener {

    final ChatView window;

    ChatOuterClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.openPhraseTab();
    }
}
