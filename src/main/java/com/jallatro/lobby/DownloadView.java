package com.jallatro.lobby;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.Event;
import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.download.FileDownloader;
import com.jallatro.storage.SdCardUtils;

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
	Event progressEvent = new DownloadMessageEvent(this);
	Handler uiHandler = new Handler(){//匿名类实现
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			switch(type)
			{
			case 1: //更新显示
				progressBar.setMax(msg.getData().getInt("file.size"));
				progressBar.setProgress(msg.getData().getInt("progress"));
				break;
			case 2: //下载结束
				//显示对话框
				DialogCtrl.showOKDialog("对话框", "下载完成", 
						R.drawable.dialogicon);
				break;
			}
		}
	};
	Runnable downloadTask = new DownloadTask(this);
	
	public DownloadView(ShowView callback)
	{
		super(callback);
		new SdCardUtils();
		if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            cacheDir = SdCardUtils.getSdCardPath() + "xogame/cache/";
            SdCardUtils.makeDir(cacheDir);
        }
        else
        {
            cacheDir = GlobalCfg.activityInstance.getCacheDir() + "/";
        }
		this.bindClickEvent(new NoopEvent(this));
	}
	
	public void startDownload()
	{
		new Thread(downloadTask).start();
	}
	
	@Override
	public final void init() {
		View v = View.inflate(GlobalCfg.activityInstance, R.layout.download, null);
		containerLayout.addView((LinearLayout)v.findViewById(R.id.download));
		progressBar = (ProgressBar) containerLayout.findViewById(R.id.download_progressBar);
		cancelButton = (ImageButton) containerLayout.findViewById(R.id.download_cancel);
		cancelButton.setClickable(true);
		cancelButton.setOnClickListener(new DownloadCancelListener(this));
	}
}
