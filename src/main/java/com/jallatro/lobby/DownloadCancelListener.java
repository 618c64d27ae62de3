/*
 * Handles the download panel's cancel button. With no downloader yet the panel is removed at once.
 * Once DownloadTask has created one, a confirmation dialog is shown first.
 */
package com.jallatro.lobby;

import android.view.View;

import com.jallatro.core.DialogCtrl;

final class DownloadCancelListener implements View.OnClickListener{
	final DownloadView owner;
	DownloadCancelListener(DownloadView o)
	{
		owner = o;
	}
	public void onClick(View v) {
		if(owner.downloader == null)
		{
			owner.remove();
		}
		else
		{
			DialogCtrl.showQuestionDialog("提示", 
			    "确定要终止下载任务吗?", 
			    R.drawable.dialogicon, "确定", "取消", 
			    new ExitDialogListener(this));
		}
	}
}
