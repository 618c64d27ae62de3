/*
 * Builds and shows alert dialogs on the activity held in GlobalCfg.activityInstance, so that field
 * must be set before any method here runs. The input, OK and question dialogs are fire-and-forget:
 * each call creates a new XAlertDialog, wires the given buttons, shows it and returns the shared
 * key. The progress dialog works differently. One instance lives in mpDialog, with its message
 * view in mMessageView. createProgressDialog replaces any earlier one, and closeProgressDialog,
 * destroy, doKeyBack and the plain Cancel button all dismiss it and clear the field, so at most
 * one is ever tracked.
 */
package com.jallatro.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatro.lobby.R;
import com.jallatro.ui.XAlertDialog;

public class DialogCtrl
{
	/**
	 * Id set on the EditText in showInputDialog, so that code holding the dialog can find the
	 * field and read the entered text.
	 */
	final static public int EditViewID = 10000000;
	/**
	 * Message TextView of the current progress layout; it is replaced together with mpDialog on
	 * each createProgressDialog call.
	 */
	private static TextView mMessageView;
	/**
	 * The one tracked progress dialog, or null after it has been closed or destroyed.
	 */
	private static XAlertDialog mpDialog;

	/**
	 * Dismisses only if the dialog is still showing, but clears the reference in every case so the
	 * next showProgressDialog starts fresh.
	 */
	public static void closeProgressDialog()
	{
		if (mpDialog != null && mpDialog.isShowing())
			mpDialog.dismiss();
		mpDialog = null;
	}

	/**
	 * 创建“请稍候”对话框
	 */
	private static void createProgressDialog()
	{
		// The previous dialog is dismissed first because once the field is reassigned it could no
		// longer be reached and would stay on screen.
		if (mpDialog != null)
		{
			if (mpDialog != null && mpDialog.isShowing())
				mpDialog.dismiss();
			mpDialog = null;
		}

		mpDialog = new XAlertDialog(GlobalCfg.activityInstance);
		LayoutInflater factory = LayoutInflater.from(GlobalCfg.activityInstance);
		// The message view must come from this same inflated view, because showProgressDialog
		// writes its text through mMessageView.
		View v = factory.inflate(R.layout.alert_dialog_progress, null);
		mMessageView = (TextView) v.findViewById(R.id.message);
		mpDialog.setView(v);
		return;
	}

	public static void destroy()
	{
		if (mpDialog != null && mpDialog.isShowing())
			mpDialog.dismiss();

		mpDialog = null;
	}

	/**
	 * Lets the back key close the progress dialog. It returns true only when one was showing and
	 * has now been closed, and false so the caller handles the key otherwise.
	 */
	static public boolean doKeyBack()
	{
		boolean bHandle = false;
		if (mpDialog != null && mpDialog.isShowing())
		{
			bHandle = true;
			closeProgressDialog();
		}
		return bHandle;
	}

	public static boolean isShowProgressDialog()
	{
		return mpDialog != null && mpDialog.isShowing();
	}

	/**
	 * Only AlertDialog instances are dismissed; any other DialogInterface is left open.
	 */
	public static void removeDialog(DialogInterface iDialog)
	{
		if (iDialog instanceof AlertDialog)
			iDialog.dismiss();
	}

	/**
	 * Returned unchanged by every show method; nothing in this class changes it from 1.
	 */
	private static int key = 1;

	/**
	 * One listener serves both buttons and tells them apart by its which argument (BUTTON_POSITIVE
	 * or BUTTON_NEGATIVE). A null label leaves that button out, so passing both labels as null
	 * gives a dialog with no buttons.
	 */
	public static int showInputDialog(String title, String msg, String defaultTxt, int iconID, String btnSure,
			String btnNo, DialogInterface.OnClickListener ocl)
	{
		XAlertDialog alert;

		alert = new XAlertDialog(GlobalCfg.activityInstance);

		alert.setMessage(msg);
		alert.setTitle(title);
		alert.setIcon(iconID);

		// The entered text is not returned; the listener must read it from the EditText with id
		// EditViewID.
		EditText editText = new EditText(GlobalCfg.activityInstance);
		editText.setText(defaultTxt);
		editText.setId(EditViewID);

		alert.setView(editText);

		if (btnSure != null)
			alert.setButton(DialogInterface.BUTTON_POSITIVE, btnSure, ocl, null);

		if (btnNo != null)
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, btnNo, ocl, null);

		alert.show();
		return key;
	}

	public static int showOKDialog(String title, String msg, int iconID)
	{
		XAlertDialog alert;

		alert = new XAlertDialog(GlobalCfg.activityInstance);

		alert.setMessage(msg);
		alert.setTitle(title);
		alert.setIcon(iconID);

		// The single button only closes the dialog; the overload below lets the caller react to
		// the press.
		alert.setButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public final void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alert.show();

		return key;
	}

	public static int showOKDialog(String title, String msg, int iconID, DialogInterface.OnClickListener listener)
	{
		XAlertDialog alert;

		alert = new XAlertDialog(GlobalCfg.activityInstance);

		alert.setMessage(msg);
		alert.setTitle(title);
		alert.setIcon(iconID);

		// The caller's listener runs on the press in place of the built-in handler that only
		// dismisses.
		alert.setButton("确定", listener);
		alert.show();

		return key;
	}

	public static void showProgressDialog(String title, String msg)
	{
		// Must run first, since it assigns both mpDialog and mMessageView, which are used on the
		// next lines.
		createProgressDialog();

		mpDialog.setTitle(title);
		mMessageView.setText(msg);

		// Cancel goes through closeProgressDialog, so mpDialog is cleared as well as dismissed.
		mpDialog.setButton(DialogInterface.BUTTON1, "取消", new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface dialog, int whichButton)
			{
				closeProgressDialog();
			}
		}, null);

		mpDialog.show();

		return;
	}

	static public void showProgressDialog(String title, String msg, final Event event)
	{
		createProgressDialog();

		mpDialog.setTitle(title);
		mMessageView.setText(msg);

		// This handler never calls closeProgressDialog. It only sends the event a new Message
		// whose what is Const.Event_ProgressDialog_Cancel, so the event decides what cancelling
		// means, and a null event makes the handler do nothing.
		mpDialog.setButton(DialogInterface.BUTTON1, "取消", new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface dialog, int whichButton)
			{
				if (event != null)
				{
					Message msg = new Message();
					msg.what = Const.Event_ProgressDialog_Cancel;
					event.doMessage(msg);
				}
			}
		}, null);

		mpDialog.show();

		return;
	}

	/**
	 * Same button rules as showInputDialog, without the text field.
	 */
	public static int showQuestionDialog(String title, String msg, int iconID, String btnSure, String btnNo,
			DialogInterface.OnClickListener ocl)
	{
		XAlertDialog alert;

		alert = new XAlertDialog(GlobalCfg.activityInstance);

		alert.setMessage(msg);
		alert.setTitle(title);
		alert.setIcon(iconID);

		if (btnSure != null)
			alert.setButton(DialogInterface.BUTTON_POSITIVE, btnSure, ocl, null);

		if (btnNo != null)
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, btnNo, ocl, null);

		alert.show();
		return key;
	}
}
