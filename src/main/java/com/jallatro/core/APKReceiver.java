/*
 * Turns package added, replaced and removed broadcasts into a "1000006&data=<package name>"
 * message for the connection controller, taking the name from the scheme-specific part of the
 * intent's package URI; other actions are ignored.
 */
package com.jallatro.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APKReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			String data ="1000006&data="+intent.getData().getSchemeSpecificPart();
			GlobalCfg.getConnCtrl().doMessage(data);
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
			String data ="1000006&data="+intent.getData().getSchemeSpecificPart();
			GlobalCfg.getConnCtrl().doMessage(data);
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			String data ="1000006&data="+intent.getData().getSchemeSpecificPart();
			GlobalCfg.getConnCtrl().doMessage(data);
		}
	}

}
