/*
 * Holds the activity's current ShowView and swaps it: the old view's float views and child views
 * are removed before the new layout is inflated.
 */
package com.jallatro.core;

import android.view.LayoutInflater;

/**
 * Shows one ShowView at a time in the activity's background layout.
 */
public class ViewCtrl
{
	BaseActivity activity;
	ShowView currentShowView;

	public ViewCtrl(BaseActivity activity)
	{
		this.activity = activity;
	}

	public void destroy()
	{
		if (currentShowView != null)
		{
			currentShowView.floatViewManager.destroy();
			currentShowView = null;
		}
	}

	public ShowView getCurrentShowView()
	{
		return currentShowView;
	}

	public void showView(ShowView view)
	{
		destroy();
		activity.backGroundLayout.removeAllViews();
		currentShowView = view;
		// Set before inflating and init, both of which read activity.
		view.activity = activity;
		LayoutInflater.from(activity).inflate(view.layoutId, activity.backGroundLayout);
		view.init();
		view.onShow();
	}

	/**
	 * Creates the view by class name (LoginView, RegView, LobbyView), shows it, then hands it msg.
	 */
	public void showView(String className, GameMsgParser msg)
	{
		ShowView view;
		try
		{
			// Needs a public no-argument constructor; on any failure nothing changes and the
			// current view stays.
			view = (ShowView) Class.forName(className).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		showView(view);
		if (msg != null)
		{
			// Goes straight to doMessage, skipping the float views that onMessage would consult.
			view.doMessage(msg);
		}
	}
}
