/*
 * Shows a downloaded icon on its row: msg.what is the games index and the filename extra names the
 * saved PNG. A no-argument Handler runs on the Looper of the thread that created GameTab, so the
 * view update happens there and not on the download thread.
 */
package com.jallatro.lobby.game;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;

/**
 * 图标下载处理
 */
class IconHandler extends Handler {
    final GameTab tab;

    IconHandler(GameTab tab) {
        this.tab = tab;
    }

    @Override
    public void handleMessage(Message msg) {
        // The flag is cleared even when the row is gone, so the icon is not fetched again and the
        // next bind reads it from file.
        GameTab.games[msg.what].hasUserDefIcon = false;
        // 已离开游戏标签页时列表为空, 回到本页时从文件显示
        if (msg.what >= tab.gameListLayout.getChildCount()) {
            return;
        }

        ImageView gameIcon = (ImageView) tab.gameListLayout.getChildAt(msg.what).findViewById(R.id.game_icon);

        Bitmap bmp = BitmapUtil.decodeInternalFile(msg.getData().getString("filename"));
        if (bmp != null) {
            gameIcon.setImageBitmap(bmp);
        }
    }
}
