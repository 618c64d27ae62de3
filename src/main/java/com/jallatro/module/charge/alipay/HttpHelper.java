/*
 * Sends HTTP requests with HttpURLConnection. It can post one form field and return the response
 * text, or stream a URL into a file. Both request methods first call configureProxy, which
 * rewrites the shared proxy field from the current network state, and then open the connection
 * through that proxy if one was found. Constructing a helper replaces the process-wide default
 * HTTPS hostname verifier, so it affects every HttpsURLConnection opened afterwards, not only the
 * ones opened here. Failures are printed and reported as null or false instead of being thrown.
 */
package com.jallatro.module.charge.alipay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.jallatro.storage.SystemUtil;

//基于HttpURLConnection的简单封装，移动网络下走系统代理
public final class HttpHelper {
	/**
	 * Both timeouts are in milliseconds and apply to every request this helper opens: one to
	 * connecting, the other to the wait between reads.
	 */
	private int connectTimeout=30 * 1000;// 30second
	private int readTimeout=30 * 1000;// 30second
	Context context;
	public HttpHelper(Context context) {
		this.context = context;
		// The verifier is installed globally on every construction. It captures the previous
		// default when it is created, so creating several helpers does not stack wrappers.
		HttpsURLConnection.setDefaultHostnameVerifier(new TrustAllHostnameVerifier(this));
	}
	
	
	/**
	 * Written by configureProxy and read right after it by postData and downloadFile; null means a
	 * direct connection.
	 */
	Proxy proxy = null;
	/**
	 * Only an available mobile connection with a non-null system default proxy host produces a
	 * proxy. Wi-Fi, no active network, or a null host all leave the field null.
	 */
	private void configureProxy() {
        proxy = null; // no proxy unless the mobile network gives one now
        ConnectivityManager connectivityManager = (ConnectivityManager)context.
        		getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                        && activeNetInfo.isAvailable()
                        && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 去判断是否有网络可用
                String proxyHost = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                // Only the host is checked; the port is used exactly as the system returns it.
                if (proxyHost != null) {// 通过代理方式去连接网络
                		InetSocketAddress sa = new InetSocketAddress(proxyHost,port);
                        proxy = new Proxy(Proxy.Type.HTTP,sa);
                }
        }
    }
	
	/**
	 * Posts data as the single form field requestData and returns the whole response body. It
	 * returns null on any IOException, such as a connect failure or an error status raised by
	 * getInputStream.
	 */
	public final String postData(String data,String url){
		configureProxy();
		HttpURLConnection connection = null;
	     List<NameValuePair> params = new ArrayList<NameValuePair>();
	     params.add(new BasicNameValuePair("requestData",data));
        try {
        		OutputStream os;
                // The entity URL-encodes the pair as UTF-8, so data "a b&c" is sent as
                // requestData=a+b%26c.
                UrlEncodedFormEntity form = new UrlEncodedFormEntity(params, "utf-8");
                URL requestUrl = new URL(url);
                if(proxy!=null)
                		connection = (HttpURLConnection) requestUrl.openConnection(proxy);
                else
                		connection = (HttpURLConnection) requestUrl.openConnection();
                connection.setConnectTimeout(connectTimeout);  
                connection.setReadTimeout(readTimeout); 
                // With output enabled, HttpURLConnection sends a request body, which makes the
                // request a POST.
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
                connection.connect();
                // The body must be fully written and flushed before getInputStream is called,
                // because that call sends the request and reads the reply.
                os = connection.getOutputStream();
                form.writeTo(os);
                os.flush();
                return SystemUtil.readStreamToString(connection.getInputStream());
        } catch (IOException e) {
                e.printStackTrace();
        } finally {
                // disconnect runs on both success and failure, after the response has already been
                // read into the returned string.
                if (connection != null)
                        connection.disconnect();
        }
        return null;
	}
	
	/**
	 * Downloads strUrl into savePath and returns true only when the whole body was copied. It
	 * returns false on any IOException, including a failed connection or an unwritable path.
	 */
	public final boolean downloadFile(Context context,String strUrl,String savePath){
		configureProxy();
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		try {
			InputStream is;
			URL url = new URL(strUrl);
			if(proxy!=null)
				connection = (HttpURLConnection) url.openConnection(proxy);
			else
				connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);  
			connection.setReadTimeout(readTimeout); 
			connection.setDoInput(true);
			connection.connect();
			is = connection.getInputStream();
			File saveFile = new File(savePath);
			// createNewFile does nothing if the file already exists, and the FileOutputStream then
			// truncates it. A missing parent directory makes this throw, which ends in false.
			saveFile.createNewFile();
			fos = new FileOutputStream(saveFile);
			byte[] b = new byte[1024];
			int length = 0;
			// Copies 1024 bytes at a time; read returns -1 at the end of the stream, which stops
			// the loop.
			while ((length = is.read(b)) > 0) {
				fos.write(b, 0, length);
			}
			fos.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing fos again here covers the case where an exception skipped the close in the
			// try block. After a successful run, the second close has no effect.
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
			if (connection != null)
				connection.disconnect(); // closes its stream too
		}
		return false;
	}
}
