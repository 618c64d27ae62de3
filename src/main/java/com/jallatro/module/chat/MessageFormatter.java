/*
 * Turns a message's content, sender and target into display text.
 */
package com.jallatro.module.chat;

public interface MessageFormatter {
    public String format(String content, String uName, String uid,
                         String toName, String toUid);
}
