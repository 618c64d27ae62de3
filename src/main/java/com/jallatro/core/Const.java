/*
 * Constants the client shares: lobby package and class names, broadcast action strings, the
 * default server address and ports, local storage names, connection type codes and UI event codes.
 */
package com.jallatro.core;

public class Const {
	public static final String Lobby_pkg_name = "com.jallatro.lobby";
	public static final String Lobby_cls_name = "com.jallatro.lobby.MainActivity";
	public static final String GMP_RECEIVED ="com.jallatro.gmp";
	public static final String Tool_RECEIVED ="com.jallatro.tool";
	public static final String USER_INFO ="com.jallatro.userinfo";
	public static final String SrvAddr_IP = "203.0.113.10";// 服务器的地址
	public static final String SrvAddr_IP_Game = SrvAddr_IP;// 服务器的地址
	/**
	 * Ports are kept as strings, and ConnCtrl parses them with parseIntOrZero.
	 */
	public static final String SrvAddr_TCP_PORT = "84";// 服务器TCP连接Socket的端口
	public static final String SrvAddr_HTTP_GAME_PORT = "85";// 游戏服的HTTP_PORT;
	public static final String SvrAddr_Http_URL = "/servlet/server.ServerServlet";
	
	public static final String DBNAME = "xogame.db";
	public static final String expressionPath="xogame/expression/";
	public static final String DownloadSavePath = "xogame/cache/";// 游戏下载后的存放路径		
	/**
	 * These three are not final, so code can change them at run time.
	 */
	public static int maxReConnNum = 4;// 断线之后自动重连的次数
	public static int MaxDownloadThread = 5;// 多线程下载最多可开启的线程数
	public static String wapGateway = "10.0.0.172:80";// WAP网关, HttpConn与FileDownloader经它连接
	public static final int Member_Count = 11;// 成员数量
	/**
	 * Connection type codes passed to startConn. ConnCtrl.openConn tries SOCKET first, then HTTP,
	 * then HTTP_PRO.
	 */
	public static final int CONNTYPE_HTTP = 0;
	public static final int CONNTYPE_HTTP_PRO = 1;
	public static final int CONNTYPE_SOCKET = 2;
	/**
	 * Values for Message.what; BaseActivity sends Event_Menu when an options menu item is picked.
	 */
	public static final int Event_ProgressDialog_Cancel = 1;
	public static final int Event_Menu = 2;	
	public static final int Event_Download = 3;	
	
	public static final int headPicCountX = 6;//用户头像数量 X轴固定
	public static final int headPicCountY = 2;//用户头像数量	Y轴不固定
	public static final int facePicCountX = 11;//表情 数量 X轴固定
	public static final int facePicCountY = 2;//表情  数量	Y轴不固定

	
	public static final String bindMobile="12114";//绑定手机号
	public static final String supportSMS="1";//是否包含短信功能 1为包含，0为不包含
	public static final String isPhone="1";//是否是android手机 1为是，0为不是
	public static final String bindStr="示例乐园+16+";
	public static final String getPwdStr="示例乐园+15+";
	
}
