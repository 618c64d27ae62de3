/*
 * Holds process-wide settings as static fields that other code reads and may overwrite at runtime.
 * They cover the client version, channel, name and package, the welcome text, and switches for
 * auto-login, ads and update checks.
 */
package com.jallatro.lobby;

//定义程序配置文件
public final class LobbyConfig {
	
		public static String version = "605";
		public static String channelId = "0";
		public static String clientName = "xolobby_forandroid"; //客户端描述
		public static String welcomeMessage = "欢迎加入示例游戏"; //默认的欢迎语
		public static boolean autoLogin = true;	//标识程序是否自动登录
		public static boolean showAds = true;		//是否显示广告
		public static boolean checkUpdate = true; //检查更新
		public static String packageName = "com.jallatro.lobby";
		/**
		 * Starts as -1 and, like the empty URLs below, is expected to be assigned elsewhere before
		 * use.
		 */
		public static String serverId = "-1";
		public static String iconUrl = "";
		public static String lobbyUrl = "";
        
        private String pendingMessage = "";
    	
}
