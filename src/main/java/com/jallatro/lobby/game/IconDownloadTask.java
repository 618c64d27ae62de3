package com.jallatro.lobby.game;

import android.os.Environment;

import com.jallatro.core.GlobalCfg;
import com.jallatro.download.FileDownloader;
import com.jallatro.storage.SdCardUtils;

/**
 * 图标下载任务
 */
final class IconDownloadTask implements Runnable {
	final GameTab tab;
    final String iconUrl;
    final String localPath;

    IconDownloadTask(GameTab tab, String iconUrl, String localPath) {
    	this.tab = tab;
        this.iconUrl = iconUrl;
        this.localPath = localPath;
    }

    @Override
    public final void run() {
        FileDownloader d = new FileDownloader();
        
        
        //判断sdcard上的文件夹是否存在
        SdCardUtils sdUtil;
        String modelPath;
        sdUtil = new SdCardUtils();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//有SD卡
        	modelPath = SdCardUtils.getSdCardPath() + "xogame/cache/";
        	SdCardUtils.makeDir(modelPath);
        }else{
        	modelPath = GlobalCfg.activityInstance.getFilesDir() + "/xogame/cache/";
        }
        
        if (d.prepare(iconUrl, modelPath, localPath, tab.downloadEvent, 1) < 0) // 尝试开始下载
        {
            try {
                d.startDownload();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tab.loadNextIcon();
    }
}
