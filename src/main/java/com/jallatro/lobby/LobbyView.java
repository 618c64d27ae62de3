/*
 * Runs the main lobby screen. init wires the head image, back, menu and advertising buttons to
 * listeners and builds a five-tab bar holding the game, friend, member, recharge and module tabs.
 * doMessage handles balance and member-flag actions itself and passes every other action to the
 * selected tab. The balance display reads the shared GlobalCfg.myself user, which saveUser writes
 * to local storage with or without its password.
 */
package com.jallatro.lobby;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.Event;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;
import com.jallatro.lobby.friends.FriendTab;
import com.jallatro.lobby.game.GameTab;
import com.jallatro.lobby.member.MemberTab;
import com.jallatro.lobby.module.ModuleTab;
import com.jallatro.lobby.charge.RechargeView;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.ui.tabs.TabBar;
import com.jallatro.ui.tabs.TabContent;

public class LobbyView extends ShowView {
	/**
	 * Must match the number of TabContent entries created in init, since it sizes both the tab bar
	 * and the tabs array.
	 */
	final int tabCount = 5;
	TabContent[] tabs;
	TabBar tabBar;
	Event menuEvent = new LobbyMenuHandler(this);
	final String tabButtonName = "lobby_tabs_bt";
	final String tabButtonName800 = "lobby_tabs_bt_800";
	ImageView headImage;
	ImageButton backButton;

	public static void ignore(String s) {
		return;
	}

	/**
	 * Clears the stored user before saving. When the password is not to be kept, it saves a clone
	 * with an empty password, so the live user keeps its password.
	 */
	public static void saveUser(boolean isSavePwd) {
		UserInfoStore store = new UserInfoStore();
		store.clearUserInfo();
		UserInfo info = null;
		if (isSavePwd) {
			info = GlobalCfg.myself;
		} else {
			info = GlobalCfg.myself.clone();
			info.upwd = "";
		}
		store.saveUserInfo(info);
	}

	public LobbyView() {
		layoutId = R.layout.lobby_frame;
	}

	public final void showHead(int num) {
		Bitmap bm = BitmapUtil.decodeRawResource(R.drawable.heads, activity);
		// The heads sheet is a grid headPicCountX columns wide, and num picks column num %
		// headPicCountX and row num / headPicCountX. For example, in a 4-column grid num 6 gives
		// column 2, row 1.
		Bitmap headBm = BitmapUtil.getSpriteFrame(bm, Const.headPicCountX, Const.headPicCountY,
				num % Const.headPicCountX, num / Const.headPicCountX);
		headImage.setImageBitmap(headBm);
		headImage.setBackgroundColor(Color.TRANSPARENT);
		// Only the sheet decoded here is recycled; the frame given to headImage is not touched.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	public final void showMoney(int money, int redGold) {
		TextView moneyView = (TextView) activity.findViewById(R.id.lobbyView_money);
		LobbyImageGetter imgGetter = new LobbyImageGetter(this);
		// LobbyImageGetter resolves each img tag by its src name, placing an icon before each of
		// the two labelled amounts.
		moneyView.setText(Html.fromHtml("<img src=\"money_0\"/>"
				+ "奥元"
				+ ":" + money + "  " + "<img src=\"money_1\"/>"
				+ "金币" + ":"
				+ redGold, imgGetter, null));
	}

	private View.OnClickListener adListener = new AdvertisingClickListener(this);

	private View.OnClickListener headListener = new ChangeHeadClickListener(this);

	private View.OnClickListener backListener = new LobbyLoginClickListener(this);

	private View.OnClickListener menuListener = new SystemMenuClickListener(this);

	public final void showName(String name, String uid) {
		TextView nameView = (TextView) activity.findViewById(R.id.lobbyView_Name);
		nameView.setText(name + "(" + uid + ")");
	}

	/**
	 * Returns true right after showing the question; any closing is left to
	 * LobbyExitDialogListener.
	 */
	public final boolean confirmClose() {
		DialogCtrl.showQuestionDialog(activity.getResources().getString(R.string.closeTitle), activity.getResources().getString(
				R.string.closeContent), R.drawable.dialogerroricon, "确定", "取消", new LobbyExitDialogListener(this));
		return true;
	}

	@Override
	public boolean doMessage(GameMsgParser msg) {
		if (msg == null) {
			return true;
		}
		switch (msg.getMsgAction()) {
		case 108:
			// A missing or negative count keeps the stored value, but the display is still
			// refreshed.
			int redGold = msg.getParameterInt("count", -1);
			if (redGold >= 0) {
				GlobalCfg.myself.gold = redGold;
			}
			showMoney(GlobalCfg.myself.money, GlobalCfg.myself.gold);
			break;
		case 109:
			int money = msg.getParameterInt("count", -1);
			if (money >= 0) {
				GlobalCfg.myself.money = money;
			}
			showMoney(GlobalCfg.myself.money, GlobalCfg.myself.gold);
			break;
		case 121:
			break;
		case 131:
			int touid = msg.getParameterInt("uid", -1);
			if (touid == GlobalCfg.myself.uid) {
				// Member flags change only when the message names the current user's uid.
				GlobalCfg.myself.parseMemberFlag(msg.getParameter("id"));
			}
			break;
		default:
			// Other actions return whatever the selected tab returns and skip the bbs setup below.
			return tabBar.getCurrentTab().handleMessage(msg);
		}
		// Reached only for the four handled actions, including 121, which does nothing else. It
		// makes the bbs text scroll horizontally and take focus.
		TextView tv = (TextView) activity.findViewById(R.id.lobbyView_bbs);
		tv.setHorizontallyScrolling(true);
		tv.setFocusable(true);
		return true;
	}

	@Override
	public boolean doKeyBack() {
		this.getViewCtrl().showView("com.jallatro.lobby.LoginView", null);
		return true;
	}

	@Override
	public void init() {
		headImage = (ImageView) activity.findViewById(R.id.lobbyView_head);
		headImage.setOnClickListener(headListener);
		backButton = (ImageButton) activity.findViewById(R.id.lobbyView_back);
		backButton.setOnClickListener(backListener);
		tabBar = new TabBar(tabCount);
		// A screen exactly 800 pixels wide uses its own icon prefix for the tab buttons.
		if (GlobalCfg.screenW == 800) {
			tabBar.setIconPrefix(tabButtonName800);
		} else {
			tabBar.setIconPrefix(tabButtonName);
		}
		tabBar.setDefaultBackground(R.drawable.lobby_bottom);
		tabBar.setScrollBackground(Color.rgb(0xd8, 0xe8, 0xf3));
		tabs = new TabContent[tabCount];
		tabs[0] = new GameTab(this);
		tabs[1] = new FriendTab(this);
		tabs[2] = new MemberTab(this);
		tabs[3] = new RechargeView(this);
		tabs[4] = new ModuleTab(this);
		tabBar.setTabs(tabs);
		tabBar.attachToLobby(R.id.lobbyView_tabs, 0);
		this.setSystemMenu(R.menu.lobby_menu, menuEvent);
		activity.findViewById(R.id.menu_bt).setOnClickListener(menuListener);
		activity.findViewById(R.id.lobbyView_bt_advertising).setOnClickListener(adListener);
	}
}
