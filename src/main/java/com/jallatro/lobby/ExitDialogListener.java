package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;

final class ExitDialogListener
implements DialogInterface.OnClickListener {
    final DownloadCancelListener parent;

    ExitDialogListener(DownloadCancelListener downloadcancellistener) {
        this.parent = downloadcancellistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // -1 is the positive button
        if (i == -1) {
            this.parent.owner.downloader.pause(true);
            this.parent.owner.remove();
        }
        DialogCtrl.removeDialog(dialoginterface);
    }
}
