/*
 * Runs a resumable HTTP download split across several DownloadThreads that write into one
 * RandomAccessFile, keeping per-thread progress in the database through DownloadDao. prepare must
 * run first: it probes the URL for the size, checks the save directory, sets thread count,
 * listener and file name, and opens the file. startDownload then either rebuilds threads from a
 * stored record of the same size or splits the file into equal blocks, and starts them. The
 * threads report to a DownloadHandler that works on this object's package fields and calls
 * updateProgress, saveProgress, pause and finish. Listener messages carry a type: 1 for progress,
 * 2 for failure, 3 for completion. The proxy settings are static and shared by every instance.
 */
package com.jallatro.download;

import android.os.Message;
import android.os.StatFs;

import com.jallatro.conn.NetWorkManager;
import com.jallatro.core.Const;
import com.jallatro.core.Event;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实现断点续传下载
 */
public final class FileDownloader {

    /**
     * 下载文件方法的返回值
     */
    public static final int SUCCESS = -1;//下载文件成功
    public static final int ERROR_CANNOT_FIND_FILE = 2; //无效下载文件
    public static final int ERROR_CANNOT_CONNECT = 1; //无法连接(HTTP连接错误)
    public static final int ERROR_CANNOT_SAVE = 3; //存储路径无效
    public static final int ERROR_NO_SPACE = 4; //存储空间不足,无法继续下载

    /**
     * 错误信息
     */
    public String errorMessage;

    private DownloadDao dao; //下载文件追踪dao
    /**
     * Holds the bytes written so far plus, on resume, the bytes stored as done. It is compared
     * with fileSize to detect completion.
     */
    private int downloadedSize = 0; //已经下载的文件大小
    /**
     * Taken from the probe's Content-Length; updateProgress may raise it.
     */
    private int fileSize = 0; //原始文件大小
    /**
     * One slot per block. Slots stay null when a resume finds fewer rows than threadCount.
     */
    DownloadThread[] threads; //根据线程数设置下载数据块
    private int threadCount; //线程数
    RandomAccessFile file;   //下载文件
    /**
     * Counts restarts across all threads; DownloadHandler reads and raises it.
     */
    int retryCount = 0;
    final int maxRetries = 5;
    Event listener; //进度监听器
    Event threadListener = new DownloadHandler(this); //线程进度监听器

    String savePath; //保存路径
    String fileName; //文件名
    /**
     * Set by each prepare from the APN check and read by the static connection methods, so it
     * applies to all instances at once.
     */
    static boolean useProxy = false; //是否使用代理
    String url; //下载路径
    /**
     * Overwritten by buildUrl on each proxied request.
     */
    public static String proxyHost = "";
    public static String proxyPort = "80";
    public static String proxyPath = "";


    public FileDownloader() {}

    private String getFileName(HttpURLConnection conn) {
        String filename = url.substring(url.lastIndexOf('/') + 1);
        if (filename != null && !"".equals(filename.trim())) {
            return filename;
        }
        for (int i = 0;; i++) {
            String headerValue = conn.getHeaderField(i);
            if (headerValue == null) break;
            if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) { // key 0, the status line, is null
                Matcher matcher = Pattern.compile(".*filename=(.*)").matcher(headerValue.toLowerCase());
                if (matcher.find()) {
                    String name = lastPathSegment(matcher.group(1));
                    if (name != null) return name;
                }
            }
        }
        return UUID.randomUUID() + ".tmp";
    }

    /**
     * Keeps the trimmed text after the last '/' or backslash, so dir\x.zip gives x.zip. Empty, .
     * and .. give null, so the caller goes on to the next header.
     */
    private static String lastPathSegment(String name) {
        String segment = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        if ("".equals(segment) || ".".equals(segment) || "..".equals(segment)) return null;
        return segment;
    }

    /**
     * Sends the same request as openProbeConnection plus a Range header. The end is inclusive, so
     * startPos 0 and endPos 99 ask for 100 bytes. With a proxy no Range is sent. Returns null on
     * any exception.
     */
    public static HttpURLConnection openRangeConnection(String url, int startPos, int endPos) {
        HttpURLConnection conn = null;
        try {
            URL requestUrl = FileDownloader.buildUrl(url);
            // openConnection does not contact the server; the request goes out on connect or on
            // the first read.
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url);
            conn.setRequestProperty("Charset", "UTF-8");
            if (!useProxy)
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Under the proxy the request goes to the gateway, so this header names the host and
            // port that buildUrl parsed from the original url.
            if (useProxy) {
                conn.setRequestProperty("X-Online-Host", proxyHost + ":" + proxyPort);
            }
        } catch (Exception e) {
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }

    private static URL buildUrl(String url) throws MalformedURLException {
        URL requestUrl = new URL(url);
        if (useProxy) {
            if (url.startsWith("http://")) url = url.substring(7);
            // A ':' before the first '/' separates the port; a url with no '/' gets one.
            if (url.indexOf("/") < 0) url += "/";
            boolean containsPort = url.indexOf(":") >= 0 && url.indexOf(":") < url.indexOf("/");
            if (containsPort) {
                int port_index = url.indexOf(":");
                int end_index = url.indexOf("/");
                proxyHost = url.substring(0, port_index);
                proxyPort = url.substring(port_index + 1, end_index);
                proxyPath = url.substring(end_index + 1);
            } else {
                int port_index = url.indexOf("/");
                proxyHost = url.substring(0, port_index);
                proxyPath = url.substring(port_index + 1);
            }
            requestUrl = new URL("http://" + Const.wapGateway + "/" + proxyPath);
        }
        return requestUrl;
    }

    /**
     * If the count passes fileSize, fileSize is reset to twice the count, so 600 of 500 is
     * reported as 600 of 1200. fileSize changes only when a listener is set, and saveProgress
     * stores the changed value.
     */
    void updateProgress(int bytes) {
        // Called by DownloadHandler after each chunk is written. startDownload calls it with 0 to
        // send one message with the current totals.
        downloadedSize += bytes;
        if(listener==null){
            return;
        }
        if (fileSize >= downloadedSize)
            listener.doMessage(createMessage(1, fileSize, downloadedSize));
        else {
            fileSize = downloadedSize * 2;
            listener.doMessage(createMessage(1, fileSize, downloadedSize));
        }
    }

    /**
     * 构建通知上层应用更新进度的消息
     */
    private Message createMessage(int type, int filesize, int downloadSize) {
        Message msg = new Message();
        msg.getData().putInt("type", type);
        msg.getData().putInt("filesize", filesize);
        msg.getData().putInt("downloadSize", downloadSize);
        return msg;
    }

    /**
     * Sends the same request as openRangeConnection but with no Range, so the response reports the
     * whole length used as fileSize. Returns null on any exception.
     */
    private static HttpURLConnection openProbeConnection(String url) {
        HttpURLConnection conn = null;
        try {
            URL requestUrl = FileDownloader.buildUrl(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            if (useProxy) {
                conn.setRequestProperty("X-Online-Host", proxyHost + ":" + proxyPort);
            }
        } catch (Exception e) {
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }

    /**
     * 下载完成：清除下载记录，通知上层应用并释放资源
     */
    final void finish() {
        // Runs when all threads report done, or from startDownload when a resumed download was
        // already complete. The record is cleared, the file closed and the fields nulled, with or
        // without a listener.
        dao.deleteDownloadInfo(url);
        if (listener != null) {
            Message msg = new Message();
            msg.getData().putInt("type", 3);
            msg.getData().putString("path", savePath);
            msg.getData().putString("filename", fileName);
            listener.doMessage(msg);
        }
        // With threads null, later pause and saveProgress calls do nothing.
        dao = null;
        threads = null;
        url = null;
        if (file != null) try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file = null;
        listener = null;
        threadListener = null;
    }

    /**
     * 保存各线程的下载进度到数据库
     */
    final void saveProgress() {
        // Null slots are skipped. Nothing is stored once finish has cleared threads or dao.
        if (threads == null) return;
        // Keys are slot indexes; saveDownloadInfo uses only the values.
        Map<Integer, Integer[]> data = new ConcurrentHashMap<Integer, Integer[]>();
        Integer[] data_int;
        for (int i = 0; i < threadCount; i++) {
            if (threads[i] == null) continue; // a slot a resume left empty
            // The four values are stored in the order queryThreadInfo returns them: id, start,
            // block length, bytes done.
            data_int = new Integer[]{new Integer(threads[i].threadId),
                    new Integer(threads[i].getStartPos()),
                    new Integer(threads[i].getLength()),
                    new Integer(threads[i].getDownloaded())
            };
            data.put(new Integer(i), data_int);
        }
        if (dao != null)
            dao.saveDownloadInfo(url, threadCount, fileSize, data);
    }

    /**
     * 开始下载文件
     * @return 已经下载的文件大小
     * @throws Exception 下载过程中出错，则抛出异常
     */
    public final int startDownload() throws Exception {
        try {
            // A new array is built on each call. prepare must have run first, since it sets dao
            // and threadCount.
            threads = new DownloadThread[threadCount];
            // Only a record stored with this same fileSize is resumed.
            if (dao.hasDownloadRecord(url, fileSize)) {
                Map<Integer, Integer[]> threadInfo = dao.queryThreadInfo(url);
                if (threadInfo.size() > 0) {
                    int threadId = 0;
                    // Rows fill slots from 0 in map order, while each thread keeps the id stored
                    // in its row.
                    for (Iterator it = threadInfo.entrySet().iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry) it.next();
                        Integer[] data = (Integer[]) entry.getValue();
                        threads[threadId] = new DownloadThread(threadListener, url, data[1].intValue(), data[2].intValue(), data[3].intValue(), data[0].intValue());
                        threadId++;
                        // Stored progress counts as already downloaded, so the listener's totals
                        // continue from it.
                        downloadedSize += data[3].intValue();
                    }
                }
            } else {
                int block;
                // Ceiling division lets the blocks cover the whole file. For example, 1000 bytes
                // over 3 threads gives blocks of 334, and the last block gets 1000 - 668 = 332.
                block = (fileSize % threads.length) == 0 ? fileSize / threads.length
                        : (fileSize / threads.length + 1);
                for (int i = 0; i < threadCount; i++) {
                    threads[i] = new DownloadThread(threadListener, url, i * block,
                            ((i + 1) * block > fileSize ? (fileSize - i * block) : block),
                            i); //构建第i条线程的下载块
                }
            }
            for (int i = 0; i < threadCount; i++) {
                if (threads[i] != null) {
                    threads[i].setPriority(7);
                    threads[i].start();
                }
            }
            if (downloadedSize >= fileSize) { //处理断点续传时，刚好下载完成的情况
                // When a resumed record's bytes done reach fileSize, every thread finds its block
                // complete, and such threads send no completion message. So finish has to be
                // called here, after updateProgress(0) reports the full totals.
                updateProgress(0);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is printed and replaced by a generic exception.
            throw new Exception("file download fail");
        }
        return downloadedSize;
    }

    /**
     * 预处理传递参数，如目标文件路径, 要保存的文件名以及线程数等
     * @return Returns SUCCESS prepare successfully.
     *         Returns ERROR_CANNOT_CONNECT failed to prepare due to can't build HTTP connection.
     *         Returns ERROR_CANNOT_FIND_FILE failed to prepare due to can't find the file.
     *         Returns ERROR_CANNOT_SAVE failed to prepare due to can't save the file in the path.
     *         Returns ERROR_NO_SPACE failed to prepare due to not enough storage space.
     *         Returns 0 if no connection could be opened or an error occurred.
     */
    public final int prepare(String downloadUrl, String path, String filename, Event listener, int threadCount) {
        // Stays 0 if openProbeConnection returned null or any exception was thrown.
        int returnResult = 0;
        HttpURLConnection conn = null;
        try {
            // This is decided anew on each call and stored in the shared static flag.
            useProxy = new NetWorkManager().isCmwapAPN();
            url = downloadUrl;
            conn = FileDownloader.openProbeConnection(downloadUrl);
            if (conn != null) {
                conn.connect();
                // Any status other than 200 is refused.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    errorMessage = "无法建立连接";
                    return ERROR_CANNOT_CONNECT;
                }
                // getContentLength gives -1 when the length is unknown. The check below rejects
                // that unless the proxy adjustment lifts it above 0.
                fileSize = conn.getContentLength();
                if (FileDownloader.useProxy) {
                    fileSize += 500000;
                }
                if (fileSize <= 0) {
                    errorMessage = "无效下载文件";
                    return ERROR_CANNOT_FIND_FILE;
                }
                File fileSaveDir = new File(path);
                // The free-space check runs only when the directory had to be created; an existing
                // directory skips it.
                if (!fileSaveDir.exists()) {
                    if (!fileSaveDir.mkdirs()) {
                        errorMessage = "存储路径无效";
                        return ERROR_CANNOT_SAVE;
                    }
                    File saveDir = new File(path);
                    long freeSpace;
                    if (!saveDir.exists()) {
                        freeSpace = 0L;
                    } else {
                        StatFs sf = new StatFs(saveDir.getPath());
                        long blockSize = sf.getBlockSize();
                        // Available blocks times block size gives the free bytes, which are
                        // compared with fileSize.
                        freeSpace = sf.getAvailableBlocks() * blockSize;
                    }
                    if (freeSpace < fileSize) {
                        errorMessage = "存储空间不足,无法继续下载";
                        return ERROR_NO_SPACE;
                    }
                }
                dao = new DownloadDao();
                // The caller's count is kept unless the proxy forces a single thread.
                this.threadCount = threadCount;
                this.listener = listener;
                this.savePath = path;
                this.fileName = filename;
                if (useProxy) {
                    this.threadCount = 1; //针对cmwap使用单版线程下载
                }
                // An empty name is derived from the probe connection, which is still open at this
                // point.
                if (fileName == null || fileName.equals("")) {
                    this.fileName = getFileName(conn);
                }
                File downloadFile = new File(fileSaveDir, this.fileName);
                // A missing file clears any stale record. An existing file is kept for resume only
                // when the stored thread count for this url and size equals the threadCount
                // argument; otherwise both the file and the record are removed.
                if (!downloadFile.exists()) {
                    dao.deleteDownloadInfo(downloadUrl);
                } else if (dao.queryThreadCount(downloadUrl, fileSize) != threadCount) {
                    downloadFile.delete();
                    dao.deleteDownloadInfo(downloadUrl);
                }
                // Mode rw creates the file if needed and keeps existing bytes, so resumed blocks
                // are not lost.
                file = new RandomAccessFile(downloadFile, "rw"); //下载文件建立
                returnResult = SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect(); // the probe is done with
        }
        return returnResult;
    }

    /**
     * 暂停下载(save 为 true 时保存进度)
     */
    public final void pause(boolean save) {
        // Each thread stops after its current read. With threads null, before startDownload or
        // after finish, the loop does nothing.
        for (int i = 0; threads != null && i < threads.length; i++)
            if (threads[i] != null)
                threads[i].running = false;
        if (save) saveProgress();
    }
}
