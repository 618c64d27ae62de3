/*
 * Base for transports whose subclasses open, close, read and send; sendMessage retries a failed
 * send once after reopening, and disConn marks the connection down. Replies and disconnect notices
 * all land in receiveMsgVec in arrival order.
 */
package com.jallatro.conn;

import android.util.Log;

import java.util.Vector;

public abstract class Connection {
    public String dstName;
    public int dstPort;
    public int connType;
    public boolean isConn = false;
    int errorType;
    private boolean isAsyn = false; //是否异步传输
    public boolean supportAsyn = false; //是否支持异步传输
    public long PriorSuccessSendOutTime = 0;

    Vector receiveMsgVec = new Vector();

    public Connection() {
    }

    public abstract boolean openConn();

    abstract void closeConn();

    abstract String readMessageFromStream();

    public void readMsg() {
        String msg = readMessageFromStream();
        receiveMsgVec.addElement(msg);
    }

    abstract String setMessageToServer(String m);

    /**
     * A null reply means failure: the connection is reopened and the message sent once more, and
     * disConn runs only if the reopen or the second send fails. Empty replies are not queued.
     */
    public void sendMessage(String m) {
        errorType = -1;
        String retMsg = setMessageToServer(m);
        if (retMsg == null) {
            if (!openConn()) {
                disConn();
            } else {
                errorType = -1;
                retMsg = setMessageToServer(m);
                if (retMsg == null) {
                    disConn();
                }
            }
        } else if (retMsg.length() > 0) {
            receiveMsgVec.addElement(retMsg);
        }
        retMsg = null;
    }

    /**
     * 设置是否使用异步传输
     */
    public void setAsyn(boolean async) {
        this.isAsyn = async;
        // Async stays false unless supportAsyn is already true.
        if (this.isAsyn && !supportAsyn) this.isAsyn = false;
    }

    public boolean getAsyn() {
        return isAsyn;
    }

    public boolean isConn() {
        return isConn;
    }

    public String getDstName() {
        return dstName;
    }

    public int getDstPort() {
        return dstPort;
    }

    public void setDstPort(int port) {
        dstPort = port;
    }

    public void setDstName(String name) {
        dstName = name;
    }

    public void disConn() {
        Log.v("connServer", "disConn");
        isConn = false;
        closeConn();
        // The queued notice carries errorType, which sendMessage resets to -1 before sending.
        receiveMsgVec.addElement("175&type=" + errorType);
    }
}
