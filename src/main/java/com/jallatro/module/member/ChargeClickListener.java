/*
 * Answers the insufficient-balance question dialog that MemberPanel shows. The positive button
 * starts the lobby's charge activity with an intent carrying the panel's package and class names,
 * the screen size, a priority and the current user. Every button then removes the dialog.
 */
package com.jallatro.module.member;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

/**
 * 推荐购买 余额不足对话框响应监听器
 */
final class ChargeClickListener implements DialogInterface.OnClickListener
{
	final MemberPanel panel;

	ChargeClickListener(MemberPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button launches recharge; the dialog is removed either way.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			// These come from MemberPanel's setters and are null if those were never called.
			String packageName = this.panel.packageName;
			String className = this.panel.className;
			int screenW = GlobalCfg.screenW;
			int screenH = GlobalCfg.screenH;

			Intent intent = new Intent();
			// The component is named by a package constant and a fixed class name, so the intent
			// is explicit rather than resolved by action.
			intent.setComponent(new ComponentName(
					Const.Lobby_pkg_name,
					"com.jallatro.lobby.ChargeActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("pkg", packageName);
			intent.putExtra("cls", className);
			// 设定优先级,给设定为比前一个窗口高一级
			intent.putExtra("pri", GlobalCfg.activityInstance
					.getGMPPriority() + 1);
			intent.putExtra("screenW", screenW); // 屏幕宽度
			intent.putExtra("screenH", screenH); // 屏幕高度

			intent.putExtra("userInfo", GlobalCfg.myself);
			GlobalCfg.getActivity().startActivity(intent);
		}
		DialogCtrl.removeDialog(dialog);
	}
}
