/*
 * Lobby tab that lists the games the server offers and launches, installs or updates them. Message
 * 122 fills the static games array and the user and lobby settings, then rebuildList inflates one
 * row per game in array order, so a row's child index is its games index. Rows whose icon is
 * neither a packaged drawable nor a saved PNG are flagged hasUserDefIcon. loadNextIcon downloads
 * those icons one at a time on a worker thread: IconDownloadEvent chains to the next download and
 * IconHandler paints the finished icon. Leaving the tab clears the rows, and attaching rebuilds
 * them from games.
 */
package com.jallatro.lobby.game;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.Data_Game;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.Event;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.db.UserInfoStore;
import com.jallatro.lobby.LobbyConfig;
import com.jallatro.lobby.LobbyView;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;
import com.jallatro.ui.tabs.TabContent;

/*************************************************************************
 Project	:	com.jallatro.lobby
 Class		:	GameTab
 Description:	游戏入口标签
 ***********************************************************************/
public final class GameTab extends TabContent {
    /**
     * Shared with the listeners and IconHandler, which index it by row position. It is null until
     * the 122 reply arrives and is replaced as a whole by each later one.
     */
    static Data_Game[] games;

    /**
	 * 游戏列表
	 */
    LinearLayout gameListLayout;
	

    /**
	 * 请求更新的游戏图标列表索引
	 */
    int currentIconIndex = -1;
    
    /**
     * Drawable name shown for rows whose icon still has to be downloaded.
     */
    private String defaultIconName = "game_icon_d";
    
    /** 安装游戏监听 */
    private View.OnClickListener installClickListener = new InstallClickListener(this);    
    /** 下载游戏监听 */
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    /** 游戏选择按钮监听 */
	private View.OnClickListener itemClickListener = new GameItemClickListener(this);
	
	/** 图标下载监听 */
	Event downloadEvent = new IconDownloadEvent(this);
	/** 图标下载回调监听 */
	Handler iconHandler = new IconHandler(this);
	
    public GameTab(LobbyView home) {
        gameListLayout = new LinearLayout(GlobalCfg.activityInstance);
        gameListLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        gameListLayout.setOrientation(LinearLayout.VERTICAL);
        this.lobbyView = home;
        // 列表等本次登录的回复(122)再生成, 不用上次登录的列表下载图标
        GameTab.games = null;
    }

	/**
	 * Used by the listeners to show DownloadView overlays, and by handleMessage to update the
	 * lobby header.
	 */
	LobbyView lobbyView;
	
	
	/**
	 * 根据id查找游戏数据
	 */
	public static Data_Game findGameById(int gameID) {
		// Linear search that returns the first entry with the given id, or null when none matches.
		// games must already be set.
		int i;
		for (i = 0; i < games.length; i++) {
			if (games[i].gameID == gameID) {
				return games[i];
			}
		}
		return null;
	}
	
	/**
	 * 填充单个项目
	 */
	private void bindItem(int location, View contentview){
		//取得游戏显示有关项目
		LinearLayout elementview = (LinearLayout)contentview.findViewById(R.id.game_elements);
		// Clicks are taken on the whole row; GameItemClickListener recovers the game from the
		// row's position.
		elementview.setOnClickListener(itemClickListener);
		ImageView icon = (ImageView) elementview.findViewById(R.id.game_icon);
		String imgfilename = games[location].icon_fileName;
		
		//lobby包资源id
		int resID = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, imgfilename);
		if(resID > 0){
			//存在资源文件
			icon.setBackgroundResource(resID);
		}else{
			Bitmap bmp = BitmapUtil.decodeInternalFile(imgfilename + ".png");
			if (bmp != null) {
				//存在下载资源文件
				icon.setImageBitmap(bmp);
			} else {
				// 需要使用默认图标并且下载
				games[location].hasUserDefIcon = true;
				//lobby包资源id
				resID = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, defaultIconName);
				if(resID > 0){
					//存在资源文件
					icon.setBackgroundResource(resID);
				}
			}
		}
		//游戏名称
		TextView nameText = (TextView) elementview.findViewById(R.id.game_name);
		nameText.setText(games[location].gameName);
		//游戏描述
		TextView descText = (TextView) elementview.findViewById(R.id.game_desc);
		//如果没有描述，不显示描述控件
		if(!games[location].gameDescription.equals("")){
			descText.setVisibility(TextView.VISIBLE);
			descText.setText("("+games[location].gameDescription+")");
		}else{
			descText.setVisibility(TextView.GONE);
			descText.setText("");
		}
		//判断是否已经下载
		if(!SystemUtil.isActivityInstalled(games[location].packageName,games[location].clsName)){
			//如果没有下载,显示下载控件
			ImageButton downLoad = (ImageButton) elementview.findViewById(R.id.game_bt_download);
			downLoad.setVisibility(ImageButton.VISIBLE);
			// The row index is stored as a string under bt_pwd and the download URL under bt_reg.
			// InstallClickListener reads both, while DownloadClickListener reads only the URL.
			downLoad.setTag(R.id.bt_pwd, "" + location);
			downLoad.setTag(R.id.bt_reg, games[location].downLoadURL);
			downLoad.setOnClickListener(installClickListener);
			//刷新时可能已被卸载,隐藏更新控件
			elementview.findViewById(R.id.game_bt_update).setVisibility(View.GONE);
		}else{
			ImageButton downLoad = (ImageButton) elementview.findViewById(R.id.game_bt_download);
			downLoad.setVisibility(ImageButton.GONE);
			//判断游戏版本是否正确
			if(SystemUtil.getVersionCode(games[location].packageName) < games[location].version){
				//游戏版本不正确,显示更新控件
				ImageButton update = (ImageButton) elementview.findViewById(R.id.game_bt_update);
				update.setVisibility(ImageButton.VISIBLE);
				update.setTag(R.id.bt_pwd, "" + location);
				update.setTag(R.id.bt_reg, games[location].downLoadURL);
				update.setOnClickListener(downloadClickListener);
			}else{
				//不显示更新控件
				ImageButton update = (ImageButton) elementview.findViewById(R.id.game_bt_update);
				update.setVisibility(ImageButton.GONE);
			}
		}
	}
	
	/**
	 * 运行游戏.
	 */
	static void launchGame(Intent intent, int gameIndex) {
		// Targets the game's activity explicitly by package and class, and FLAG_ACTIVITY_NEW_TASK
		// starts it in its own task. gameIndex must be a valid index into games.
		String packageName = games[gameIndex].packageName;
		String clsName = games[gameIndex].clsName;
        intent.setComponent(new ComponentName(packageName, clsName));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalCfg.getActivity().startActivity(intent);
	}
	
	/**
	 * 根据游戏数据生成游戏列表.
	 */
	private void rebuildList(){
		// Old rows are dropped first so that rows and games stay one-to-one by index.
		gameListLayout.removeAllViews();
		if(games != null && games.length > 0){
			int i;
            for (i = 0; i < games.length; i++) {
            	//生成游戏项目
            	View contentview = View.inflate(GlobalCfg.activityInstance,
						R.layout.game_elements, null);
            	//填充游戏项目
            	bindItem(i, contentview);
            	//增加到列表
    			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.MATCH_PARENT,
    					LinearLayout.LayoutParams.WRAP_CONTENT);
    			gameListLayout.addView(contentview, param);
            }
            //开始获取图标
            loadNextIcon();
		}
	}
	/**
	 * 刷新游戏列表
	 */
	private void refreshItems(GameMsgParser msg){
		// Rebinds the existing rows in place, re-reading install state, version state and saved
		// icons, without inflating new rows. It relies on the row count still matching games.
		for (int i = 0; i < gameListLayout.getChildCount(); i++){
			 View view = gameListLayout.getChildAt(i);
			 //重新填充项目
			 bindItem(i, view);
		}
	}

	/**
	 * 获取下一个要下载的图标
	 */
	final void loadNextIcon() {
		// Scans forward from the last requested index for the next flagged row. Example: with
		// flags at 1 and 4 and currentIconIndex at -1, it fetches 1; the next call resumes at 2
		// and picks 4. When no flagged row remains, nothing starts and currentIconIndex stays
		// where it was.
		int nextIndex = currentIconIndex + 1;
		while (nextIndex < games.length && games[nextIndex].hasUserDefIcon == false) {
            ++nextIndex;
        }
		//是否还有要下载的文件
		if (nextIndex < games.length) {
			currentIconIndex = nextIndex;
			// The URL is the server's iconurl prefix plus game_icon_<id>.png, and the same name is
			// used on disk so that bindItem finds the file on a later bind.
			final String url = LobbyConfig.iconUrl + games[nextIndex].icon_fileName + ".png";
			final String filename = games[nextIndex].icon_fileName + ".png";
            new Thread(new IconDownloadTask(this, url, filename)).start();
		}
	}
	

	@Override
	public final void onDeselected() {
		// Rows are removed rather than kept, so IconHandler then finds fewer children than its
		// index and leaves the icon to be read from file on the next attach.
		gameListLayout.removeAllViews();
	}

	@Override
	public final void attachContent(LinearLayout target) {
		super.attachContent(target);
		target.addView(gameListLayout);
		// Rebuilding on every attach re-reads install state and saved icons, and continues the
		// icon scan from currentIconIndex.
		rebuildList();
	}

	@Override
	public final boolean handleMessage(GameMsgParser pkg) {
		if(null != pkg){
			switch(pkg.getMsgAction()){
			// Copies the user fields into GlobalCfg.myself, saves them locally, updates the
			// header, stores lobby settings, builds games, then shows any update prompt and the
			// list.
			case 122:
				/** 成功获取游戏列表 */
				//用户信息
				GlobalCfg.myself.uid = pkg.getParameterInt("uid");
				GlobalCfg.myself.upwd = Uri.decode(pkg.getParameter("upwd"));
				GlobalCfg.myself.uName = Uri.decode(pkg.getParameter("uname"));
				GlobalCfg.myself.uiv = pkg.getParameter("uiv");
				GlobalCfg.myself.sex = pkg.getParameterInt("sex",0);
				GlobalCfg.myself.money = pkg.getParameterInt("money");
				GlobalCfg.myself.gold = pkg.getParameterInt("gold");
				GlobalCfg.myself.sign = pkg.getParameter("usign");
				GlobalCfg.myself.bindphone = pkg.getParameter("bp");
				//缓存信息至本地
				UserInfoStore uStore = new UserInfoStore();
				uStore.saveUserInfo(GlobalCfg.myself);
				LobbyView.saveUser(LobbyConfig.autoLogin);
				//修改显示信息
				lobbyView.showHead(GlobalCfg.myself.headImage);
				lobbyView.showMoney(GlobalCfg.myself.money,GlobalCfg.myself.gold);
				lobbyView.showName(GlobalCfg.myself.uName,GlobalCfg.myself.uid + "");
				//注册有关信息
				GlobalCfg.vipColor = pkg.getParameter("vcl");
				GlobalCfg.helpPhone = pkg.getParameter("t");
				GlobalCfg.helpMobile = pkg.getParameter("m");
				GlobalCfg.connSocketSleep = pkg.getParameterInt("hst");
				LobbyConfig.welcomeMessage = pkg.getParameter("connInfo");
				LobbyConfig.iconUrl = pkg.getParameter("iconurl");
				LobbyConfig.lobbyUrl = pkg.getParameter("lobbyurl");
				//论坛地址
				LobbyView.ignore(pkg.getParameter("bbs"));
				
				//游戏信息
				int gameCount = pkg.getParameterInt("glen");
	            // glen sets the array size. Each game's fields come from keys g<n>, g<n>_pkg,
	            // g<n>_name and so on, for n from 0 to glen-1.
	            games = new Data_Game[gameCount];
	            int n;
	            for (n = 0; n < gameCount; n++)
	            {
	            	games[n] = new Data_Game();
	            	//游戏Id
	            	games[n].gameID = pkg.getParameterInt("g" + n);
	            	//游戏包名
	            	games[n].packageName = pkg.getParameter("g" + n + "_pkg");
					//游戏Class
					games[n].clsName = pkg.getParameter("g" + n + "_cls");
					//游戏图标文件名
					games[n].icon_fileName = "game_icon_" + games[n].gameID;
					//游戏名称
					games[n].gameName = pkg.getParameter("g" + n + "_name");
					//游戏描述
					games[n].gameDescription = pkg.getParameter("g" + n + "_desc");
					//游戏版本（版本号）
					games[n].version = pkg.getParameterInt("g" + n + "_v");
					//游戏最低版本
					games[n].minVersion = pkg.getParameterInt("g" + n + "_minv");
					//游戏IP
					games[n].ip = pkg.getParameter("g" + n + "_ip");
					//游戏端口
					games[n].port_socket = pkg.getParameter("g" + n + "_p1");
					//游戏http端口
					games[n].port_http = pkg.getParameter("g" + n + "_p2");
					//游戏在线人数
					games[n].people = pkg.getParameterInt("g" + n + "_count");
					//是否为单机游戏
					games[n].isSingle = pkg.getParameterInt("g" + n + "_single") == 1;
					//游戏默认区域(探测区域)
					games[n].def_Area = pkg.getParameter("g" + n + "_defarea");
					//下载说明URL
					games[n].downLoadURL = pkg.getParameter("g" + n + "_downurl");
	            	// Turns clsName into a fully qualified name unless it already contains the
	            	// package name. Example: package com.a.b with cls .Main or Main becomes
	            	// com.a.b.Main, while com.a.b.Main is kept as is.
	            	if(games[n].clsName.indexOf(games[n].packageName) < 0)
	            	{
	            		if(games[n].clsName.startsWith("."))
	            		{
	            			games[n].clsName = games[n].packageName + games[n].clsName;
	            		}
	            		else
	            		{
	            			games[n].clsName = games[n].packageName + "." + games[n].clsName;
	            		}
	            	}
	            }
	            //是否需要更新    1为可以更新  2为必须更新（本身更新）
	            int canupdate = pkg.getParameterInt("canupdate");
	            // Any other value shows no dialog. The list is rebuilt in every case, even while a
	            // forced-update prompt is showing.
	            if(canupdate == 1){
	            	String msg = "发现新版本是否更新？";
	            	DialogCtrl.showQuestionDialog("提示", 
	            			msg, 
	            			R.drawable.dialogicon, 
	            			"更新", 
	            			"取消", 
	            			new UpdateDialogListener(this));
	            }else if(canupdate == 2){
	            	String msg = "游戏大厅已升级最新版本,您必须更新后才可以继续使用.";
	            	DialogCtrl.showQuestionDialog("提示", 
	            			msg, 
	            			R.drawable.dialogicon, 
	            			"更新", 
	            			"退出", 
	            			new UpdateOrExitListener(this));
	            }
	            // 生成游戏列表
	            rebuildList();
	            // 关闭等待
	            DialogCtrl.closeProgressDialog();
				return true;
			case 1000006:
				// Only rebinds rows that are already attached, so it changes nothing while the tab
				// is deselected.
				refreshItems(pkg);
				return true;
			default:
				// Other actions return false, marking them as not handled by this tab.
				return false;
			}
		}
		// A null message is reported as handled.
		return true;
	}

}
