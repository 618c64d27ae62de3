/*
 * Callback given to FileDownloader for icon downloads. On type 3 it moves the downloaded file out
 * of the download folder and asks IconHandler to show it for the row being fetched. On type 3 or
 * type 2 it starts the next icon, which keeps the one-at-a-time chain going.
 */
package com.jallatro.lobby.game;

import android.os.Message;

import com.jallatro.core.Event;
import com.jallatro.storage.SystemUtil;

/**
 * 图标下载事件监听
 */
final class IconDownloadEvent implements Event {
	final GameTab tab;

    IconDownloadEvent(GameTab tab) {
    	this.tab = tab;
    }

    @Override
    public final void doMessage(Message msg) {
        final int type = msg.getData().getInt("type");
        if (type == 3) // 下载成功
        {
        	// 移动文件至指定目录
            String path = msg.getData().getString("path");
            String filename = msg.getData().getString("filename");
            String source = path + filename;
            SystemUtil.moveFile(source, filename);
            
            if(tab.currentIconIndex >= 0)
            {
            	Message appMsg = new Message();
                // currentIconIndex still refers to this download here, because the next download
                // starts only after this message has been posted.
                appMsg.what = tab.currentIconIndex;
                appMsg.getData().putString("filename", filename);
                tab.iconHandler.sendMessage(appMsg);
            }
        }

        // 如果完成或失败，则继续检查下一个图标
        if (type == 3 || type == 2) {
        	tab.loadNextIcon();
        }
    }
}
