package com.jallatro.module.chat;

import android.view.View;

/**
 * A click opens the chat window's face tab.
 */
final class ToggleClickListener implements View.OnClickListener {

    final ChatView window;

    ToggleClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.openFaceTab();
    }
}
