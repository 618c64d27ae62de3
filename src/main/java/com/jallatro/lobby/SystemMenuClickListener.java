/*
 * Click handler that opens the LobbyView's system menu.
 */
package com.jallatro.lobby;

import android.view.View;

final class SystemMenuClickListener implements View.OnClickListener {
    final LobbyView lobbyView;

    SystemMenuClickListener(LobbyView view) {
        this.lobbyView = view;
    }

    public final void onClick(View v) {
        this.lobbyView.showSystemMenu();
    }
}
