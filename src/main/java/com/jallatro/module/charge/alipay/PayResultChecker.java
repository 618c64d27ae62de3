/*
 * Checks a payment result string by rebuilding the signed part from its fields and verifying the
 * signature with RsaUtil. The outer text is split on ';' to find result, and that value is parsed
 * again on '&' to reach the individual fields.
 */
package com.jallatro.module.charge.alipay;

import org.json.JSONObject;

import com.jallatro.storage.SystemUtil;

public final class PayResultChecker {
	String payResult;
	public PayResultChecker(String payResult) {
		this.payResult = payResult;
	}
	/**
	 * Returns 0 when parsing fails, including when any field is missing. Returns 1 when the sign
	 * type is RSA and verification fails. Returns 2 otherwise, which includes any sign type other
	 * than RSA.
	 */
	public final int checkResult(){
		try {
			JSONObject jsonObject = SystemUtil.parseQueryString(payResult, ";");
			String result = jsonObject.getString("result");
			// Drops the first and last character of the value before the second parse. A value
			// shorter than two characters throws here, which yields 0.
			result = result.substring(1, result.length()-1);
			jsonObject = SystemUtil.parseQueryString(result, "&");
			// The signed content is rebuilt from eight fields in this fixed order. Values are kept
			// exactly as parsed, so any quotes around them stay part of the verified text.
			String content = "partner="+jsonObject.getString("partner")+
							"&seller="+jsonObject.getString("seller")+
							"&out_trade_no="+jsonObject.getString("out_trade_no")+
							"&subject="+jsonObject.getString("subject")+
							"&body="+jsonObject.getString("body")+
							"&total_fee="+jsonObject.getString("total_fee")+
							"&notify_url="+jsonObject.getString("notify_url")+
							"&success="+jsonObject.getString("success");

			String signType = jsonObject.getString("sign_type");
			// Only sign_type and sign have their double quotes removed.
			signType = signType.replace("\"", "");
			String sign = jsonObject.getString("sign");
			sign = sign.replace("\"", "");
			if(signType.equalsIgnoreCase("RSA")&&!RsaUtil.verify(content, sign,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTwmcGOWPWVFfydnuDCpd3w1OhR8uM+m6EQ0gvVBQltZSw0bDvb15/kmw4tIbI7kB63feDjabwiPSrQy/0SOVo8R46tfWAmkMEwu8TtAteR0bgMQW+bGJ4fM0Rx5AGVjjbzmWLCMhoPJ2hiwC5uNoEXkhH1q/rJGsmdEgUjFKOCwIDAQAB")){
				// 签名校验不通过
				return 1;
			}
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 解析出错
		return 0;
	}
}
