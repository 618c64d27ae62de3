/*
 * Signs and verifies UTF-8 text with SHA1withRSA, taking keys and signatures as Base64 strings
 * decoded through Base64Util. sign expects a PKCS#8 private key and verify expects an X.509 public
 * key. Neither method throws: failures show up only in the return value.
 */
package com.jallatro.module.charge.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaUtil {
	/**
	 * Returns the Base64-encoded signature, or null if the key cannot be decoded or signing fails.
	 */
	public static String sign(String content, String privateKey) {  
		try {   
			PKCS8EncodedKeySpec priPKCS8     = new PKCS8EncodedKeySpec( Base64Util.decode(privateKey) );   
			KeyFactory keyf                  = KeyFactory.getInstance( "RSA" );   
			PrivateKey priKey                = keyf.generatePrivate(priPKCS8);   
			java.security.Signature signet   = java.security.Signature.getInstance("SHA1WithRSA");   
			signet.initSign(priKey);   
			signet.update(content.getBytes("utf-8"));   
			byte[] signed = signet.sign();     
			return Base64Util.encode(signed);   
		} catch (Exception e) { 
			e.printStackTrace();
		}   
		return null;   
	}  
	
	/**
	 * Returns true only when signed matches content under publicKey. A malformed key or signature
	 * returns false instead of throwing.
	 */
	public static boolean verify(String content, String signed, String publicKey) {   
		try {   
			KeyFactory keyFactory            = KeyFactory.getInstance("RSA");   
			byte[] encodedKey                = Base64Util.decode(publicKey);
		     X509EncodedKeySpec keySpec       = new X509EncodedKeySpec( encodedKey );   
			PublicKey pubKey                 = keyFactory.generatePublic( keySpec );   
			java.security.Signature signet   = java.security.Signature.getInstance("SHA1WithRSA");   
			signet.initVerify(pubKey);   
			// content must be encoded as UTF-8, the same way sign encodes it, or a matching
			// signature would fail to verify.
			signet.update( content.getBytes("utf-8") );   
			return signet.verify( Base64Util.decode(signed) );   
		} catch (Exception e) {   
			e.printStackTrace();
		}   
		return false;   
	}
}
