/*
 * Puts the emoji code "/f<position>/" for the chosen grid cell into the chat input, using the grid
 * position as the emoji index that the formatters later turn into an img tag.
 */
package com.jallatro.module.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jallatro.lobby.R;

/**
 * 表情选择后的监听
 */
final class FaceItemClickListener implements AdapterView.OnItemClickListener {

    final ChatView window;

    FaceItemClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        EditText et_sendmessage = (EditText) window.containerLayout
                .findViewById(R.id.chat_EditText);

        // A selection made backwards has its start after its end.
        int start = Math.min(et_sendmessage.getSelectionStart(), et_sendmessage.getSelectionEnd());
        int end = Math.max(et_sendmessage.getSelectionStart(), et_sendmessage.getSelectionEnd());

        // With no selection the code is inserted at the cursor. Otherwise it replaces the selected
        // text, so picking cell 3 with "abc" selected leaves /f3/ in its place.
        if (start == end) {
            et_sendmessage.getText().insert(start, "/f" + position + "/");
        } else {
            et_sendmessage.getText().replace(start, end,
                    "/f" + position + "/");
        }
    }
}
