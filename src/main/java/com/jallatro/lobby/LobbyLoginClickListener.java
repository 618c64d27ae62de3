package com.jallatro.lobby;

import android.view.View;

final class LobbyLoginClickListener implements View.OnClickListener {
    final LobbyView lobbyView;

    LobbyLoginClickListener(LobbyView view) {
        this.lobbyView = view;
    }

    public final void onClick(View v) {
    	// go back to the first tab, or open the login view when already there
    	if (lobbyView.tabBar.selected != 0) {
            lobbyView.tabBar.resetSelection(0);
    	} else {
        	lobbyView.getViewCtrl().showView("com.jallatro.lobby.LoginView",null);
    	}
    }
}
