/*
 * Applies download events to a DownloadView on the handler's thread. Progress updates the bar, an
 * error swaps the body for an error text, and success closes the view and installs the APK.
 */
package com.jallatro.lobby.advertising;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;
import com.jallatro.storage.SystemUtil;

class DownloadStatusHandler extends Handler {

	final DownloadView owner;

	DownloadStatusHandler(DownloadView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		int type = msg.getData().getInt("type");
		if (type == 1) {
			// PROGRESS消息
			int filesize = msg.getData().getInt("filesize");
			int downloadSize = msg.getData().getInt("downloadSize");
			if (filesize > 0) {
				// Long arithmetic keeps downloadSize*100 from overflowing on large files; e.g.
				// 512000 of 2048000 bytes gives 25. A zero filesize leaves the bar unchanged.
				int progress = (int) ((long) downloadSize * 100 / filesize);
				if (progress != owner.progressBar.getProgress())
					owner.progressBar.setProgress(progress);
			}
		} else if (type == 2) {
			// ERROR消息
			int idx = 0;
			try {
				// idx selects the text from the downloadError array; a missing key reads as 0, and
				// out-of-range values fall back to entry 0.
				idx = msg.getData().getInt("idx");
			} catch (Exception e) {
			}
			String[] errorStrings = GlobalCfg.activityInstance.getResources()
					.getStringArray(R.array.downloadError);
			String text = errorStrings[0];
			if (idx >= 0 && idx < errorStrings.length)
				text = errorStrings[idx];
			((TextView) owner.containerLayout
					.findViewById(R.id.advertising_down_errortext))
					.setText(text);
			owner.containerLayout.findViewById(R.id.advertising_down_body)
					.setVisibility(View.GONE);
			owner.containerLayout.findViewById(R.id.advertising_error)
					.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			String path = msg.getData().getString("path");
			String filename = msg.getData().getString("filename");
			// 下载成功
			owner.remove();
			SystemUtil.installApkInDir(path, filename);
		}
	}
}
