/*
 * A click on a user's tab button makes that user the chat target and refreshes the input hint.
 */
package com.jallatro.module.chat;

import android.view.View;

import com.jallatro.lobby.R;

final class TabClickListener implements View.OnClickListener {

    final ChatView window;

    TabClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        // The chat_bt_list tag holds the name and chat_bt_gen the uid. A button named 系统助手 never
        // becomes a target.
        if ((!((String) v.getTag(R.id.chat_bt_list)).equals("系统助手"))) {
            window.toUid = (String) v
                    .getTag(R.id.chat_bt_gen);
            window.toUname = (String) v
                    .getTag(R.id.chat_bt_list);
            window.updateChatHint();
        }
    }
}
