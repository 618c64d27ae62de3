/*
 * Builds the HTML line for a chat message in the form "<sender>对<target>说:<text>". Both names are
 * wrapped in green font tags and emoji codes in the text become img tags. The current user's name
 * is shown as 我.
 */
package com.jallatro.module.chat;

import android.text.TextUtils;

import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

public final class ColoredMessageFormatter implements MessageFormatter {

    /**
     * Escapes the text and wraps it in a font tag. The color attribute is added only for a
     * non-null, non-empty color, so wrapFont("Bob", 0, "green") gives <font
     * color="green">Bob</font>.
     */
    private static String wrapFont(String content, int size, String color) {
        String format = "<font";
        if (color != null && !color.equals("")) {
            format += " color=\"" + color + "\"";
        }
        format += ">" + TextUtils.htmlEncode(content) + "</font>";

        return format;
    }

    // 把 "/f序号/" 替换为表情图片标签
    private static String toEmoji(String emojiStr) {
        // Scans left to right for "/f<n>/" codes, so "hi/f12/" becomes hi<img src="12"/>. When
        // parseIntOrDefault returns its -1 fallback for the text between the slashes, the code
        // stays as text and the search resumes just past its closing slash.
        String temp = emojiStr;
        int start = 0;
        int end = 0;
        while (true) {
            start = temp.indexOf("/f", end);
            if (start < 0)
                break;
            end = temp.indexOf("/", start + 1);
            if (end < 0)
                break;
            int emojiIndex = SystemUtil.parseIntOrDefault(temp.substring(start + "/f".length(), end), -1);
            if (emojiIndex < 0) {
                ++end;
                continue;
            }

            temp = temp.replaceFirst(temp.substring(start,
                            end + "/".length()),
                    "<img src=\"" + emojiIndex + "\"/>");
        }
        return temp;
    }

    @Override
    public final String format(String content, String uname, String uid,
                               String toName, String toUid) {
        // Escaping happens before emoji conversion, so the img tags that toEmoji inserts are not
        // escaped themselves.
        String formattedMessage = TextUtils.htmlEncode(content);
        String fromName = uname;
        // The sender check wins: when the user is the sender, toName keeps its value even if toUid
        // is also the user.
        if (uid.equals("" + GlobalCfg.myself.uid)) {
            fromName = "我";
        } else if (toUid.equals("" + GlobalCfg.myself.uid)) {
            toName = "我";
        }

        // A uid of two characters or fewer returns the content HTML-escaped only, with no emoji
        // conversion.
        if (uid.length() > 2) {
            // A null or empty target name falls back to 同桌.
            if (toName != null && !toName.equals("")) {
                formattedMessage = wrapFont(fromName, 0, "green") + "对" +
                        wrapFont(toName, 0, "green") + "说:" + toEmoji(formattedMessage);
            } else {
                formattedMessage = wrapFont(fromName, 0, "green") + "对" +
                        wrapFont("同桌", 0, "green") + "说:" + toEmoji(formattedMessage);
            }
        }
        return formattedMessage;
    }
}
