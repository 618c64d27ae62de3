/*
 * Holds a payment's content string, its signature and its signature type.
 */
package com.jallatro.module.charge.alipay;

public final class PayInfo {
	public String content;
	public String sign;
	public String signType;
	public PayInfo() {
		
	}
}
