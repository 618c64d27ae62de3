/*
 * Formats a chat line as a sender label plus the message text, with the current user shown as 我.
 */
package com.jallatro.module.chat;

import android.text.TextUtils;

import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

/**
 * Output is a green "<sender>说:" followed by the HTML-escaped content with emoji codes turned into img tags.
 * toName and toUid are not used.
 */
public final class PlainMessageFormatter implements MessageFormatter {
    // 把 "/f序号/" 替换为表情图片标签
    private static String toEmoji(String emojiStr) {
		// Scans left to right for "/f<n>/" codes and swaps each for an img tag, so "a/f2/" becomes
		// a<img src="2"/>. A code whose index falls back to -1 stays as text, and the search
		// resumes past its closing slash.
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
			int emojiIndex = SystemUtil.parseIntOrDefault(temp.substring(
					start + "/f".length(), end), -1);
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
		String fromName = uname;
		// Only the sender is compared with the current user, whose uid is turned into a string for
		// the comparison.
		if (uid.equals(GlobalCfg.myself.uid + "")) {
			fromName = "我";
		}

		// Content is escaped before emoji conversion so the added img tags stay intact. For
		// example, "hi/f2/" from Ann gives <font color="green">Ann说:</font>hi<img src="2"/>.
		return wrapFont(fromName + "说:", 0, "green")
				+ toEmoji(TextUtils.htmlEncode(content));
	}

	/**
	 * Escapes the text and adds a color attribute only for a non-null, non-empty color.
	 */
	private static String wrapFont(String content, int size, String color) {
		String format = "<font";
		if (color != null && !color.equals("")) {
			format += " color=\"" + color + "\"";
		}
		format += ">" + TextUtils.htmlEncode(content) + "</font>";

		return format;
	}
}
