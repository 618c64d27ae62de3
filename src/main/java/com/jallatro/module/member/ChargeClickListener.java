package com.jallatro.module.member;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

/**
 * 推荐购买 余额不足对话框响应监听器
 */
final class ChargeClickListener implements DialogInterface.OnClickListener
{
	final MemberPanel panel;

	ChargeClickListener(MemberPanel panel1)
	{
		panel = panel1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button, -1, launches recharge; the dialog is removed either way.
		if (which == -1)
		{
			// Set through setPackageName and setClassName; null if those were never called.
			String packageName = this.panel.packageName;
			String className = this.panel.className;
			int screenW = GlobalCfg.screenW;
			int screenH = GlobalCfg.screenH;

			Intent mIntent = new Intent();
			// Explicit component; startActivity throws ActivityNotFoundException if it cannot be
			// resolved.
			mIntent.setComponent(new ComponentName(
					"com.jallatro.lobby",
					"com.jallatro.lobby.ChargeActivity"));
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.putExtra("pkg", packageName);
			mIntent.putExtra("cls", className);
			// 设定优先级,给设定为比前一个窗口高一级
			mIntent.putExtra("pri", GlobalCfg.activityInstance
					.getGMPPriority() + 1);
			mIntent.putExtra("screenW", screenW); // 屏幕宽度
			mIntent.putExtra("screenH", screenH); // 屏幕高度

			// Passes the current user to the recharge screen.
			mIntent.putExtra("userInfo", GlobalCfg.myself);
			GlobalCfg.getActivity().startActivity(mIntent);
		}
		DialogCtrl.removeDialog(dialog);
	}
}
