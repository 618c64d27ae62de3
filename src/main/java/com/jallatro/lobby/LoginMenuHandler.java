/*
 * Dispatches login-screen menu choices read from the "id" int in the message data. About and help
 * open floating panels over the login view, settings opens the system wireless settings, and exit
 * goes through the login view's back-key handling.
 */
package com.jallatro.lobby;

import android.content.Intent;
import android.os.Message;
import android.provider.Settings;

import com.jallatro.core.Event;
import com.jallatro.core.GlobalCfg;

// handles the system menu of the login view
final class LoginMenuHandler implements Event {
    final LoginView loginView;

    LoginMenuHandler(LoginView view) {
        this.loginView = view;
    }
    public final void doMessage(Message msg) {
    	switch (msg.getData().getInt("id"))
    	{
    	case R.id.menu_about: 
    		AboutView aboutView = new AboutView(loginView);
    		loginView.floatViewManager.show_FloatView(aboutView);
    		break;
    	case R.id.menu_help: 
    		HelpFloatView helpView = new HelpFloatView(loginView);
    		loginView.floatViewManager.show_FloatView(helpView);
    		break;
    	case R.id.menu_set:
    		// The settings screen is started on the global activity rather than on the login
    		// view's own activity.
    		GlobalCfg.getActivity().startActivity(
    				new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    		break;
    	case R.id.menu_exit:
    		// Exit reuses doKeyBack, so whatever the login view does on back also happens here.
    		this.loginView.doKeyBack();
    		break;
    	}
    }
}
