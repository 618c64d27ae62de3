/*
 * Floating dialog for downloading one advertised APK. The constructor fills in the name, price,
 * description and icon, and init wires the cancel, start and retry buttons. StartClickListener
 * runs ViewDownloadRunnable, which sets downloader and reports through eventForwarder to handler,
 * a DownloadStatusHandler that updates this view.
 */
package com.jallatro.lobby.advertising;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatro.core.Event;
import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.download.FileDownloader;
import com.jallatro.lobby.R;

/**
 * 下载管理
 */
public final class DownloadView extends FloatView {

	DownloadTask task;
	ProgressBar progressBar;
	/**
	 * Stays null until the start button's thread assigns it; CancelClickListener uses this to
	 * choose between closing and confirming.
	 */
	FileDownloader downloader;

	public DownloadView(ShowView parent, DownloadTask task, String gameName, Drawable drawable, String memo, String text) {
		super(parent);
		// Field initializers have run by now, but the lookups below need the layout added by init
		// to be in containerLayout already.
		this.task = task;
		// 放进其它项目;
		((TextView) containerLayout.findViewById(R.id.advertising_down_name)).setText(gameName);
		((TextView) containerLayout.findViewById(R.id.advertising_down_price)).setText(Html.fromHtml(memo, null, null));
		((TextView) containerLayout.findViewById(R.id.advertising_down_desc)).setText(text);
		containerLayout.findViewById(R.id.advertising_down_icon).setBackgroundDrawable(drawable);
	}

	/**
	 * 对于广告项的数据的信息返回。
	 */
	Event eventForwarder = new HandlerForwarder(this);

	/**
	 * Created during construction, so it binds to the looper of the thread that builds the view.
	 */
	Handler handler = new DownloadStatusHandler(this);

	@Override
	public void init() {
		View down_body = View.inflate(GlobalCfg.activityInstance,
				R.layout.advertising_download, null);
		// The panel's size comes from integer resources, not from the inflated layout.
		int down_Width = containerLayout.getResources().getInteger(
				R.integer.advertising_down_Width);
		int down_Height = containerLayout.getResources().getInteger(
				R.integer.advertising_down_Height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				down_Width, down_Height);
		containerLayout.addView(down_body, params);
		progressBar = (ProgressBar) containerLayout
				.findViewById(R.id.advertising_down_progressBar);
		// 设置退出按钮
		ImageButton bt = (ImageButton) containerLayout
				.findViewById(R.id.advertising_down_cancel);
		bt.setClickable(true);
		bt.setOnClickListener(new CancelClickListener(this));
		// 设置确认按钮
		containerLayout.findViewById(R.id.advertising_down_ok)
				.setOnClickListener(new StartClickListener(this));
		containerLayout
				.findViewById(R.id.advertising_down_errorbt)
				.setOnClickListener(new RetryClickListener(this));
	}
}
