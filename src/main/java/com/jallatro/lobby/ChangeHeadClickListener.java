/*
 * Opens a ChangeHeadView over the LobbyView, with a HeadSelectEvent built from this listener
 * attached to receive the picked head index.
 */
package com.jallatro.lobby;

import android.view.View;

final class ChangeHeadClickListener implements View.OnClickListener {
    final LobbyView lobbyView;

    ChangeHeadClickListener(LobbyView view) {
        this.lobbyView = view;
    }

    public final void onClick(View v) {
    	ChangeHeadView changehead = new ChangeHeadView(lobbyView);
    	changehead.headListener = new HeadSelectEvent(this);
    	lobbyView.floatViewManager.show_FloatView(changehead);
    }
}
