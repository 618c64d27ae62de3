/*
 * Static state shared across the app: the current activity, the connection controller, the
 * signed-in user, and screen and settings values. activityInstance must be set before DialogCtrl,
 * FloatView or FloatViewManager run, since they use it directly. getDialogCtrl and getViewCtrl
 * also read through it.
 */
package com.jallatro.core;

public class GlobalCfg
{
	public static String appID = "xo2";
	public static BaseActivity activityInstance;

	// 与服务器连接的socket -- 发呆时间
	public static long connSocketSleep = 200;

	private static int downloadThreadNum = 0;

	public static String helpMobile = "13900000000";

	public static String helpPhone = "01012345678";

	public static boolean isBindService = false;

	public static boolean isPause;
	public static String loginMsg = "";

	/**
	 * Replaced by GMPReceiver when a USER_INFO broadcast arrives.
	 */
	public static UserInfo myself;
	public static int screenH = 0;
	public static int screenW = 0;
	public static int soundVolume = 60;
	public static long tmp;
	public static String vipColor = "255000000";

	/**
	 * GMPReceiver hands received messages to this object; while it is null they are ignored.
	 */
	public static ConnCtrl connCtrl;

	public static BaseActivity getActivity()
	{
		return activityInstance;
	}

	public static ConnCtrl getConnCtrl()
	{
		return connCtrl;
	}

	public static DialogCtrl getDialogCtrl()
	{
		return activityInstance.dialogCtrl;
	}

	public static ViewCtrl getViewCtrl()
	{
		return activityInstance.viewCtrl;
	}
}
