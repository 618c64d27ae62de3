/*
 * Handles the install button on a game that is not installed yet. It reads the row index from the
 * bt_pwd tag and tries to build the APK in the cache directory from bundled assets: first the
 * whole file, then merged parts. If that succeeds it installs the APK; otherwise it downloads from
 * the URL in the bt_reg tag.
 */
package com.jallatro.lobby.game;

import android.view.View;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.DownloadView;
import com.jallatro.lobby.R;
import com.jallatro.storage.SystemUtil;

/**
 * 首次安装Click事件监听
 */
final class InstallClickListener implements View.OnClickListener {
	final GameTab tab;
    InstallClickListener(GameTab tab) {
    	this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        int gameIndex = SystemUtil.parseIntOrDefault((String) view.getTag(R.id.bt_pwd), -1);
        // An index below zero skips the asset attempt and goes straight to the download.
        if (gameIndex >= 0) {
        	try {
				String assetFileName = "xogame_" + GameTab.games[gameIndex].gameID + ".apk";
                String targetFileName = GlobalCfg.activityInstance.getCacheDir().getAbsolutePath() + "/" + assetFileName;
				
				boolean succ = SystemUtil.copyAssetToFile(GlobalCfg.activityInstance, assetFileName, targetFileName);
                
				if(!succ)
				{
					succ = SystemUtil.mergeAssetParts(GlobalCfg.activityInstance,
							"xogame_" + GameTab.games[gameIndex].gameID,
							assetFileName, targetFileName);
				}
				
				if(succ)
				{
					SystemUtil.installApk(targetFileName);
					// Only a successful install request returns. A failed copy, a failed merge or
					// an exception falls through to the download.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        DownloadView downloadView = new DownloadView(tab.lobbyView);
        downloadView.url = (String) view.getTag(R.id.bt_reg);
        tab.lobbyView.floatViewManager.show_FloatView(downloadView);
        downloadView.startDownload();
    }
}
