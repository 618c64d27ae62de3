/*
 * A click calls showPopup on the chat window; the listener keeps no state of its own.
 */
package com.jallatro.module.chat;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final ChatView window;

    RefreshClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.showPopup();
    }
}
