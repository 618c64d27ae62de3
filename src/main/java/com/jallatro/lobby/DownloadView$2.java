package com.jallatro.lobby;

import android.os.Handler;
import android.os.Message;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

class DownloadView$2 extends Handler {
    final DownloadView downloadView;

    DownloadView$2(DownloadView dnv) {
        super();
        this.downloadView = dnv;
    }

    @Override
    public void handleMessage(Message msg) {
        int idx;
        int type = msg.getData().getInt("type");
        if (type == 1) {
            int filesize = msg.getData().getInt("filesize");
            idx = msg.getData().getInt("downloadSize");
            if (filesize > 0) {
                idx = (idx * 100) / filesize;
                if (idx != this.downloadView.progressBar.getProgress()) {
                    this.downloadView.progressBar.setProgress(idx);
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
            if (idx >= 0 && idx < error_msg.length) {
                msg_str = error_msg[idx];
            }
            DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.dialogTitleError), msg_str, R.drawable.dialogerroricon);
            this.downloadView.remove();
        } else if (type == 3) {
            String path = msg.getData().getString("path");
            String filename = msg.getData().getString("filename");
            this.downloadView.remove();
            SystemUtil.installApkInDir(path, filename);
        }
    }
}
