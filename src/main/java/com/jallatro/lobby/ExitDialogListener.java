/*
 * Answers a download exit question. The positive button pauses the owner's downloader and removes
 * the owner, and every button ends by removing the dialog.
 */
package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;

final class ExitDialogListener
implements DialogInterface.OnClickListener {
    final DownloadCancelListener parent;

    ExitDialogListener(DownloadCancelListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.parent.owner.downloader.pause(true);
            this.parent.owner.remove();
        }
        DialogCtrl.removeDialog(dialog);
    }
}
