/*
 * Serializable record for one server area of a game, with its address and ports kept as strings.
 */
package com.jallatro.core;

import java.io.Serializable;

public class Data_Area implements Serializable{

	private static final long serialVersionUID = 6240630744362796394L;
	public int gameAreaID;
	public String gameAreaName="";
	public int gameAreaImg=0;
	public String GameAreaIP="";
	public String GameAreaHttpPort="";
	public String GameAreaSockPort="";
	public int GameAreaLimit=0;
	public String GameAreaBiSaiFlag="";
	public String GameAreaCount="";

}
