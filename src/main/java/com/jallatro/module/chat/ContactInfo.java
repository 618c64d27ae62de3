/*
 * Holds one contact row's display name, uid and online flag, offline by default.
 */
package com.jallatro.module.chat;

public final class ContactInfo {
	String name;
	String uid;
	boolean online = false;
}
