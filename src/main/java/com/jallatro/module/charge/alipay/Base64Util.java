/*
 * Base64 helpers: encode uses NO_WRAP, so its output is one line without line breaks, while decode
 * uses the DEFAULT flags.
 */
package com.jallatro.module.charge.alipay;

import android.util.Base64;

// Base64编解码，交给系统的android.util.Base64
public final class Base64Util {
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
