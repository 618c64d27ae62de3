package com.jallatro.lobby;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.module.profile.PersonalInfoView;

final class PCView extends ShowView {
	final PCActivity pcActivity;
	PersonalInfoView pcModule;

	public PCView(PCActivity a) {
		this.pcActivity = a;
		this.layoutId = R.layout.pc_activity;
	}

	@Override
	public final boolean abortMessage(GameMsgParser message) {
		boolean abort = true;

		if (message != null)
		{
			switch (message.getMsgAction())
			{
				case 1000004:
					break;
				default:
					// messages the personal info panel waits for
					switch (message.getMsgAction())
					{
						case 70:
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
		Intent localIntent = new Intent(Const.USER_INFO);
		localIntent.putExtra("userInfo", GlobalCfg.myself);
		GlobalCfg.activityInstance.sendBroadcast(localIntent);
		this.activity.finish();
		if ((this.pcActivity.callerPackage != null)
				&& (this.pcActivity.callerPackage.length() > 0)) {
			ComponentName localComponentName = new ComponentName(
					this.pcActivity.callerPackage, this.pcActivity.callerClass);

			Intent localIntent2 = new Intent();
			localIntent2.setComponent(localComponentName);
			localIntent2.addFlags(131072);
			localIntent2.setAction("android.intent.action.VIEW");
			GlobalCfg.getActivity().startActivity(localIntent2);
		}
		
		return true;
	}

	@Override
	public final boolean doMessage(GameMsgParser message) {
		if (message == null)
			return true;

		boolean result = false;

		switch (message.getMsgAction()) {
		case 4:
			GlobalCfg.connCtrl.closeConn();
			this.activity.finish();
			break;
		case 175:
			DialogCtrl.closeProgressDialog();
			DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle),
					"", R.drawable.dialogicon);
			break;
		default:
			result = this.pcModule.handleGameMsg(message);
			break;
		}

		return result;
	}

	@Override
	public final void init() {
		this.pcModule = new PersonalInfoView(this);
		this.pcModule.switchPage(1);
		((ImageButton) this.activity.findViewById(R.id.pc_activity_back)).setOnClickListener(new PCBackClickListener(this));
		((LinearLayout) this.activity.findViewById(R.id.pc_activity_body))
				.addView(PersonalInfoView.root);
	}

	@Override
	public final void onShow() {
		this.pcModule.refresh();
	}
}
