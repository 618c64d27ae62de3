/*
 * Applies messages from download threads to the FileDownloader it was built with. It writes each
 * received chunk into the shared file at its offset, and calls finish once no thread is left
 * unfinished. It restarts a failed thread from where it stopped until the retry limit is passed.
 * doMessage is synchronized, so the seek and write for one chunk do not interleave with another
 * chunk passing through the same handler.
 */
package com.jallatro.download;

import android.os.Message;

import com.jallatro.core.Event;

/**
 * 文件下载线程信息处理
 */
final class DownloadHandler implements Event {
    final FileDownloader downloader;

    DownloadHandler(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final synchronized void doMessage(Message msg) {
        int what = msg.what;
        int threadid = msg.getData().getInt("threadid");
        boolean finish = true;
        // Codes: 0 is data to write, 1 is one thread done, 2 is one thread failed. A failed write
        // stops the download and reports type 2.
        if (what == 0) { //写入数据
            try {
                int start = msg.getData().getInt("start");
                int length = msg.getData().getInt("offset");
                byte[] buffer = msg.getData().getByteArray("buffer");
                // The seek must come before each write because chunks from different threads
                // arrive in any order through one file pointer.
                downloader.file.seek(start); //定位文件指针到start位置
                downloader.file.write(buffer, 0, length);
                downloader.updateProgress(length);
            } catch (Exception e) {
                e.printStackTrace();
                // the chunk is lost: stop without saving a progress that counts it, and report type 2
                downloader.pause(false);
                if (downloader.listener != null) {
                    Message writeError = new Message();
                    writeError.getData().putInt("type", 2);
                    downloader.listener.doMessage(writeError);
                }
            }
        } else if (what == 1) { //每条线程完成通知
            // Empty slots count as finished, such as slots that a resume left unfilled.
            for (int i = 0; i < downloader.threads.length; i++) { //检查是否所有线程都已完成
                if (downloader.threads[i] != null && !downloader.threads[i].isFinished()) {
                    finish = false;
                    break;
                }
            }
            if (finish) {
                downloader.finish();
            }
        } else if (what == 2) { //每重下一次
            // The count is shared by all threads. With maxRetries 5, failures one to five each
            // restart a thread, and the sixth stops retrying.
            downloader.retryCount++;
            if (downloader.retryCount > downloader.maxRetries) {
                // Progress is stored so that a later prepare and startDownload can resume from it.
                downloader.saveProgress();
                if (downloader.listener != null) {
                    Message downloadError = new Message();
                    downloadError.getData().putInt("type", 2);
                    downloader.listener.doMessage(downloadError);
                }
            } else {
                int startPos = msg.getData().getInt("start");
                int downLength = msg.getData().getInt("downLength");
                int length = msg.getData().getInt("allLength");
                try {
                    // The new thread keeps the block and the bytes done, so it requests only the
                    // rest: start 1000 with downLength 300 resumes at byte 1300.
                    downloader.threads[threadid] = new DownloadThread(downloader.threadListener, downloader.url, startPos, length, downLength, threadid);
                    downloader.threads[threadid].start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
