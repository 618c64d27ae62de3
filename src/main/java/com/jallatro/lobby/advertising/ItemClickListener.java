/*
 * Opens a DownloadView for the tapped advertisement. It gets the entry back from the row tag,
 * builds a three-thread DownloadTask and reuses the row's current icon drawable.
 */
package com.jallatro.lobby.advertising;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;
import com.jallatro.storage.SdCardUtils;

final class ItemClickListener implements View.OnClickListener {

	final AdvertisingView owner;

	ItemClickListener(AdvertisingView owner) {
		this.owner = owner;
	}

	private static String localFileName(String name) {
		if (name == null)
			return null;
		return name.replace('/', '_').replace('\\', '_');
	}

	@Override
	public final void onClick(View v) {
		AdItem item = owner.findItem(v.getTag().toString());
		DownloadTask task = new DownloadTask();
		task.gameId = item.gameId;
		task.url = item.downloadUrl;
		// The game name is flattened into one path segment and given an .apk suffix, e.g. a/b
		// becomes a_b.apk.
		task.fileName = localFileName(item.gameName) + ".apk";
		// APKs go to the cache directory when the SD card is unmounted or reports at most 20 MiB
		// free; otherwise they go into appDir on the SD card.
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) || SdCardUtils.getAvailableSize() <= 20 * 1024 * 1024)
			task.savePath = GlobalCfg.activityInstance.getCacheDir() + "/";
		else
			task.savePath = SdCardUtils.getSdCardPath() + owner.appDir;
		task.threadCount = 3;
		String memo = "赠送<font color=\"red\">" + item.sendMoney + "</font>";
		Drawable drawable = ((ImageView) v.findViewById(R.id.icon)).getDrawable();
		DownloadView dv = new DownloadView(owner.parent, task, item.gameName, drawable, memo, item.gameMemo);
		owner.parent.floatViewManager.show_FloatView(dv);
	}
}
