/*
 * Downloads one byte block of the file over HTTP and reports everything through its Event listener
 * instead of writing the file itself. Each read is sent as code 0 with the chunk and its absolute
 * file offset, a complete read as code 1, and any exception as code 2 with the block start, length
 * and bytes done so the block can be restarted. The block runs from startPos up to but not
 * including endPos. downloaded counts bytes already received, so a resumed thread begins at
 * startPos plus downloaded. Clearing running from another thread stops it after its current read,
 * and no code 1 is sent.
 */
package com.jallatro.download;

import android.os.Message;

import com.jallatro.core.Event;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 文件下载线程
 */
public final class DownloadThread extends Thread {
    public int threadId = -1;

    private Event listener; //消息监听器
    private int startPos; //开始位置
    private int endPos; //结束位置
    private int downloaded; //已经下载的大小
    private String url; //下载路径
    private boolean finished = false;
    /**
     * Checked by run after each read; pause sets it to false.
     */
    public boolean running = true;

    public DownloadThread(Event listener, String url, int startPos, int length, int threadid) {
        this.url = url;
        this.startPos = startPos;
        this.listener = listener;
        this.threadId = threadid;
        this.endPos = startPos + length;
    }

    public DownloadThread(Event listener, String url, int startPos, int length, int downloaded, int threadid) {
        this.url = url;
        this.startPos = startPos;
        this.listener = listener;
        this.threadId = threadid;
        this.downloaded = downloaded;
        this.endPos = startPos + length;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getDownloaded() {
        return downloaded;
    }

    public final int getStartPos() {
        return this.startPos;
    }

    /**
     * This is the whole block length, including bytes already downloaded.
     */
    public final int getLength() {
        return this.endPos - this.startPos;
    }

    @Override
    public final void run() {
        // A block that is already complete is marked finished with no request and no message.
        if (startPos + downloaded < endPos) {//未下载完成
            HttpURLConnection http = null;
            try {
                // The Range end is inclusive: startPos 0, length 100 and downloaded 40 ask for
                // bytes 40-99.
                http = FileDownloader.openRangeConnection(url, startPos + downloaded, endPos - 1);
                if (http != null) {
                    InputStream inStream = http.getInputStream();
                    // available() is only an estimate and may be 0, so the buffer is never smaller
                    // than 5120 bytes.
                    int buf_size = inStream.available();
                    if (buf_size < 5120) buf_size = 5120;
                    byte[] buffer = new byte[buf_size]; //缓冲区至少5120字节
                    int bytesRead = 0; //每次读取的数据量
                    while ((bytesRead = inStream.read(buffer, 0, buffer.length)) != -1) {//拷贝数据
                        // When stopped, the bytes just read are dropped and not counted.
                        if (!running) break;
                        // This is taken before downloaded grows. With startPos 1000, a first read
                        // of 5120 bytes goes to offset 1000 and the next read goes to 6120.
                        int chunkStart = this.startPos + downloaded;
                        this.downloaded += bytesRead;
                        Message msg = new Message();
                        msg.what = 0;
                        msg.getData().putInt("threadid", threadId);
                        msg.getData().putByteArray("buffer", buffer);
                        msg.getData().putInt("start", chunkStart);
                        msg.getData().putInt("offset", bytesRead);
                        listener.doMessage(msg);
                    }
                    if (running) {//正常下载完成
                        this.finished = true;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.getData().putInt("threadid", threadId);
                        listener.doMessage(msg);
                    }
                    inStream.close();
                }
            } catch (Exception e) {
                if (http != null) http.disconnect(); // closes its stream too
                Message msg = new Message();
                msg.what = 2;
                msg.getData().putInt("threadid", threadId);
                msg.getData().putInt("start", this.startPos);
                msg.getData().putInt("downLength", downloaded);
                msg.getData().putInt("allLength", endPos - this.startPos);
                listener.doMessage(msg);
                e.printStackTrace();
            }
        } else {
            this.finished = true;
        }
    }
}
