/*
 * Hosts a MemberPanel in the member activity screen and routes server messages to it. init builds
 * the panel, wires the back button and shows the cached money and gold; onShow then requests
 * member information once the service is bound. doMessage handles balance updates, connection
 * state, a forced close and a notice itself, and hands every other action to the panel.
 * abortMessage reports true for a null message, the connection-state action and the panel's two
 * awaited actions, and false for the rest.
 */
package com.jallatro.lobby;

import android.content.ComponentName;
import android.content.Intent;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.module.member.MemberPanel;

final class MemberView extends ShowView {
	/**
	 * Activity that owns this view; its callerPackage and callerClass decide where doKeyBack
	 * returns to.
	 */
	final MemberActivity memberActivity;
	MemberPanel memberModule;
	/**
	 * Set once the member request is sent and never cleared, so onShow and later connection events
	 * send it at most once per view.
	 */
	boolean requested;

	public MemberView(MemberActivity a) {
		this.memberActivity = a;
		this.layoutId = R.layout.member_activity;
	}

	private void requestMemberInfo() {
		// Nothing is sent while the service is unbound, and requested stays false, so a later call
		// can still send.
		if (!GlobalCfg.isBindService || this.requested)
			return;
        // the server of the open connection; a new lobby process has none yet (type -1)
        if (GlobalCfg.getConnCtrl().getConnType() >= 0) {
            // Copies the live connection's IP, and its port as a string into TCP_PORT or HTTP_PORT
            // depending on the connection type, into the controller's fields.
            GlobalCfg.getConnCtrl().IP = GlobalCfg.getConnCtrl().getConnIP();
            if (GlobalCfg.getConnCtrl().getConnType() == Const.CONNTYPE_SOCKET) {
            	GlobalCfg.getConnCtrl().TCP_PORT = (GlobalCfg.getConnCtrl().getConnPort()) + "";
            } else {
                GlobalCfg.getConnCtrl().HTTP_PORT = (GlobalCfg.getConnCtrl().getConnPort()) + "";
            }
        }
        this.requested = true;
		DialogCtrl.showProgressDialog("", "正在获取会员信息");
		// Action 130 request; its reply is one of the actions abortMessage reports true for.
		GlobalCfg.getConnCtrl().addMessage(
				"130&type=0");
	}

	/**
	 * Renders both balances as HTML with an inline icon before each; MemberImageGetter resolves
	 * the img sources money_0 and money_1 as drawable names.
	 */
	private void showMoney(int money, int gold) {
		TextView moneyView = (TextView) this.activity
				.findViewById(R.id.member_jinbi);
		MemberImageGetter imageGetter = new MemberImageGetter(this);
		moneyView.setText(Html.fromHtml(
				"<img src=\"money_0\"/>奥元:" + money
						+ "  <img src=\"money_1\"/>金币:" + gold,
				imageGetter, null));
	}

	@Override
	public final boolean abortMessage(GameMsgParser message) {
		// Starts true, so a null message counts as aborted; for example action 108 returns false
		// and action 130 returns true.
		boolean abort = true;

		if (message != null)
		{
			switch(message.getMsgAction())
			{
				case 1000004:
					break;
				default:
					// messages the member panel waits for
					switch (message.getMsgAction())
					{
						case 11:
						case 130:
							break;
						default:
							abort = false;
							break;
					}
					break;
			}
		}
		
		return abort;
	}

	@Override
	public final boolean doKeyBack() {
		// Finishes first. If a caller package was recorded, it then brings that caller's activity
		// to the front with a VIEW intent; with no caller, only the finish happens.
		this.activity.finish();
		if ((this.memberActivity.callerPackage != null)
				&& (this.memberActivity.callerPackage.length() > 0)) {
			ComponentName component = new ComponentName(
					this.memberActivity.callerPackage, this.memberActivity.callerClass);
			Intent intent = new Intent();
			intent.setComponent(component);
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
		case 108:
			// A missing count reads as -1 and leaves gold unchanged, but the balance line is still
			// redrawn.
			int n = message.getParameterInt("count", -1);
			if (n >= 0)
				GlobalCfg.myself.gold = n;
			showMoney(GlobalCfg.myself.money, GlobalCfg.myself.gold);
			break;
		case 109:
			n = message.getParameterInt("count", -1);
			if (n >= 0)
				GlobalCfg.myself.money = n;
			showMoney(GlobalCfg.myself.money, GlobalCfg.myself.gold);
			break;
		// Shows an OK dialog titled with bbsTitle and an empty body, then reports the message as
		// not handled.
		case 175:
			DialogCtrl.closeProgressDialog();
			DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle),
					"", R.drawable.dialogicon);
			handled = false;
			break;
		case 1000004:
			// refresh the member information once the connection state is 1
			int connStat = message.getParameterInt("ok");
			if ( connStat == 1 ) {
				// Still sends at most once, because requestMemberInfo checks requested.
				requestMemberInfo();				
			}
			break;
		case 4:
			// Action 4 closes the connection and finishes the activity, returning false.
			GlobalCfg.connCtrl.closeConn();
			this.activity.finish();
			handled = false;
			break;
		default:
			// Every other action goes to the panel, and the panel's return value becomes the
			// result.
			handled = this.memberModule.onGameMessage(message);
			break;
		}

		return handled;
	}

	@Override
	public final void init() {
		// memberModule must exist before doMessage runs, since the default case calls it without a
		// null check.
		this.memberModule = new MemberPanel(this);
		this.memberModule.setPackageName("");
		this.memberModule.setClassName("com.jallatro.lobby.MemberActivity");
		this.activity.findViewById(R.id.member_activity_back)
				.setOnClickListener(new MemberBackClickListener(this));
		// Shows the cached balances right away; actions 108 and 109 update them later.
		showMoney(GlobalCfg.myself.money, GlobalCfg.myself.gold);
		((LinearLayout) this.activity.findViewById(R.id.member_activity_body))
				.addView(this.memberModule.container);
	}
	
	@Override
	public final void onShow() {
		this.requestMemberInfo();
	}
}
