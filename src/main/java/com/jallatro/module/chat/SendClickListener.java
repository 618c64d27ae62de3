/*
 * Sends the chat input's text: hands the raw text to sendMessage and formats it with the window's
 * formatter. It then records both forms in a ChatMessage added to the window and forwards that
 * record to the window's listener.
 */
package com.jallatro.module.chat;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;

final class SendClickListener implements View.OnClickListener {

    final ChatView window;

    SendClickListener(ChatView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        String sendMessage = ((EditText) window.containerLayout
                .findViewById(R.id.chat_EditText)).getText().toString();
        // Empty input does nothing, so blank messages are neither sent nor shown.
        if (sendMessage != null && !sendMessage.equals("")) {
            ((EditText) window.containerLayout
                    .findViewById(R.id.chat_EditText)).setText("");
            window.sendMessage(sendMessage);
            String formattedMessage = window.formatter.format(sendMessage,
                    GlobalCfg.myself.uName, "" + GlobalCfg.myself.uid,
                    window.toUname, window.toUid);
            ChatMessage message = new ChatMessage();
            message.uid = "" + GlobalCfg.myself.uid;
            message.uName = "" + GlobalCfg.myself.uName;
            message.toUid = window.toUid;
            message.toUname = window.toUname;
            message.content = sendMessage;
            message.formattedContent = formattedMessage;
            ChatView.addMessage(window, message);

            // Posts what=60 to the window's handler after a 200 ms delay.
            window.handler
                    .sendEmptyMessageDelayed(60, 200);

			if (window.listener != null) {
				Message msg = new Message();
				// The ChatMessage travels in the Message's data bundle under the key "data", which
				// its Serializable implementation allows.
				msg.getData().putSerializable("data", message);
				window.listener.doMessage(msg);
			}
            // Tab 2 is left as it is; any other tab switches to the chat tab.
            if (window.currentTab != 2) {
                window.showChatTab();
            }
        }
    }
}
