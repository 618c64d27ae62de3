/*
 * Runs the charge screen. onShow asks the server for the charge list, and doMessage handles login,
 * disconnect and balance updates itself. It passes every other action to the ChargePanel built in
 * init, so init must run before such a message arrives. Balances are read from and written to
 * GlobalCfg.myself and shown as HTML with icon images.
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
import com.jallatro.module.charge.ChargePanel;

final class ChargeView extends ShowView{
	ChargePanel chargeModule;
	final ChargeActivity chargeActivity;
	/**
	 * Once set, this blocks further charge-list requests, so repeated onShow calls or ok messages
	 * send only one request.
	 */
	boolean requesting;
	public ChargeView(ChargeActivity c)
	{
		this.chargeActivity = c;
		layoutId = R.layout.charge_activity;
	}
	@Override
	public boolean doMessage(GameMsgParser par) {
		boolean handled = true;
		if(par != null)
		{
			switch(par.getMsgAction())
			{
			// An ok value of 1 on this action starts the charge-list request. Any other value is
			// handled but does nothing.
			case 1000004:
				if(par.getParameterInt("ok") == 1)
				{
					requestChargeInfo(); //开始请求充值列表
				}
				break;
			case 4:
				GlobalCfg.connCtrl.closeConn();
				activity.finish();
				// The screen is finished, but false lets other handlers still see the action.
				handled = false;
				break;
			case 175:
				// False likewise passes the network failure on after the dialog is shown.
				handled = false;
				DialogCtrl.closeProgressDialog();
				DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle),
			                "充值失败,无法连接网络.", 
			                R.drawable.dialogicon);
				break;
			case 108: //金币更新
				{
					int value = 0;
					// A default of -1 marks a missing count: the stored gold stays as it was, but
					// the display is still refreshed. For example, count=500 sets gold to 500.
					value = par.getParameterInt("count",-1);
					if(value >= 0)
					{
						GlobalCfg.myself.gold = value;
					}
					showBalance(GlobalCfg.myself.money,GlobalCfg.myself.gold);
				}
				break;
			case 109: //奥元更新
				{
					int value = 0;
					value = par.getParameterInt("count",-1);
					if(value >= 0)
					{
						GlobalCfg.myself.money = value;
					}
					showBalance(GlobalCfg.myself.money,GlobalCfg.myself.gold);
					
				}
				break;
			default:
				// Every action not listed here goes to the charge module, and its result decides
				// handled.
				handled = chargeModule.handleGameMessage(par);
				break;
			}
		}
		
		return handled;
	}
	
	private void requestChargeInfo()
	{
		// Runs only while bound to the service, and only once because of requesting.
		if(GlobalCfg.isBindService && !requesting)
		{
			//设置服务器信息: 已打开的连接的服务器; 新的大厅进程还没有连接(类型-1)
			if(GlobalCfg.getConnCtrl().getConnType() >= 0)
			{
				// Copies the live connection's address into the ConnCtrl fields. The port goes to
				// TCP_PORT for a socket connection and to HTTP_PORT otherwise, so the request goes
				// to the server already in use.
				GlobalCfg.getConnCtrl().IP = GlobalCfg.getConnCtrl().getConnIP();
				if(GlobalCfg.getConnCtrl().getConnType() == Const.CONNTYPE_SOCKET) //TCP连接
				{
					GlobalCfg.getConnCtrl().TCP_PORT = "" + GlobalCfg.getConnCtrl().getConnPort();
				}
				else
				{
					GlobalCfg.getConnCtrl().HTTP_PORT = "" + GlobalCfg.getConnCtrl().getConnPort();
				}
			}
			
			requesting = true;
			//开启进度条
			DialogCtrl.showProgressDialog("请等待", "正在获取充值信息");
			// Queues action 129 with type=0. Its reply reaches the charge module through
			// doMessage's default branch.
			GlobalCfg.getConnCtrl().addMessage("129&type=0");
		}
	}
	@Override
	public void init() {
		chargeModule = new ChargePanel(this);
		activity.findViewById(R.id.charge_full_back).setOnClickListener(new ChargeBackListener(this));
		showBalance(GlobalCfg.myself.money,GlobalCfg.myself.gold);
		((LinearLayout)activity.findViewById(R.id.charge_full_body)).addView(chargeModule.root);
	}

	@Override
	public boolean abortMessage(GameMsgParser par) {
		// Returns true for a null parser and for actions 1000004, 11 and 129, and false for any
		// other action.
		boolean stat = true;
		if(par != null)
		{
			switch(par.getMsgAction())
			{
			case 1000004:
			case 11:
			case 129:
				break;
			default:
				stat = false;
				break;
			}
		}
		return stat;
	}
	private void showBalance(int money,int gold)
	{
		TextView jinbiTv = (TextView) activity.findViewById(R.id.charge_jinbi);
		ChargeImageGetter imageGetter = new ChargeImageGetter(this);
        // Each img tag is resolved by ChargeImageGetter. For example, money 30 and gold 500 show
        // the money_0 icon with 30, then the money_1 icon with 500.
        jinbiTv.setText(Html.fromHtml("<img src=\"money_0\"/>奥元:"+money+"  <img src=\"money_1\"/>金币:"+gold,imageGetter,null));
	}

	@Override
	public void onShow() {
		requestChargeInfo();
	}
	@Override
	public boolean doKeyBack() {
		activity.finish();
		// A non-empty returnPackage means a caller is named. Its class is brought to the front,
		// and REORDER_TO_FRONT reuses a running instance instead of stacking a new one.
		if(chargeActivity.returnPackage != null && chargeActivity.returnPackage.length() > 0)
		{
			// 无启动参数的
            ComponentName compName=new ComponentName(chargeActivity.returnPackage, chargeActivity.returnClass);  
            Intent intent=new Intent();  
            intent.setComponent(compName); 
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction(Intent.ACTION_VIEW);
            GlobalCfg.getActivity().startActivity(intent); 
		}	
		return true;
	}
}
