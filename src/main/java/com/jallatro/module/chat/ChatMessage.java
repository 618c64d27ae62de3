package com.jallatro.module.chat;

import java.io.Serializable;

public final class ChatMessage implements Serializable {
	public String uid;
	public String uName;
	/**
	 * For locally sent messages, toUid holds the target uid and toUname the target name.
	 */
	public String toUid;
	public String toUname;
	public String content;
    public String formattedContent;
}
