/*
 * Client-side controller for the connection service. It binds ConnectionService, keeps the AIDL
 * interface it gets back in connService, and relays sending, connecting and connection queries
 * through it. Outgoing messages enter through addMessage, which opens a connection on a background
 * thread when none is up. Incoming messages arrive through doMessage and are posted to a Handler
 * that gives them to the current view or to the activity's default response. The bind callbacks
 * set GlobalCfg.isBindService and connService, so binding must complete before the other calls
 * work.
 */
package com.jallatro.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.jallatro.conn.ConnectionService;
import com.jallatro.conn.IConnectionService;
import com.jallatro.conn.IReceive;
import com.jallatro.storage.SystemUtil;

public class ConnCtrl implements IReceive {
	/**
	 * Null before onServiceConnected and again after onServiceDisconnected.
	 */
	IConnectionService connService;

	private ServiceConnection serConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Connect posts "1000004&ok=1" to the current view, disconnect "1000004&ok=0".
			connService = IConnectionService.Stub.asInterface(service);
			GlobalCfg.isBindService = true;
			if (GlobalCfg.getViewCtrl() != null && GlobalCfg.getViewCtrl().getCurrentShowView() != null) {
				GameMsgParser msgParser = new GameMsgParser("1000004&ok=" + 1);
				GlobalCfg.getViewCtrl().getCurrentShowView().doMessage(msgParser);
			}
			Log.v("conn", "binder ok");			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("conn", "binder Nok");
			if (GlobalCfg.getViewCtrl() != null && GlobalCfg.getViewCtrl().getCurrentShowView() != null) {
				GameMsgParser msgParser = new GameMsgParser("1000004&ok=" + 0);
				GlobalCfg.getViewCtrl().getCurrentShowView().doMessage(msgParser);
			}
			GlobalCfg.isBindService = false;
			connService = null;

		}

	};

	/**
	 * Server address, which openConn reads each time it connects. The ports are strings parsed
	 * with parseIntOrZero.
	 */
	public String IP = Const.SrvAddr_IP;
	public String TCP_PORT = Const.SrvAddr_TCP_PORT;
	public String HTTP_PORT = Const.SrvAddr_HTTP_GAME_PORT;

	/**
	 * Failures are only printed: the caller gets no signal and no error message is posted.
	 */
	private void send(String message) {
		try {
			connService.sendMsg(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ConnRunnable implements Runnable {
		String sendMsg;

		@Override
		public void run() {
			// Runs on its own thread so connecting does not block the caller. Failure is reported
			// as "175&type=4". One connects at a time; the next one uses the connection it opened.
			synchronized (ConnCtrl.this) {
				if (isConn(IP) || openConn()) {

					if (sendMsg != null && !sendMsg.equals("")) {
						send(sendMsg);
					}
				} else {
					doMessage("175&type=4");
				}
			}
		}

	}

	/**
	 * When unbound, it reports "175&type=2" through doMessage and drops the message. When not
	 * connected, it connects and sends on a new thread; when connected, it sends on the calling
	 * thread.
	 */
	public void addMessage(String message) {
		if (!GlobalCfg.isBindService) {
			doMessage("175&type=2");
		} else {
			if (!isConn(IP)) {
				ConnRunnable cr = new ConnRunnable();
				cr.sendMsg = message;
				Thread th = new Thread(cr);
				th.start();
			} else {
				send(message);
			}
		}

	}

	/**
	 * 绑定 连接服务
	 */
	public void bindService() {
		if (!GlobalCfg.isBindService) {
			// isBindService is set only in onServiceConnected, so repeated calls before then bind
			// again. The service is named by class: an implicit service Intent is refused.
			GlobalCfg.getActivity().bindService(new Intent(GlobalCfg.getActivity(), ConnectionService.class), serConn,
					Context.BIND_AUTO_CREATE);
		}

	}

	public void closeConn() {
		try {
			connService.stopConn();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean doMessage(String msg) {
		// Every message is posted to the handler, so views handle it later on the handler's thread
		// whatever this method returns.
		Message message = new Message();
		message.getData().putString("msg", msg);
		handler.sendMessage(message);
		// The return value says whether the message is consumed. It is false for "4&" and "2&"
		// messages and true while the activity's isAbortBroadcast is true (the BaseActivity
		// default); otherwise the current view's abortMessage decides.
		if(msg.startsWith("4&") || msg.startsWith("2&")){
			return false;
		}else{
			if(GlobalCfg.activityInstance.isAbortBroadcast()){
				return true;
			}
			return GlobalCfg.getViewCtrl().getCurrentShowView() != null
					&& GlobalCfg.getViewCtrl().getCurrentShowView().abortMessage(new GameMsgParser(msg));
		}
	}

	public String getConnIP() {
		// These query methods return a default when the remote call fails: an empty IP, port 0,
		// type -1, not async, or not connected.
		String result = "";
		try {
			result = connService.getConnIP();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getConnPort() {
		int result = 0;
		try {
			result = connService.getConnPort();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getConnType() {
		int result = -1;
		try {
			result = connService.getConnType();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean isAsyn() {
		boolean result = false;
		try {
			result = connService.isAsyn();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isConn(String ip) {
		boolean result = false;
		try {
			result = connService.isConn(ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 打开连接
	 */
	public boolean openConn() {
		// Any open connection is closed first. The socket type is tried on TCP_PORT, then HTTP and
		// HTTP_PRO on HTTP_PORT, and a result of 0 moves on to the next type, including when a
		// failed remote call leaves it at 0. Example: TCP_PORT "84" makes the socket attempt use
		// port 84.
		if (isConn(IP)) {
			closeConn();
		}
		int connResult = 0;
		try {
			int port = SystemUtil.parseIntOrZero(TCP_PORT);
			connResult = connService.startConn(IP, port, Const.CONNTYPE_SOCKET);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (0 == connResult) {// 如果socket连接失败，则使用httpPub连接
			try {
				int port = SystemUtil.parseIntOrZero(HTTP_PORT);
				connResult = connService.startConn(IP, port, Const.CONNTYPE_HTTP);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (0 == connResult) {// 如果httppub连接也失败，则使用httpPro连接
			try {
				int port = SystemUtil.parseIntOrZero(HTTP_PORT);
				connResult = connService.startConn(IP, port, Const.CONNTYPE_HTTP_PRO);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (connResult == 0) {
			Log.v("conn", "connResult Nok");
		} else {
			Log.v("conn", "connResult ok");
		}
		if (connResult == 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * The heartbeat interval goes straight to the service; failures are only printed.
	 */
	public void setHeartSleep(long sleep) {
		try {
			connService.setHeartSleep(sleep);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void unBindService() {
		if (GlobalCfg.isBindService) {
			GlobalCfg.getActivity().unbindService(serConn);
		}
	}

	/**
	 * Created when ConnCtrl is built, so it runs on that thread's looper. BaseActivity.onCreate
	 * builds the controller on the main thread, which lets handleMessage work with views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("msg");
			// Messages posted without a "msg" string are ignored.
			if(message !=null){
				// The current view handles the message first. defMsgResponse gets it when no view is
				// shown or onMessage returns false.
				if(GlobalCfg.getViewCtrl().getCurrentShowView() != null
						&& GlobalCfg.getViewCtrl().getCurrentShowView().onMessage(new GameMsgParser(message))){
					
				}else if(GlobalCfg.getActivity().defMsgResponse !=null){
					GlobalCfg.getActivity().defMsgResponse.doMessage( new GameMsgParser(message));
				}
				
			}

		}
	};
}
