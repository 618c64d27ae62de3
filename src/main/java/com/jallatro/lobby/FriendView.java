/*
 * Friend list screen that embeds FriendListPanel's layout and asks the server once for the friend
 * list. Messages it does not handle itself are passed to the panel. Back finishes the activity
 * and, when the FriendActivity names a caller, brings that caller's activity to the front.
 */
package com.jallatro.lobby;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.LinearLayout;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.module.friend.FriendListPanel;

final class FriendView extends ShowView {
	final FriendActivity friendActivity;
	FriendListPanel friendModule;
	boolean requested;

	public FriendView(FriendActivity a) {
		this.friendActivity = a;
		this.layoutId = R.layout.friend_activity;
	}

	private void requestFriends() {
		// The request waits for a bound service and goes out once per view. onShow and a 1000004
		// reply with ok=1 both call here, so whichever arrives while the service is bound sends
		// it.
		if (!GlobalCfg.isBindService || this.requested)
			return;
		// the server of the open connection; a new lobby process has none yet (type -1)
		if (GlobalCfg.getConnCtrl().getConnType() >= 0) {
			// Copies the open connection's address into IP and into the port field that matches
			// its type: TCP_PORT for a socket connection, HTTP_PORT otherwise.
			GlobalCfg.getConnCtrl().IP = GlobalCfg.getConnCtrl().getConnIP();
			if (GlobalCfg.getConnCtrl().getConnType() == Const.CONNTYPE_SOCKET) {
				GlobalCfg.getConnCtrl().TCP_PORT = (GlobalCfg.getConnCtrl().getConnPort()) + "";
			} else {
				GlobalCfg.getConnCtrl().HTTP_PORT = (GlobalCfg.getConnCtrl().getConnPort()) + "";
			}
		}
		this.requested = true;
		DialogCtrl.showProgressDialog("请等待", "正在获取好友信息");
		GlobalCfg.getConnCtrl().addMessage("127&type=3&start=0");
	}

	@Override
	public final boolean abortMessage(GameMsgParser message) {
		if (message == null)
			return true;
		// messages the friend panel and its info card and chat wait for
		switch (message.getMsgAction()) {
		case 1000004:
		case 6:
		case 11:
		case 24:
		case 45:
		case 124:
		case 127:
		case 132:
			return true;
		default:
			return false;
		}
	}

	@Override
	public final boolean doKeyBack() {
		this.activity.finish();
		if ((this.friendActivity.callerPackage != null)
				&& (this.friendActivity.callerPackage.length() > 0)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					this.friendActivity.callerPackage, this.friendActivity.callerClass));
			// REORDER_TO_FRONT brings an existing instance of the caller forward rather than
			// starting a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setAction(Intent.ACTION_VIEW);
			GlobalCfg.getActivity().startActivity(intent);
		}
		return true;
	}

	@Override
	public final boolean doMessage(GameMsgParser message) {
		if (message == null)
			return true;

		boolean handled = true;

		switch (message.getMsgAction()) {
		case 1000004:
			if (message.getParameterInt("ok") == 1) {
				requestFriends();
			}
			break;
		case 4:
			GlobalCfg.connCtrl.closeConn();
			this.activity.finish();
			// Returns false after closing, so the activity's defMsgResponse handles action 4 too;
			// action 175 does the same after its dialog.
			handled = false;
			break;
		case 175:
			DialogCtrl.closeProgressDialog();
			DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle),
					"网络连接中断.", R.drawable.dialogicon);
			handled = false;
			break;
		default:
			handled = this.friendModule.handleMessage(message);
			break;
		}

		return handled;
	}

	@Override
	public final void init() {
		// friendModule must exist before doMessage's default case runs; ViewCtrl calls init before
		// onShow, whose request draws the first reply.
		this.friendModule = new FriendListPanel(this, this.friendActivity.gameId);
		this.activity.findViewById(R.id.friend_activity_back)
				.setOnClickListener(new KeyBackClickListener(this));
		((LinearLayout) this.activity.findViewById(R.id.friend_activity_body))
				.addView(this.friendModule.friendLayout);
	}

	@Override
	public final void onShow() {
		this.requestFriends();
	}
}
