/*
 * Turns a tap on a head grid cell into a Message whose what is the cell position, delivers it to
 * the ChangeHeadView's headListener and then closes the panel.
 */
package com.jallatro.lobby;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class HeadItemClickListener implements AdapterView.OnItemClickListener {
	final ChangeHeadView changeHeadView;

	HeadItemClickListener(ChangeHeadView view) {
		this.changeHeadView = view;
	}

	public final void onItemClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// With no listener set, the tap is ignored and the panel stays open.
		if (this.changeHeadView.headListener != null) {
			Message msg = new Message();
			msg.what = position;
			this.changeHeadView.headListener.doMessage(msg);
			this.changeHeadView.remove();
		}
	}
}
