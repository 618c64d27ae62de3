/*
 * Handles the download view's cancel button. It closes the view at once when no download has
 * started, and otherwise asks for confirmation through CancelConfirmListener.
 */
package com.jallatro.lobby.advertising;

import android.view.View;

import com.jallatro.core.DialogCtrl;
import com.jallatro.lobby.R;

final class CancelClickListener implements View.OnClickListener {
	final DownloadView owner;
	CancelClickListener(DownloadView owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View view) {
		String title = "提示";
		String message = "确定要终止下载任务吗?";
		// downloader is set only when a download thread starts, so null means there is nothing to
		// stop.
		if (owner.downloader == null) {
			owner.remove();
			return;
		}
		DialogCtrl.showQuestionDialog(title, message,
				R.drawable.dialogicon, "确定", "取消",
				new CancelConfirmListener(this));
	}
}
