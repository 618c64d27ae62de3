/*
 * Receives the picked head index and, if it lies within the grid's cell count, stores it on the
 * current user, redraws the head in the lobby and saves the user.
 */
package com.jallatro.lobby;

import android.os.Message;

import com.jallatro.core.Const;
import com.jallatro.core.Event;
import com.jallatro.core.GlobalCfg;

final class HeadSelectEvent implements Event {
    final ChangeHeadClickListener changeHeadListener;

    HeadSelectEvent(ChangeHeadClickListener clickListener) {
        this.changeHeadListener = clickListener;
    }

    public final void doMessage(Message msg) {
    	// head images are numbered 0 ~ 11
    	if ( msg.what >= 0 && msg.what < Const.headPicCountX * Const.headPicCountY ) {
            GlobalCfg.myself.headImage = msg.what;
            changeHeadListener.lobbyView.showHead(msg.what);
            // The save comes after the global user is updated, so the stored record carries the
            // new head.
            LobbyView.saveUser(LobbyConfig.autoLogin);
    	}
    }
}
