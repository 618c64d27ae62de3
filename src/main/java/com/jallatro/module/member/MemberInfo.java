/*
 * Holder for one purchasable item, filled by MemberPanel from server messages.
 */
package com.jallatro.module.member;

/**
 * 推荐购买
 */
public final class MemberInfo
{
	int memberId;
	String title;
	int iconIndex;
	int price;
	String content;
	String memo;
}
