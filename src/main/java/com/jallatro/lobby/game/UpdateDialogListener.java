/*
 * Handles the optional lobby-update prompt. The positive button downloads the lobby from
 * LobbyConfig.lobbyUrl in a DownloadView overlay, and every other button does nothing. After any
 * choice the dialog is handed to DialogCtrl.removeDialog.
 */
package com.jallatro.lobby.game;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.lobby.DownloadView;
import com.jallatro.lobby.LobbyConfig;

/**
 * 自定义更新对话框点击事件
 */
final class UpdateDialogListener implements DialogInterface.OnClickListener{
	final GameTab tab;
    UpdateDialogListener(GameTab tab) {
    	this.tab = tab;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	switch (which) {
		//更新操作
		case DialogInterface.BUTTON_POSITIVE:
			DownloadView downloadView = new DownloadView(tab.lobbyView);
	        downloadView.url = LobbyConfig.lobbyUrl;
	        tab.lobbyView.floatViewManager.show_FloatView(downloadView);
	        downloadView.startDownload();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			break;
		default:
			break;
		}
		DialogCtrl.removeDialog(dialog);
    }
}
