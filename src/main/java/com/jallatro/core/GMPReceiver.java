/*
 * Singleton broadcast receiver for two actions. Const.USER_INFO replaces GlobalCfg.myself with the
 * userInfo extra. Const.GMP_RECEIVED hands the msg extra to the global ConnCtrl.
 */
package com.jallatro.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GMPReceiver extends BroadcastReceiver
{
	private static GMPReceiver	instance;

	private GMPReceiver()
	{
	}

	/**
	 * Created lazily on the first call, then reused.
	 */
	public static GMPReceiver getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		else
		{
			instance = new GMPReceiver();
			return instance;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Const.USER_INFO))
		{
			GlobalCfg.myself = (UserInfo) intent.getSerializableExtra("userInfo");
		}
		else if (intent.getAction().equals(Const.GMP_RECEIVED))
		{
			if (GlobalCfg.getConnCtrl() != null)
			{
				String msg = intent.getStringExtra("msg");
				// When ConnCtrl reports the message as handled, an ordered broadcast is stopped
				// from reaching later receivers.
				if (GlobalCfg.getConnCtrl().doMessage(msg))
					this.abortBroadcast();
			}
		}
	}
}
