/*
 * Serializable description of one game: client version numbers, launch package and class, download
 * URL, server address and ports, and its list of server areas.
 */
package com.jallatro.core;

import java.io.Serializable;

public class Data_Game implements Serializable{
	private static final long serialVersionUID = -6173173398870106560L;
	public int gameID;	
	public int version;//客户端的游戏版本
	public int minVersion;//需要更新的手机客户端游戏的最低版本号
	public String gameName;	
	public String icon_fileName;//客户端游戏图标
	public String ip;
	public String port_http;
	public String port_socket;
	public String clsName;//游戏启动类名
	public String packageName;
	public String downLoadURL="";//客户端游戏下载URL
	public String gameDescription;
	public String def_Area;//默认服务器
	public boolean isSingle;// 是否单机游戏
	public int people;// 游戏人数
	public Data_Area[] areaInfo;// 游戏区域
	
	public boolean hasUserDefIcon = false ;
}
