package com.jallatro.module.chat;

import java.io.Serializable;

public final class ChatMessage implements Serializable {
	public String uid;
	public String uName;
	/**
	 * For locally sent messages, gen holds the target uid and group the target name.
	 */
	public String gen;
	public String group;
	public String content;
    public String formattedContent;
}
