/*
 * Click handler for a game's update button: it opens a DownloadView over the lobby for the URL
 * stored in the button's R.id.bt_reg tag and starts downloading.
 */
package com.jallatro.lobby.game;

import android.view.View;

import com.jallatro.lobby.DownloadView;
import com.jallatro.lobby.R;

/**
 * 下载游戏
 */
final class DownloadClickListener implements View.OnClickListener {
	final GameTab tab;
    DownloadClickListener(GameTab tab) {
    	this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
    	DownloadView downloadView = new DownloadView(tab.lobbyView);
    	downloadView.url = (String) view.getTag(R.id.bt_reg);
        tab.lobbyView.floatViewManager.show_FloatView(downloadView);
        downloadView.startDownload();
    }
}
