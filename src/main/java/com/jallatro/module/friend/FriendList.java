package com.jallatro.module.friend;

import com.jallatro.core.UserInfo;

import java.util.Vector;

/**
 * 我的好友列表结构
 */
public final class FriendList
{
	/**
	 * Stored on its own field, not derived from messages.size().
	 */
	int count;
	UserInfo user;	
	/**
	 * Raw Vector; callers cast elements themselves.
	 */
	Vector messages
	= new Vector();	
}
