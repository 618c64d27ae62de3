/*
 * Runs a background loop over a Connection: it sends queued strings from sendMsgVec one per pass,
 * sends the heartbeat "8" when the queue is idle, and forwards whatever is in conn.receiveMsgVec
 * as ordered broadcasts. When nothing has been received for longer than intervalTime it adds a
 * notice to the receive queue, at most once per interval. isRun and the volatile sendThread
 * control start and stop; stopThread only clears the flag, so the loop ends on its next pass. When
 * the connection drops, the loop queues a final message, delivers it and stops.
 */
package com.jallatro.conn;

import android.content.Intent;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

import java.util.Vector;

public class Sender {
    public Vector sendMsgVec;
    Connection conn;
    public volatile boolean isRun;
    private volatile Thread sendThread;
    private Runnable sendRunnable;
    /**
     * Idle time before a heartbeat is sent; setHeartSleep keeps it positive.
     */
    long heartSleep = 20000L;
    private final long heartSleepDef = 20000L;
    long receiveTime, noticeTime, intervalTime;

    public Sender(Connection conn) {
        receiveTime = 0;
        noticeTime = 0;
        // Silence limit of 21 s, just above the default 20 s heartbeat.
        intervalTime = 21000L;

        sendRunnable = new Runnable() {

            public void run() {
                receiveTime = System.currentTimeMillis();
                long lastSendTime = 0L;
                // A loop that a newer one has replaced ends at its next pass.
                while (isRun && sendThread == Thread.currentThread()) {
                    if (Sender.this.conn.isConn) {
                        if (System.currentTimeMillis() - receiveTime > intervalTime
                                && System.currentTimeMillis() - noticeTime > intervalTime) {
                            // Reports the silence in whole seconds: if the last receipt was 25400
                            // ms ago, the string ends in "time=25". noticeTime limits this to one
                            // notice per 21 s.
                            Sender.this.conn.receiveMsgVec
                                    .add("1000008&time="
                                            + (System.currentTimeMillis() - receiveTime) / 1000);
                            noticeTime = System.currentTimeMillis();
                        }
                        try {
                            if (!sendMsgVec.isEmpty()) {
                                // Removal happens only after sendMessage returns, so a send that
                                // throws leaves the head of the queue in place to be retried on
                                // the next pass.
                                Sender.this.conn.sendMessage((String) sendMsgVec.elementAt(0));
                                sendMsgVec.removeElementAt(0);
                                lastSendTime = System.currentTimeMillis();
                            } else if (!GlobalCfg.myself.uiv.equals("")
                                    && System.currentTimeMillis() - lastSendTime > heartSleep) {
                                // heartbeat
                                Sender.this.conn.sendMessage("8");
                                lastSendTime = System.currentTimeMillis();
                            } else if (Sender.this.conn.getAsyn()) {
                                Sender.this.conn.readMsg();
                            }
                            ReceiveMsg();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            Thread.sleep(200L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Disconnect: the message is queued, the loop is marked stopped and the
                        // message is delivered before leaving.
                        Sender.this.conn.receiveMsgVec.add("175&type=3");
                        isRun = false;
                        ReceiveMsg();
                        break;
                    }
                }
                // A loop that has been replaced does not clear isRun, which now belongs to the
                // newer thread.
                if (sendThread == Thread.currentThread()) {
                    isRun = false;
                }
            }
        };
        sendMsgVec = new Vector();
        this.conn = conn;
        setHeartSleep(heartSleepDef);
    }

    /**
     * Splits each queued entry on '|' and sends every part as an ordered GMP_RECEIVED broadcast
     * limited to this service's package. receiveTime is refreshed only when some part does not
     * start with "1000008&", so the loop's own notices do not reset the silence timer.
     */
    public void ReceiveMsg() {
        Vector messages;
        Intent intent;
        boolean received = false;
        for (int i = 0; i < conn.receiveMsgVec.size(); i++) {
            String msg = (String) conn.receiveMsgVec.elementAt(i);
            messages = SystemUtil.splitString(msg, '|');
            for (int j = 0; j < messages.size(); j++) {
                if (!((String) messages.elementAt(j)).startsWith("1000008&"))
                    received = true;
                intent = new Intent(Const.GMP_RECEIVED);
                intent.setPackage(ConnectionService.cs.getPackageName());
                intent.putExtra("msg", (String) messages.elementAt(j));
                ConnectionService.cs.sendOrderedBroadcast(intent, null);
            }
        }
        if (received)
            receiveTime = System.currentTimeMillis();
        conn.receiveMsgVec.clear();
    }

    public void setHeartSleep(long sleep) {
        // Zero or negative values fall back to 20000: setHeartSleep(0) gives 20000, and
        // setHeartSleep(5000) gives 5000.
        heartSleep = (sleep <= 0) ? heartSleepDef : sleep;
    }

    public void startThread() {
        // A new thread is started only when none exists or the current one is stopping; a call
        // while the loop is running does nothing.
        if (sendThread == null || !isRun) {
            sendThread = new Thread(sendRunnable);
            isRun = true;
            sendThread.start();
        }
    }

    public void stopThread() {
        isRun = false;
    }
}
