/*
 * Worker-thread body that downloads one icon into the download folder. The folder is on external
 * storage when that is mounted, otherwise under the app's files directory. Progress goes to
 * GameTab.downloadEvent.
 */
package com.jallatro.lobby.game;

import android.os.Environment;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;
import com.jallatro.download.FileDownloader;
import com.jallatro.storage.SdCardUtils;

/**
 * 图标下载任务
 */
final class IconDownloadTask implements Runnable {
	final GameTab tab;
    final String iconUrl;
    final String fileName;

    IconDownloadTask(GameTab tab, String iconUrl, String fileName) {
    	this.tab = tab;
        this.iconUrl = iconUrl;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        FileDownloader downloader = new FileDownloader();
        
        
        //判断sdcard上的文件夹是否存在
        String cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//有SD卡
        	cacheDir = SdCardUtils.getSdCardPath() + Const.DownloadSavePath;
        	SdCardUtils.makeDir(cacheDir);
        }else{
        	cacheDir = GlobalCfg.activityInstance.getFilesDir() + "/" + Const.DownloadSavePath;
        }
        
        // When prepare returns below zero, the download runs here and its completion event
        // continues the chain. Any other result, or an exception from startDownload, moves on to
        // the next icon directly.
        if (downloader.prepare(iconUrl, cacheDir, fileName, tab.downloadEvent, 1) < 0) // 尝试开始下载
        {
            try {
                downloader.startDownload();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tab.loadNextIcon();
    }
}
