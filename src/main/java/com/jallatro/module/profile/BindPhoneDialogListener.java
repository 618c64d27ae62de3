/*
 * Answers the phone-binding question dialog opened from the cellphone page. The positive button
 * sends an SMS built from the user's uid and uiv, and every button closes the dialog.
 */
package com.jallatro.module.profile;

import android.content.DialogInterface;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

final class BindPhoneDialogListener implements DialogInterface.OnClickListener{
	final PersonalInfoClickListener owner;
	
	BindPhoneDialogListener(PersonalInfoClickListener owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int btn) {
		if(btn == DialogInterface.BUTTON_POSITIVE){
			//开通/更换手机密保: 以本次登录的会话标识(uiv)代替密码, 密码不进短信
			SystemUtil.sendSms(Const.bindMobile, "示例平台+16+" + GlobalCfg.myself.uid + "+" + GlobalCfg.myself.uiv,
					GlobalCfg.activityInstance);
		}
			
		DialogCtrl.removeDialog(dialog);
	}
	
}
