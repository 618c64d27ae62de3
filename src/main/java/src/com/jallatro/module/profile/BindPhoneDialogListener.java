package com.jallatro.module.profile;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

final class BindPhoneDialogListener implements DialogInterface.OnClickListener{
	final PersonalInfoClickListener owner;
	
	BindPhoneDialogListener(PersonalInfoClickListener o){
		owner = o;
	}

	@Override
	public final void onClick(DialogInterface dialog, int btn) {
		if(btn == DialogInterface.BUTTON_POSITIVE){
			//开通/更换手机密保
			SystemUtil.sendSms("12114", "示例平台+16+" + GlobalCfg.myself.uid + "+" + GlobalCfg.myself.upwd,
					GlobalCfg.activityInstance);
		}
			
		DialogCtrl.removeDialog(dialog);
	}
	
}
