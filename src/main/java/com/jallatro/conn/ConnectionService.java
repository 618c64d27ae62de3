/*
 * Android service that owns a single Connection and exposes it to bound clients through
 * IConnectionServiceImpl. startConn reuses an open connection to the same host, port and type, or
 * else builds a socket or HTTP connection on a worker thread and waits up to about forty seconds
 * for it to open. Messages are queued to a Sender wrapping the current conn, and stopConn closes
 * the connection and stops that sender. cs holds the most recently created instance.
 */
package com.jallatro.conn;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.jallatro.core.Const;

/**
 * ConnectionService
 * 连接服务
 */

public class ConnectionService extends Service {
    public Connection conn;
    Sender sender;
    ConnectionService.IConnectionServiceImpl connectionServiceImpl ;
    static ConnectionService cs;

    public void onStart(Intent intent, int startId) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    	// Dropping the binder makes the next onBind build a fresh one.
    	connectionServiceImpl = null;
        if (conn != null) {
            conn.closeConn();
            Log.v("connServer", "onDestroy");
        }
        conn = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public IBinder onBind(Intent intent) {
    	// Created once and handed to every client that binds.
    	if(connectionServiceImpl ==null) connectionServiceImpl = new IConnectionServiceImpl(this);
        return connectionServiceImpl;
    }

    public void onCreate() {
        cs = this;
    }

    public class IConnectionServiceImpl extends IConnectionService.Stub {
    	final ConnectionService service;
    	
    	public IConnectionServiceImpl( ConnectionService service )
    	{
    		this.service = service;
    	}
        /**
         * Volatile because the worker thread writes it while startConn polls it: -1 means still
         * opening, 1 opened and 0 failed.
         */
        volatile int Signal = -1;

        public int startConn(final String ip, final int port, final int type) {
            if (service.conn != null) {
                // Returns 1 at once when the open connection already matches; an open connection
                // that doesn't match is closed before a new one is built.
                if (service.conn.isConn
                        && service.conn.getDstName().equals(ip)
                        && service.conn.getDstPort() == port
                        && service.conn.connType == type) {
                    return 1;
                }
                if (service.conn.isConn) {
                    service.conn.closeConn();
                }
            }
            // Clearing conn and sender means calls made while the worker runs see no connection,
            // and the next sendMsg builds a Sender around the new conn.
            service.conn = null;
            service.sender = null;
            Signal = -1;
            Thread t = new Thread(new Runnable() {

                public void run() {
                    if (type == Const.CONNTYPE_SOCKET) {
                        service.conn = new SocketConnection();
                    } else {
                        service.conn = new HttpConn();
                    }
                    service.conn.connType = type;
                    service.conn.setDstName(ip);
                    service.conn.setDstPort(port);
                    if (service.conn.openConn()) {
                        Signal = 1;
                    } else Signal = 0;
                }

            });
            t.start();
            int result = 0;
            // Polls 80 times at 500 ms, about 40 seconds; if the worker hasn't finished by then 0
            // is returned, though the thread keeps running.
            for (int j = 0; j < 80; j++) {
                if (Signal >= 0) {
                    result = Signal;
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        public void stopConn() {
            Log.v("connServer", "stopConn");
            if (service.conn != null) {
                service.conn.closeConn();
            }
            if (service.sender != null) {
                service.sender.stopThread();
            }
            service.sender = null;
        }

        public void sendMsg(String msg) {
            if (service.sender == null) {
                // The Sender wraps whatever conn is current when it is first needed; startConn and
                // stopConn clear it so a later send builds a new one.
                service.sender = new Sender(service.conn);
            }
            if (!service.sender.isRun) {
                service.sender.startThread();
            }
            service.sender.sendMsgVec.addElement(msg);
        }

        public void setHeartSleep(long sleep) {
            if (service.sender != null) {
                service.sender.setHeartSleep(sleep);
            }
        }

        public boolean isConn(String dstName) {
            // Reports a connection only when the current destination name equals dstName.
            if (service.conn != null && getConnIP().equals(dstName)) {
                return service.conn.isConn();
            }
            return false;
        }

        //获取当前IP
        public String getConnIP() {
            return service.conn != null ? service.conn.getDstName() : "";
        }

        //获取当前连接的端口
        public int getConnPort() {
            return service.conn != null ? service.conn.getDstPort() : 0;
        }

        //获取当前采用的连接方式，没有连接时返回-1
        public int getConnType() {
            if (service.conn != null && service.conn.isConn) {
                return service.conn.connType;
            } else {
                return -1;
            }
        }

        //设置是否异步传输，默认为false
        public void setAsyn(boolean async) {
            if (service.conn != null) {
                service.conn.setAsyn(async);
            }
        }

        //是否为异步传输
        public boolean isAsyn() {
            if (service.conn != null) {
                return service.conn.getAsyn();
            }
            return false;
        }

    }
}
