/*
 * Shows a paged list of advertised entries in a floating view and fetches their icons in the
 * background. requestPage sends a page request and shows the progress view. doMessage parses the
 * reply into AdItem objects and calls refreshList, which rebuilds the rows, sets the page buttons
 * and calls queueDownloads. queueDownloads feeds missing icons to a DownloadQueue, whose results
 * come back through EventForwarder to handler, and handler reloads the finished row via loadIcon.
 * Rows are found by position, so the child order of the body layout must match the order of items.
 */
package com.jallatro.lobby.advertising;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.FloatView;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SdCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 广告管理
 */
public final class AdvertisingView extends FloatView {

	/**
	 * Entries of the current page only, in display order, stored as AdItem in a raw Vector;
	 * replaced whenever a different page arrives.
	 */
	Vector items = new Vector();
	/** 广告软件图标存放的文件夹 */
	String iconDir = "xogame/advertising/icons/";
	/** 广告软件下载存放的文件夹 */
	String appDir = "xogame/advertising/apps/";
	int page = 0;
	/** 一共的页数 */
	private int pageCount;
	/**
	 * Created on the first queueDownloads and kept across page changes, so an icon download
	 * already in flight survives a page switch.
	 */
	private DownloadQueue downloadQueue;

	public AdvertisingView(ShowView parent) {
		super(parent);
	}

	private View.OnClickListener itemClickListener = new ItemClickListener(this);

	/** 刷新本页面 */
	private void refreshList() {
		((LinearLayout) containerLayout.findViewById(R.id.advertising_body))
				.removeAllViews();
		// The body was emptied just above, so each row's child index equals its item index, which
		// IconLoadHandler relies on; the progress view shown by requestPage is hidden because the
		// reply is in.
		containerLayout.findViewById(R.id.advertising_progress)
				.setVisibility(View.GONE);
		if (items.size() > 0)
			containerLayout
					.findViewById(R.id.advertising_bodysv)
					.setVisibility(View.VISIBLE);
		else
			containerLayout
					.findViewById(R.id.advertising_none).setVisibility(View.VISIBLE);
		for (int i = 0; i < items.size(); i++) {
			View ele = View.inflate(GlobalCfg.activityInstance,
					R.layout.advertising_element, null);
			loadIcon(i, (ImageView) ele.findViewById(R.id.icon));
			((TextView) ele.findViewById(R.id.name))
					.setText(((AdItem) items.elementAt(i)).gameName);
			((TextView) ele.findViewById(R.id.desc))
					.setText(((AdItem) items.elementAt(i)).gameMemo);
			// sendMoney is wrapped in a red font tag and rendered through Html.fromHtml, so a
			// value of 50 appears in red after the fixed prefix.
			String memo = "赠送<font color=\"red\">"
					+ ((AdItem) items.elementAt(i)).sendMoney + "</font>";
			((TextView) ele.findViewById(R.id.price)).setText(Html.fromHtml(
					memo, null, null));
			((LinearLayout) containerLayout
					.findViewById(R.id.advertising_body)).addView(ele);
			// 放上字符串标识信息
			ele.findViewById(R.id.elements).setTag(((AdItem) items.elementAt(i)).gameId);
			// The row's tag carries gameId, which ItemClickListener passes to findItem to get the
			// entry back.
			ele.findViewById(R.id.elements).setOnClickListener(
							itemClickListener);
		}
		// With pageCount 3, page 0 disables only up and page 2 disables only down; with pageCount
		// 0 or 1, down is disabled on every page.
		if (page == 0) // 已经是第一页
			containerLayout.findViewById(R.id.advertising_pageup).setEnabled(false);
		else
			containerLayout.findViewById(R.id.advertising_pageup).setEnabled(true);
		if (page >= pageCount - 1)
			containerLayout.findViewById(R.id.advertising_pagedown).setEnabled(false);
		else
			containerLayout.findViewById(R.id.advertising_pagedown).setEnabled(true);
		containerLayout.findViewById(R.id.advertising_pageup).setOnClickListener(pageUpListener);
		containerLayout.findViewById(R.id.advertising_pagedown).setOnClickListener(pageDownListener);
		// 在最后开始下载部分
		queueDownloads();
	}

	/** 加载图标文件 */
	final void loadIcon(int idx, ImageView target) {
		// Tries the SD card copy first, then the same relative path under the app's files
		// directory, and uses the bundled default icon when neither exists or decodes to null.
		String filename = ((AdItem) items.elementAt(idx)).iconFileName;
		if (SdCardUtils.fileExists(filename, SdCardUtils.getSdCardPath() + iconDir)) {
			Bitmap tempBm = BitmapUtil.decodeStream(openStream(SdCardUtils.getSdCardPath() + iconDir + filename));
			if (tempBm != null) {
				target.setImageBitmap(tempBm);
				return;
			}
		}
		// 如果SD卡上没有则尝试读data分区
		File data = new File(GlobalCfg.activityInstance.getFilesDir() + "/" + iconDir + filename);
		if (data.exists()) {
			Bitmap tempBm = BitmapUtil.decodeFile(data);
			if (tempBm != null) {
				target.setImageBitmap(tempBm);
				return;
			}
		}
		// 如果没有找到，则用缺省图标
		target.setImageResource(R.drawable.advertisin_gameicon_d);
	}

	/**
	 * Rebuilds the pending icon queue for the current page. While running, task 0 is the one in
	 * flight, so the loop trims everything after it: five queued with one running leaves one, and
	 * an idle queue is emptied.
	 */
	private void queueDownloads() {
		if (downloadQueue == null)
			downloadQueue = new DownloadQueue();
		// 去掉队列中尚未开始的任务
		while (downloadQueue.tasks.size() > (downloadQueue.running ? 1 : 0))
			downloadQueue.tasks.removeElementAt(downloadQueue.tasks.size() - 1);
		// 跳过那些本地已经存在的
		for (int i = 0; i < items.size(); i++) {
			String filename = ((AdItem) items.elementAt(i)).iconFileName;
			if (!SdCardUtils.fileExists(filename, SdCardUtils.getSdCardPath() + iconDir) &&
					!(new File(GlobalCfg.activityInstance.getFilesDir() + "/" + iconDir + filename).exists())) {
				DownloadTask task = new DownloadTask();
				task.fileName = filename;
				task.gameId = "" + ((AdItem) items.elementAt(i)).gameId;
				task.url = ((AdItem) items.elementAt(i)).iconUrl;
				// Icons go to internal storage when the SD card is not mounted or reports at most
				// 1024*1024 bytes free.
				if (!(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) || SdCardUtils.getAvailableSize() <= 1024 * 1024)
					task.savePath = GlobalCfg.activityInstance.getFilesDir() + "/" + iconDir;
				else
					task.savePath = SdCardUtils.getSdCardPath() + iconDir;
				task.callback = new EventForwarder(this);
				downloadQueue.tasks.add(task);
			} // if (!exists)
		} // for i
		// Starts a worker only when idle; a running download reaches the new tasks through
		// DownloadEventHandler when it ends.
		if (!downloadQueue.running)
			downloadQueue.startNext();
	}

	/** 将名称转换为本地文件名(不含目录分隔符) */
	private static String localFileName(String name) {
		// Turns every slash and backslash into an underscore so the name is one path segment, e.g.
		// a/b.png becomes a_b.png; null passes through.
		if (name == null)
			return null;
		return name.replace('/', '_').replace('\\', '_');
	}

	/** 静态方法: 根据文件名打开一个输入流 */
	private static InputStream openStream(String filename) {
		File file = new File(filename);
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}

	/** 根据标识信息在广告Vector中查找项目 */
	public final AdItem findItem(String idstr) {
		for (int i = 0; i < items.size(); i++) {
			if (((AdItem) items.elementAt(i)).gameId.equals(idstr))
				return (AdItem) items.elementAt(i);
		}
		return null;
	}

	/** 申请某一特定页 */
	public final void requestPage(int idx) {
		// The list stays hidden behind the progress view until doMessage handles the reply for the
		// same action number.
		containerLayout.findViewById(R.id.advertising_bodysv).setVisibility(View.GONE);
		containerLayout.findViewById(R.id.advertising_progress).setVisibility(View.VISIBLE);
		String msg = "136&appid="
				+ GlobalCfg.activityInstance.getResources().getString(
						R.string.appID) + "&page=" + idx;
		GlobalCfg.getConnCtrl().addMessage(msg);
	}

	public final void setBounds(int x, int y, int w, int h) {
		containerLayout.findViewById(R.id.advertising)
				.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
	}

	/** 根据标识信息在广告Vector中查找项目的索引 */
	public final int indexOfItem(String idstr) {
		// Same search as findItem but returns the position, or -1; that position is also the row
		// index in the body layout.
		for (int i = 0; i < items.size(); i++) {
			if (((AdItem) items.elementAt(i)).gameId.equals(idstr))
				return i;
		}
		return -1;
	}

	/** 收到消息 */
	@Override
	public final boolean doMessage(GameMsgParser gmp) {
		// A null message counts as handled; every other message, the page reply included, returns
		// false.
		if (gmp == null) return true;
		switch (gmp.getMsgAction()) {
		case 136:
			String burl = gmp.getParameter("burl");
			String apkurl = gmp.getParameter("apkurl");
			pageCount = gmp.getParameterInt("pagecount", 0);
			// The list is rebuilt only when the reply is for another page or nothing is shown yet;
			// a repeated reply for the same non-empty page is ignored.
			if (page != gmp.getParameterInt("cpage", -1) || items.size() <= 0) {
				page = gmp.getParameterInt("cpage", -1);
				int cnt = gmp.getParameterInt("count", -1);
				// A missing count (-1) keeps the old entries; count 0 clears them and shows the
				// empty placeholder.
				if (cnt >= 0)
					items.clear();
				for (int i = 0; i < cnt; i++) {
					AdItem ad = new AdItem();
					ad.gameId = gmp.getParameter("gameid" + i);
					ad.gameName = gmp.getParameter("gamename" + i);
					ad.gameMemo = gmp.getParameter("gamememo" + i);
					// The raw icon name builds the URL while the flattened name is used on disk:
					// x/y.png is fetched from burl plus icon/x/y.png and stored as x_y.png.
					String iconName = gmp.getParameter("gameicon" + i);
					ad.iconFileName = localFileName(iconName);
					ad.sendMoney = gmp.getParameter("sendmoney" + i);
					ad.iconUrl = burl + "icon/" + iconName;
					ad.downloadUrl = burl + apkurl + "?gameid=" + ad.gameId
							+ "&scrmode=" + GlobalCfg.screenW + "*"
							+ GlobalCfg.screenH + "&uid=" + GlobalCfg.myself.uid;
					items.add(ad);
				}
				refreshList();
			}
			break;
		}
		return false;
	}

	@Override
	public void init() {
		View contentBody = View.inflate(GlobalCfg.activityInstance,
				R.layout.advertising, null);
		containerLayout.addView(contentBody);
		containerLayout.findViewById(R.id.advertising_title).setOnClickListener(
				new CloseClickListener(this));
	}

	@Override
	public ViewGroup onCreateContainer() {
		AbsoluteLayout al = new AbsoluteLayout(GlobalCfg.activityInstance);
		al.setLayoutParams(new AbsoluteLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0,
						0));
		return al;
	}

	Handler handler = new IconLoadHandler(this);

	private View.OnClickListener pageUpListener = new PageUpListener(this);

	private View.OnClickListener pageDownListener = new PageDownListener(this);
}
