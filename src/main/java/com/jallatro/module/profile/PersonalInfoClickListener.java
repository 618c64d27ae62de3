/*
 * Routes every click on the personal-info page. Tab icons switch layouts, the save button
 * validates input and queues a type-1 message, the VIP button opens the member activity, and the
 * cell button leads to the phone-binding dialog. It reads and writes the page's fields directly.
 * The entered nickname, sex and new password stay on the page so handleGameMsg can apply them when
 * the reply arrives.
 */
package com.jallatro.module.profile;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;

final class PersonalInfoClickListener implements View.OnClickListener {
	final PersonalInfoView page;
	
	PersonalInfoClickListener(PersonalInfoView page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View view) {
		if (view == page.personalInfoIcon) {
			page.switchPage(1);
		} 
		else if (view == page.changePwIcon) {
			page.switchPage(2);
		} 
		else if (view == page.cellphoneIcon) {
			page.switchPage(3);
		} 
		else if (view == page.saveButton) {
			if (page.currentPage == 1) {
				page.nickname = page.nameEdit.getText().toString();
				// If neither radio button is checked, sex keeps its previous value, which starts
				// at 0.
				if (page.femaleButton.isChecked())
					page.sex = 0;
				else if (page.maleButton.isChecked())
					page.sex = 1;

				if (page.nickname.equals("")) {
					DialogCtrl.showOKDialog("错误提示", "昵称不能为空",R.drawable.dialogicon);
				} 
				else {
					GlobalCfg.getConnCtrl().addMessage("70&type=1&m=2&n=" + Uri.encode(page.nickname) + "&sex=" + page.sex);
				}
			} 
			else if (page.currentPage == 2) {
				page.confirmPw = page.confirmPwEdit.getText().toString();
				page.newPw = page.newPwEdit.getText().toString();
				page.oldPw = page.oldPwEdit.getText().toString();
				// Checks run in order and stop at the first failure: the old password must equal
				// the stored upwd, the new one must be non-empty, and the confirmation must match
				// it.
				if (!page.oldPw.equals(GlobalCfg.myself.upwd)) {
					DialogCtrl.showOKDialog("错误提示", "原密码输入错误", R.drawable.dialogicon);
				} 
				else if (page.newPw.equals("")) {
					DialogCtrl.showOKDialog("错误提示", "你还没有输入新密码", R.drawable.dialogicon);
				} 
				else if (!page.confirmPw.equals(page.newPw)) {
					DialogCtrl.showOKDialog("错误提示", "前后密码不一致", R.drawable.dialogicon);
				} 
				else {
					GlobalCfg.getConnCtrl().addMessage("70&type=1&m=3&op=" + Uri.encode(page.oldPw) + "&p=" + Uri.encode(page.newPw));
				}
			}
		} 
		
		else if (view == page.vipButton) {
			int w = GlobalCfg.screenW;
			int h = GlobalCfg.screenH;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(Const.Lobby_pkg_name, "com.jallatro.lobby.MemberActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("pkg", Const.Lobby_pkg_name);
			intent.putExtra("cls", Const.Lobby_cls_name);
			intent.putExtra("pri", GlobalCfg.activityInstance.getGMPPriority() + 1);
			intent.putExtra("screenW", w);
			intent.putExtra("screenH", h);
			intent.putExtra("userInfo", GlobalCfg.myself);
			
			GlobalCfg.getActivity().startActivity(intent);
		} 
		
		else if(view == page.cellButton){
			// From pages 1 and 2 the cell button only moves to page 3; the dialog is offered only
			// once page 3 is showing.
			if(page.currentPage == 1){
				page.switchPage(3);
			}
			else if(page.currentPage == 2){
				page.switchPage(3);
			}
			else if(page.currentPage == 3){
				// Both prompts share one listener, and its positive button sends the same SMS
				// whether the binding is being opened or changed.
				DialogInterface.OnClickListener listener = new BindPhoneDialogListener(this);
				
				if(GlobalCfg.myself.bindphone.equals("")){
					DialogCtrl.showQuestionDialog("手机密保", "您还未开通免费手机密保,为了保护您的账户安全,建议您开通手机密保,密保成功后即可" +
							"获得5000奥元.", R.drawable.dialogicon, "开通密保", "取消", listener);
				}
				else{
					DialogCtrl.showQuestionDialog("手机密保", "您的账号已经开通手机密保，要变更手机号，请点击更换.", 
							R.drawable.dialogicon, "更换密保", "取消", listener);
				}
				

			}
		} 
		
	}

}
