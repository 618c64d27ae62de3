/*
 * Builds an AlertDialog whose title bar (icon and text), message, custom view and button row sit
 * in one vertical LinearLayout that the constructor installs. Each section starts GONE and is
 * shown only by its matching setter, so the setters can be called in any order. setButton stores
 * one Message per button. When no message is given, it takes one from ButtonHandler with the
 * button constant as what and the listener as obj. ButtonHandler calls the listener carried by a
 * message for the three button constants, and dismisses the DialogInterface in obj for what 1.
 */
package com.jallatro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自绘内容的对话框: 标题(图标+文字)、消息、自定义视图和按钮都放在自己的布局里.
 * 按钮通过AlertButtonListener把注册的消息发给handler, 由handler调用按钮的监听器并关闭对话框.
 */
public class XAlertDialog extends AlertDialog {
	public Button positiveButton;
	public Button negativeButton;
	public Button neutralButton;
	/**
	 * The messages sent on each button's click. Each is null until setButton registers that
	 * button, and it stays null when neither a message nor a listener was given.
	 */
	Message positiveMessage;
	Message negativeMessage;
	Message neutralMessage;
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that builds the
	 * dialog.
	 */
	Handler handler;
	/**
	 * ButtonHandler passes this as the dialog argument of every button listener's onClick.
	 */
	DialogInterface dialogInterface;

	private LinearLayout titleLayout;
	private ImageView iconView;
	private TextView titleView;
	private TextView messageView;
	private FrameLayout customLayout;
	private LinearLayout buttonLayout;

	public XAlertDialog(Context context) {
		super(context);
		dialogInterface = this;
		handler = new ButtonHandler(this);
		Context ctx = getContext();

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(10, 10, 10, 10);

		// 标题栏: 图标 + 标题
		titleLayout = new LinearLayout(ctx);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Hidden until setTitle or setIcon reveals it.
		titleLayout.setVisibility(View.GONE);
		iconView = new ImageView(ctx);
		iconView.setPadding(0, 0, 10, 0);
		iconView.setVisibility(View.GONE);
		titleLayout.addView(iconView);
		titleView = new TextView(ctx);
		titleView.setTextSize(20);
		titleLayout.addView(titleView);
		root.addView(titleLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 消息
		messageView = new TextView(ctx);
		messageView.setTextSize(16);
		messageView.setPadding(0, 10, 0, 10);
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 自定义视图
		customLayout = new FrameLayout(ctx);
		customLayout.setVisibility(View.GONE);
		root.addView(customLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 按钮栏: 确定、中间、取消
		buttonLayout = new LinearLayout(ctx);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setVisibility(View.GONE);
		AlertButtonListener listener = new AlertButtonListener(this);
		// Buttons are added in this order, so the row always reads positive, neutral, negative
		// from left to right, whatever order setButton is called in.
		positiveButton = addButton(ctx, listener);
		neutralButton = addButton(ctx, listener);
		negativeButton = addButton(ctx, listener);
		root.addView(buttonLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Calls AlertDialog's setView directly. This class's own setView puts views into
		// customLayout, and passing root there would nest the layout inside its own child.
		super.setView(root);
	}

	/**
	 * Each button gets width 0 and weight 1, so the visible buttons split the row evenly. For
	 * example, two shown buttons take half the width each, while GONE buttons take no space.
	 */
	private Button addButton(Context ctx, AlertButtonListener listener) {
		Button button = new Button(ctx);
		button.setVisibility(View.GONE);
		button.setOnClickListener(listener);
		buttonLayout.addView(button, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * 注册按钮
	 * 
	 * @param whichButton
	 *            DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE / BUTTON_NEUTRAL
	 * @param text
	 *            按钮文字
	 * @param listener
	 *            单击时调用的监听器, 可为null
	 * @param msg
	 *            单击时发送的消息, 为null时由listener生成
	 */
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		// A message supplied by the caller wins. Otherwise the listener is wrapped in a message
		// whose what is the button constant, and ButtonHandler later passes that same constant to
		// onClick.
		if (msg == null && listener != null)
			msg = handler.obtainMessage(whichButton, listener);
		Button button;
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			positiveMessage = msg;
			button = positiveButton;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			negativeMessage = msg;
			button = negativeButton;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			neutralMessage = msg;
			button = neutralButton;
			break;
		// Any other constant is ignored: no text is set and nothing becomes visible.
		default:
			return;
		}
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Showing any button also reveals the button row, which otherwise stays GONE.
		buttonLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// The two-argument form always registers the positive button.
		setButton(DialogInterface.BUTTON_POSITIVE, text, listener, null);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setIcon(int resId) {
		iconView.setImageResource(resId);
		iconView.setVisibility(View.VISIBLE);
		// setIcon reveals the title bar even when no title has been set.
		titleLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setView(View view) {
		// Only one custom view is kept; a later call replaces the earlier one.
		customLayout.removeAllViews();
		customLayout.addView(view);
		customLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 按钮消息的处理器: what为按钮编号时调用该按钮的监听器, what为1时关闭对话框
	 */
	static final class ButtonHandler extends Handler {
		final XAlertDialog dialog;

		ButtonHandler(XAlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// The DialogInterface button constants are negative (-1, -2, -3), so they never
			// collide with the dismiss code 1.
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(dialog.dialogInterface, msg.what);
				break;
			case 1:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}
}
