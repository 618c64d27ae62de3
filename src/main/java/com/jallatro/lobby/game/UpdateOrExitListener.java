/*
 * Handles the mandatory lobby-update prompt. The positive button downloads the new lobby from
 * LobbyConfig.lobbyUrl, and any other button finishes the activity, so the lobby cannot be used
 * without updating.
 */
package com.jallatro.lobby.game;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.DownloadView;
import com.jallatro.lobby.LobbyConfig;

/**
 * 自定义更新或退出点击事件
 */
final class UpdateOrExitListener implements DialogInterface.OnClickListener{
	final GameTab tab;
    UpdateOrExitListener(GameTab tab) {
    	this.tab = tab;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// The dialog is removed before acting, whereas the optional-update handler removes it
    	// afterwards.
    	DialogCtrl.removeDialog(dialog);
    	switch (which) {
		//更新操作
		case DialogInterface.BUTTON_POSITIVE:
			DownloadView downloadView = new DownloadView(tab.lobbyView);
	        downloadView.url = LobbyConfig.lobbyUrl;
	        tab.lobbyView.floatViewManager.show_FloatView(downloadView);
	        downloadView.startDownload();
			break;
		default:
			//退出程序
			GlobalCfg.getActivity().finish();
			break;
		}
    }
}
