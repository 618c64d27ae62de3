/*
 * A click copies the clicked row's text into the chat input, replacing whatever was typed there.
 * This listener only fills the input and sends nothing.
 */
package com.jallatro.module.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatro.lobby.R;

final class QuickPhraseClickListener implements View.OnClickListener {

    final ChatView window;

    QuickPhraseClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        String phrase = ((TextView) v).getText().toString();
        ((EditText) window.containerLayout
                .findViewById(R.id.chat_EditText)).setText(phrase);
    }
}
