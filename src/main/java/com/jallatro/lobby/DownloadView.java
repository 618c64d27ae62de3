/*
 * Shows a floating download panel and runs a multi-threaded file download. Callers set url and
 * fileName, then call startDownload. DownloadTask works on a new thread, and progress, error and
 * completion messages come back through uiHandler, whose type field selects the action.
 */
package com.jallatro.lobby;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.Event;
import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.download.FileDownloader;
import com.jallatro.storage.SdCardUtils;
import com.jallatro.storage.SystemUtil;

/**
 * 下载界面
 */
public final class DownloadView extends FloatView{
	
	ProgressBar progressBar;
	ImageButton cancelButton;
	public String fileName;
	public String cacheDir;
	public String url;
	public int threadCount = 3;
	FileDownloader downloader;
	/**
	 * Given to the downloader in prepare, so its progress messages reach uiHandler.
	 */
	Event progressEvent = new DownloadMessageEvent(this);
	/**
	 * A Handler with no looper argument binds to the constructing thread, so the view must be
	 * built on the UI thread for these updates to be allowed.
	 */
	Handler uiHandler = new Handler(){//匿名类实现
		@Override
		public void handleMessage(Message msg) {
			int idx;
			int type = msg.getData().getInt("type");
			if (type == 1) {
				int filesize = msg.getData().getInt("filesize");
				idx = msg.getData().getInt("downloadSize");
				if (filesize > 0) {
					// Turns bytes into a percentage. For example, 512 of 2048 bytes gives
					// 51200/2048 = 25. The bar is set only when the value changes.
					idx = (idx * 100) / filesize;
					if (idx != progressBar.getProgress()) {
						progressBar.setProgress(idx);
					}
				}
			} else if (type == 2) {
				idx = 0;
				try {
					idx = msg.getData().getInt("idx");
				} catch (Exception ex) {
				}
				String[] error_msg = GlobalCfg.activityInstance.getResources().getStringArray(R.array.downloadError);
				String msg_str = error_msg[0];
				// An out-of-range index falls back to entry 0. For example, 7 with a five-entry
				// array shows the first message.
				if (idx >= 0 && idx < error_msg.length) {
					msg_str = error_msg[idx];
				}
				DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.dialogTitleError), msg_str, R.drawable.dialogerroricon);
				remove();
			} else if (type == 3) {
				String path = msg.getData().getString("path");
				String filename = msg.getData().getString("filename");
				// The panel is removed before the installer is launched with the saved path and
				// name.
				remove();
				SystemUtil.installApkInDir(path, filename);
			}
		}
	};
	Runnable downloadTask = new DownloadTask(this);
	
	public DownloadView(ShowView callback)
	{
		super(callback);
		if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            // The external storage folder is used when it is mounted, and the app cache directory
            // otherwise.
            cacheDir = SdCardUtils.getSdCardPath() + Const.DownloadSavePath;
            SdCardUtils.makeDir(cacheDir);
        }
        else
        {
            cacheDir = GlobalCfg.activityInstance.getCacheDir() + "/";
        }
		// The bound click event does nothing.
		this.bindClickEvent(new NoopEvent(this));
	}
	
	public void startDownload()
	{
		new Thread(downloadTask).start();
	}
	
	@Override
	public final void init() {
		View v = View.inflate(GlobalCfg.activityInstance, R.layout.download, null);
		containerLayout.addView(v.findViewById(R.id.download));
		progressBar = (ProgressBar) containerLayout.findViewById(R.id.download_progressBar);
		cancelButton = (ImageButton) containerLayout.findViewById(R.id.download_cancel);
		cancelButton.setClickable(true);
		cancelButton.setOnClickListener(new DownloadCancelListener(this));
	}
}
