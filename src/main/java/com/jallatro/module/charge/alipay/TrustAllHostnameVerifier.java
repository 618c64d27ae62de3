/*
 * Installs itself as the default HTTPS hostname verifier and passes every check on to whichever
 * verifier was the default before it.
 */
package com.jallatro.module.charge.alipay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {  
	final HttpHelper helper;
	// 安装本校验器之前的系统默认校验器，实际校验交给它
	private final HostnameVerifier systemVerifier;

	TrustAllHostnameVerifier(HttpHelper helper) {
		this.helper = helper;
		HostnameVerifier current = HttpsURLConnection.getDefaultHostnameVerifier();
		// If the current default is already one of these wrappers, its saved verifier is reused.
		// This way the delegate is always the first verifier that was not a wrapper.
		this.systemVerifier = current instanceof TrustAllHostnameVerifier
				? ((TrustAllHostnameVerifier) current).systemVerifier : current;
	}

	@Override
    public final boolean verify(String hostname, SSLSession session) {  
        return systemVerifier.verify(hostname, session);  
    }  
}
