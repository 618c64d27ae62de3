/*
 * Hosts a PersonalInfoView panel in the personal-center activity screen. init builds the panel on
 * page 1 and adds the static root view to the layout; onShow refreshes it. doMessage closes the
 * connection on action 4, shows a notice on action 175 and passes every other action to the panel.
 * On back, it broadcasts the current user before finishing and returning to the caller.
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
		// True for a null message, action 1000004 and action 70; false for every other action.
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
		Intent userInfoIntent = new Intent(Const.USER_INFO);
		// Sent on every back press; putExtra with this object compiles only if the user type is
		// Parcelable or Serializable.
		userInfoIntent.putExtra("userInfo", GlobalCfg.myself);
		GlobalCfg.activityInstance.sendBroadcast(userInfoIntent);
		this.activity.finish();
		if ((this.pcActivity.callerPackage != null)
				&& (this.pcActivity.callerPackage.length() > 0)) {
			ComponentName component = new ComponentName(
					this.pcActivity.callerPackage, this.pcActivity.callerClass);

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

		// Starts false, so actions 4 and 175 report not handled; only the panel's answer can make
		// the result true.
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
		// The panel is switched to page 1 before its root is attached to the layout.
		this.pcModule.switchPage(1);
		this.activity.findViewById(R.id.pc_activity_back).setOnClickListener(new PCBackClickListener(this));
		((LinearLayout) this.activity.findViewById(R.id.pc_activity_body))
				.addView(PersonalInfoView.root);
	}

	@Override
	public final void onShow() {
		// pcModule is set in init, so init must run before onShow.
		this.pcModule.refresh();
	}
}
