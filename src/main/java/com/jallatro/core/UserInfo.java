/*
 * Serializable player record; clone is the shallow Object.clone, so a copy shares the memberPicIdx
 * array with the original.
 */
package com.jallatro.core;

import java.io.Serializable;

/**
 * A player as the server describes it. Passed between the lobby and games in Intent extras.
 */
public class UserInfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	// -1 until a user is known.
	public int uid = -1;
	public String uName = "";
	public String upwd = "";
	public String uiv = "";
	public int sex;
	public int headImage;
	public int money;
	public int gold;
	public String sign = "";
	public String bindphone = "";
	public boolean onLine;
	public int[] memberPicIdx;

	/**
	 * The server sends the member levels as a bit mask: bit i-1 set means level i (1 to
	 * Const.Member_Count) is owned.
	 */
	public void parseMemberFlag(String flag)
	{
		// Stays 0 when flag is null or not a number, which gives an empty memberPicIdx.
		long mask = 0;
		try
		{
			mask = Long.parseLong(flag);
		}
		catch (Exception e)
		{
		}
		// The first pass counts set bits to size the array, and the second fills it in rising
		// level order. With Member_Count at least 3, flag "5" sets bits 0 and 2, giving {1, 3}.
		int count = 0;
		for (int i = 1; i <= Const.Member_Count; i++)
		{
			if ((mask & (1L << (i - 1))) != 0)
			{
				count++;
			}
		}
		memberPicIdx = new int[count];
		count = 0;
		for (int i = 1; i <= Const.Member_Count; i++)
		{
			if ((mask & (1L << (i - 1))) != 0)
			{
				memberPicIdx[count++] = i;
			}
		}
	}

	@Override
	public UserInfo clone()
	{
		try
		{
			return (UserInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
}
