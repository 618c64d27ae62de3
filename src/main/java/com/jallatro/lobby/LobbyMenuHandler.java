/*
 * Dispatches lobby menu choices carried as an int "id" in the message's data bundle. About and
 * help each open a new floating panel over the lobby, and exit asks the lobby to confirm closing.
 */
package com.jallatro.lobby;

import android.os.Message;

import com.jallatro.core.Event;

// handles the system menu of the lobby view
final class LobbyMenuHandler implements Event {
	final LobbyView lobbyView;

	LobbyMenuHandler(LobbyView view) {
		this.lobbyView = view;
	}

	public final void doMessage(Message msg) {
		// A missing "id" reads as 0 from the Bundle, which matches none of the resource ids, so
		// the message is ignored.
		switch (msg.getData().getInt("id"))
		{
		case R.id.menu_about:
			AboutView aboutView = new AboutView(this.lobbyView);
			lobbyView.floatViewManager.show_FloatView(aboutView);
			break;
		case R.id.menu_help:
			HelpFloatView helpView = new HelpFloatView(lobbyView);
			lobbyView.floatViewManager.show_FloatView(helpView);
			break;
		case R.id.menu_exit:
			this.lobbyView.confirmClose();
			break;
		}
	}
}
