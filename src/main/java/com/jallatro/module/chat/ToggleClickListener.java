package com.jallatro.module.chat;

import android.view.View;

/**
 * A click asks the chat window to toggle its contact list.
 */
final class ToggleClickListener implements View.OnClickListener {

    final ChatView window;

    ToggleClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.toggleContacts();
    }
}
