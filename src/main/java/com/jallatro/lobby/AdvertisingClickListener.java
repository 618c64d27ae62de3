/*
 * Opens an AdvertisingView as a floating panel over the LobbyView when the bound view is clicked.
 */
package com.jallatro.lobby;

import android.view.View;

import com.jallatro.lobby.advertising.AdvertisingView;

final class AdvertisingClickListener implements View.OnClickListener {
    final LobbyView lobbyView;

    AdvertisingClickListener(LobbyView view) {
        this.lobbyView = view;
    }

    public final void onClick(View v) {
    	AdvertisingView advertise = new AdvertisingView(lobbyView);
    	// Position and size come from four integer resources, so the panel's placement can change
    	// per resource configuration without touching this code.
    	advertise.setBounds(lobbyView.activity.getResources().getInteger(
        		R.integer.advertising_dialog_X),
        		lobbyView.activity.getResources().getInteger(
        				R.integer.advertising_dialog_Y),
        		lobbyView.activity.getResources().getInteger(
        				R.integer.advertising_dialog_Width),
        		lobbyView.activity.getResources().getInteger(
        				R.integer.advertising_dialog_Height));
    	// Page 0 is requested before the view is handed to the float view manager to be shown.
    	advertise.requestPage(0);
    	lobbyView.floatViewManager.show_FloatView(advertise);
    }
}
