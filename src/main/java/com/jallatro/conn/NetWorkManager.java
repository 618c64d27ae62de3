/*
 * Runs once as a thread that tries to get network access and then reports the outcome. It checks
 * for an active network; if there is none it rewrites the APN rows through matchAPN and checks
 * again, and if that fails it turns on Wi-Fi. After a fixed 15-second wait it sends callBack a
 * Message whose what is 1 if the network was already up and 2 otherwise, with a "conn" boolean.
 * GlobalCfg.activityInstance supplies the Context for every system call, and callBack must be set
 * before start().
 */
package com.jallatro.conn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.jallatro.core.Event;
import com.jallatro.core.GlobalCfg;

import java.util.ArrayList;
import java.util.List;

public class NetWorkManager extends Thread {
	public final String CMWAP = "cmwap";
	public final String CMNET = "cmnet";
	public final String GWAP_3 = "3gwap";
	public final String GNET_3 = "3gnet";
	public final String UNIWAP = "uniwap";
	public final String UNINET = "uninet";
	public final String CTWAP = "ctwap";
	public final String CTNET = "ctnet";

	/**
	 * Carriers table that getAPNList reads and openAPN updates row by row.
	 */
	Uri uri = Uri.parse("content://telephony/carriers");
	Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	public Event callBack ;
	
	public NetWorkManager(){
	}

	/**
	 * Returns one APN per row, holding its _id, apn and type; name and current are only logged. A
	 * null cursor gives an empty list.
	 */
	private List getAPNList() {
		List list=new ArrayList();
		Cursor cur = GlobalCfg.activityInstance.getContentResolver().query(uri,
				new String[] { "name,_id,apn,type,current" }, null, null, null);
		while (cur != null && cur.moveToNext()) {
			Log.d("Main.getAPNList()", (cur.getString(cur
					.getColumnIndex("name"))
					+ "|"
					+ cur.getString(cur.getColumnIndex("_id"))
					+ "|"
					+ cur.getString(cur.getColumnIndex("apn"))
					+ "|"
					+ cur.getString(cur.getColumnIndex("type"))
					+ "|" + cur.getString(cur.getColumnIndex("current"))));
			APN apn = new APN();
			apn.id = cur.getString(cur.getColumnIndex("_id"));
			apn.apn = cur.getString(cur.getColumnIndex("apn"));
			apn.type = cur.getString(cur.getColumnIndex("type"));
			list.add(apn);
		}
		if (cur != null)
			cur.close();
		return list;
	}

	/**
	 * Rewrites every APN row's apn and type through matchAPN. For example, a type of
	 * "default,supl" becomes "default", and unmatched values become "". Returns whether a network
	 * is up afterwards.
	 */
	private boolean openAPN() {
		List list =getAPNList();
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("apn", matchAPN(((APN) list.get(i)).apn));
			values.put("type", matchAPN(((APN) list.get(i)).type));

			// Each update matches a single row by its _id, so a row only receives its own
			// normalized values.
			GlobalCfg.activityInstance.getContentResolver()
					.update(uri, values, "_id=?",
							new String[] { ((APN) list.get(i)).id });
		}
		return isConnected();
	}

	/**
	 * Returns true without any change when Wi-Fi is already on or no WifiManager is available;
	 * otherwise returns setWifiEnabled's result, which reports whether the request was accepted,
	 * not whether a network is connected.
	 */
	private boolean openWIFI() {
		WifiManager wifiManager = (WifiManager) GlobalCfg.activityInstance
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || wifiManager.isWifiEnabled())
			return true;
		return wifiManager.setWifiEnabled(true);
	}

	/**
	 * Returns false whenever Wi-Fi is on. Otherwise it reads the first preferred-APN row and
	 * returns true only when the proxy is one of two written forms of the same fixed address, port
	 * is "80", apn is "cmwap" and current is "1". The cursor is closed on both return paths.
	 */
	public boolean isCmwapAPN() {
		WifiManager wifiManager = (WifiManager) GlobalCfg.activityInstance
		.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.isWifiEnabled())
			return false;

		Cursor c = GlobalCfg.activityInstance.getContentResolver().query(
				PREFERRED_APN_URI, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			// The HTTP proxy address we are looking for
			String proxyAddr = c.getString(c.getColumnIndex("proxy"));
			String apn = c.getString(c.getColumnIndex("apn"));
			String port = c.getString(c.getColumnIndex("port"));
			String current = c.getString(c.getColumnIndex("current"));
			if (proxyAddr != null && current != null)
				if ((proxyAddr.equals("10.0.0.172") || proxyAddr
						.equals("010.000.000.172"))
						&& port.equals("80") && apn.equals("cmwap")
						&& current.equals("1")) {
					c.close();
					return true;
				}
		}
		if (c != null)
			c.close();
		return false;
	}

	/**
	 * No active network (null info) counts as disconnected; otherwise the result is isAvailable().
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) GlobalCfg.activityInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if (netWorkInfo != null) {
			return netWorkInfo.isAvailable();
		}

		return false;
	}

	/**
	 * Null or empty input gives "". Otherwise the lowercased name is tested against fixed
	 * prefixes, and the first match is returned: "CMWAP.gprs" gives "cmwap", and "internet" gives
	 * "".
	 */
	public String matchAPN(String name) {
		String rtn = "";
		if (!"".equals(name) && name != null)
			name = name.toLowerCase();
		else
			return rtn;

		if (name.startsWith("cmnet")) {
			rtn = "cmnet";
		} else if (name.startsWith("cmwap")) {
			rtn = "cmwap";
		} else if (name.startsWith("3gnet")) {
			rtn = "3gnet";
		} else if (name.startsWith("3gwap")) {
			rtn = "3gwap";
		} else if (name.startsWith("uninet")) {
			rtn = "uninet";
		} else if (name.startsWith("uniwap")) {
			rtn = "uniwap";
		} else if (name.startsWith("ctwap")) {
			rtn = "ctwap";
		} else if (name.startsWith("ctnet")) {
			rtn = "ctnet";
		} else if (name.startsWith("default")) {
			rtn = "default";
		}

		return rtn;
	}

	public void run() {
		boolean connected = isConnected();
		// code starts at 1 and becomes 2 once a reconnect is needed; it stays 2 even when only the
		// Wi-Fi step succeeds.
		int code = 1;
		if (!connected) {		
			code++;
			connected = openAPN();
		}

		if (!connected)
			connected = openWIFI();

		try {
			// Waits 15000 ms on every path before reporting, even when the network was up from the
			// start.
			Thread.sleep(5000 * 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// Message carries the outcome: what is the code above and data holds the final "conn"
		// flag.
		Message msg = new Message();
		msg.what = code;
		msg.getData().putBoolean("conn", connected);
		callBack.doMessage(msg);
	}
}
