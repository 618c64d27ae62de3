/*
 * Handles the install prompt shown for a game that is not installed. On the positive button it
 * tries to build the game's APK from bundled assets and install it, and falls back to downloading
 * from the game's downLoadURL. Every other button does nothing.
 */
package com.jallatro.lobby.game;

import android.content.DialogInterface;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.DownloadView;
import com.jallatro.storage.SystemUtil;

/**
 * 下载确认Click事件监听
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final GameTab tab;
	final int gameIndex;

    DownloadConfirmListener(GameTab tab, int gameIndex) {
        this.tab = tab;
        this.gameIndex = gameIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			try {
				// Example: gameID 12 gives the asset xogame_12.apk, which is copied to
				// <cacheDir>/xogame_12.apk.
				String assetFileName = "xogame_" + GameTab.games[gameIndex].gameID + ".apk";
                String targetFileName = GlobalCfg.activityInstance.getCacheDir().getAbsolutePath() + "/" + assetFileName;
				
				boolean succ = SystemUtil.copyAssetToFile(GlobalCfg.activityInstance, assetFileName, targetFileName);
                
				if(!succ)
				{
					// If the single asset cannot be copied, the parts sharing the prefix
					// xogame_<id> are merged into the same target file instead.
					succ = SystemUtil.mergeAssetParts(GlobalCfg.activityInstance,
							"xogame_" + GameTab.games[gameIndex].gameID,
							assetFileName, targetFileName);
				}
				
				if(succ)
				{
					SystemUtil.installApk(targetFileName);
					// Returning here skips the download fallback below; a failed copy, a failed
					// merge or any exception falls through to it.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            DownloadView downloadView = new DownloadView(tab.lobbyView);
			downloadView.url = GameTab.games[gameIndex].downLoadURL;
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
    }
}
