/*
 * Click handler shared by the alert dialog's buttons. It forwards the message registered for the
 * pressed button, if any, then notifies the dialog's own handler.
 */
package com.jallatro.ui;

import android.os.Message;
import android.view.View;

final class AlertButtonListener implements View.OnClickListener {
	final XAlertDialog dialog;
	
	AlertButtonListener(XAlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// 根据单击的按钮，向该按钮注册的消息目标发送通知
		Message buttonMessage = null;
		if (v == this.dialog.positiveButton && this.dialog.positiveMessage != null) {
			// Message.obtain(Message) sends a copy, so the stored message stays unsent and can be
			// used again on a later click.
			buttonMessage = Message.obtain(this.dialog.positiveMessage);
		} else if (v == this.dialog.negativeButton
				&& this.dialog.negativeMessage != null) {
			buttonMessage = Message.obtain(this.dialog.negativeMessage);
		} else if (v == this.dialog.neutralButton
				&& this.dialog.neutralMessage != null) {
			buttonMessage = Message.obtain(this.dialog.neutralMessage);
		}
		if (buttonMessage != null) {
			buttonMessage.sendToTarget();
		}
		// Sent on every click, even when the pressed button has no registered message, with what 1
		// and the dialog interface as obj.
		this.dialog.handler.obtainMessage(
				1, this.dialog.dialogInterface).sendToTarget();
	}
}
