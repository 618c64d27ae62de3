/*
 * A click switches the chat window back to its chat tab through showChatTab.
 */
package com.jallatro.module.chat;

import android.view.View;

final class HideClickListener implements View.OnClickListener {

    final ChatView window;

    HideClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.showChatTab();
    }
}
