/*
 * Acts on the cancel confirmation: the first button pauses the running download with true and
 * removes the download view, and any button dismisses the dialog.
 */
package com.jallatro.lobby.advertising;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;

final class CancelConfirmListener implements DialogInterface.OnClickListener {
	final CancelClickListener owner;
	CancelConfirmListener(CancelClickListener owner) { this.owner = owner; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON1) {
			owner.owner.downloader.pause(true);
			owner.owner.remove();
		}
		DialogCtrl.removeDialog(dialog);
	}
}
