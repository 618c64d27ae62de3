/*
 * Submits a purchase from a MemberDialog. It closes the dialog, shows a progress dialog, and
 * queues a purchase request with the item id, the displayed quantity and the unit price.
 */
package com.jallatro.module.member;

import android.view.View;
import android.widget.TextView;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;

/**
 * 推荐购买 购买按钮监听器
 */
final class BuyClickListener implements View.OnClickListener
{	
	final MemberDialog dialog;

	BuyClickListener(MemberDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		// 关闭增值详情Dialog
		dialog.remove();
		// 显示增值购买进度Dialog
		DialogCtrl.showProgressDialog("提示", "处理中");
		// 获取购买数量
		String num = ((TextView) dialog.containerLayout.findViewById(R.id.member_dialog_num)).getText().toString();
		// 购买增值
		String msg = "130&type=1" + "&id="
				+ dialog.member.memberId + "&num=" + num + "&price="
				+ dialog.member.price;
		GlobalCfg.getConnCtrl().addMessage(msg);
	}
}
