/*
 * One advertised entry: its text fields plus its icon and download locations.
 */
package com.jallatro.lobby.advertising;

/**
 * 广告中的项目
 */
public final class AdItem {
	String gameId;
	String gameName;
	String gameMemo;
	String sendMoney;
	String iconUrl;
	String iconFileName;
	String downloadUrl;
}
