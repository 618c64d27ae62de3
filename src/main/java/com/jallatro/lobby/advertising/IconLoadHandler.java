/*
 * Reloads one row's icon when an icon download succeeds (what 2); error replies (what 1) are
 * ignored.
 */
package com.jallatro.lobby.advertising;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallatro.lobby.R;

/**
 * 更新图标的回调函数。
 */
class IconLoadHandler extends Handler {

	final AdvertisingView owner;

	IconLoadHandler(AdvertisingView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			String gameid = msg.getData().getString("gameid");
			int idx = owner.indexOfItem(gameid);
			// The result may arrive after a page change, so an id not on this page, or an index
			// past the row count, is dropped.
			if (idx < 0
					|| idx >= ((LinearLayout) owner.containerLayout
							.findViewById(R.id.advertising_body))
							.getChildCount())
				return;
			ImageView target = (ImageView) ((LinearLayout) owner.containerLayout
					.findViewById(R.id.advertising_body)).getChildAt(idx)
					.findViewById(R.id.icon);
			owner.loadIcon(idx, target);
		}
	}
}
