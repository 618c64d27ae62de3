/*
 * Handles a tap on a game row by using the row's position in the game list layout as its index
 * into GameTab.games. It then does one of four things: offers installation, starts a single-player
 * game with only the user id and uiv, refuses an installed build older than minVersion, or starts
 * a networked game. For a networked game, lobby, game-area and user data are packed into the
 * Intent.
 */
package com.jallatro.lobby.game;

import android.content.Intent;
import android.view.View;

import com.jallatro.core.Data_Game;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;
import com.jallatro.storage.SystemUtil;

/**
 * 游戏选择事件监听
 */
final class GameItemClickListener implements View.OnClickListener {
	final GameTab tab;
    GameItemClickListener(GameTab tab) {
    	this.tab = tab;
    }

    @Override
	public final void onClick(View view) {
		Data_Game[] games = GameTab.games;
		Intent gameIntent = new Intent();
		int gameIndex;
		try{
			// The row position equals the array index because rebuildList adds one child per game,
			// in array order. A view that is not in the layout yields -1 and is ignored.
			gameIndex = tab.gameListLayout.indexOfChild(view);
		}catch(Exception ex){
			gameIndex = -1;
		}
		if(gameIndex >= 0 && games[gameIndex] != null)
		{
			if(!SystemUtil.isActivityInstalled(games[gameIndex].packageName,games[gameIndex].clsName)){
				//是否安装
				DialogCtrl.showQuestionDialog("提示", 
						"您选择的游戏还没有,请先安装游戏.", 
						R.drawable.dialogicon, 
						"安装", 
						"取消",
						new DownloadConfirmListener(tab, gameIndex));
			}else if(games[gameIndex].isSingle){
				// 单机游戏
				gameIntent.putExtra("uid", GlobalCfg.myself.uid);
				gameIntent.putExtra("uiv", GlobalCfg.myself.uiv);
				GameTab.launchGame(gameIntent, gameIndex);
			}else if(games[gameIndex].minVersion > SystemUtil.getVersionCode(games[gameIndex].packageName)){
				DialogCtrl.showOKDialog("提示", 
						"您选择的游戏已升级,请下载最新版本.", 
						R.drawable.dialogicon);
			}else{
				// 大厅相关信息
				gameIntent.putExtra("vipColor", GlobalCfg.vipColor);
				gameIntent.putExtra("helpPhone", GlobalCfg.helpPhone);
				gameIntent.putExtra("helpMobile", GlobalCfg.helpMobile);
				gameIntent.putExtra("connSocketSleep", GlobalCfg.connSocketSleep);
				// 与游戏相关信息
				gameIntent.putExtra("gameInfo", games[gameIndex]);
				// gameAreaC tells the receiver how many gameArea_<n> extras follow. Example: with
				// three areas it is 3, and the keys gameArea_0 to gameArea_2 are written.
				if(games[gameIndex].areaInfo != null){
					gameIntent.putExtra("gameAreaC", games[gameIndex].areaInfo.length);
				}else{
					gameIntent.putExtra("gameAreaC", 0);
				}
				for(int a = 0;games[gameIndex].areaInfo != null && a < games[gameIndex].areaInfo.length;a++){
					gameIntent.putExtra("gameArea_"+a, games[gameIndex].areaInfo[a]);
				}
				// 用户相关信息
				gameIntent.putExtra("userInfo", GlobalCfg.myself);
				// 来源
				gameIntent.putExtra("from", "lobby");
				// Only this branch catches launch failures and shows an error dialog; the
				// single-player launch above does not catch them.
				try {
					GameTab.launchGame(gameIntent, gameIndex);
				} catch (Exception e) {
					e.printStackTrace();
					DialogCtrl.showOKDialog("错误", 
							"运行游戏失败.", 
							R.drawable.dialogerroricon);
				}
			}
		}
	}
}
