/*
 * Base class for the lobby's screens. The activity shows one screen at a time through ViewCtrl,
 * which sets activity before calling init and onShow. Each screen owns a stack of float views in
 * floatViewManager. Back presses and server messages reach the newest float view before the
 * screen's own doKeyBack and doMessage.
 */
package com.jallatro.core;

/**
 * A screen of an activity: ViewCtrl inflates its layout into the activity's background layout, then
 * calls init and onShow. Server messages reach it through onMessage; float views on show see them
 * first.
 */
public abstract class ShowView
{
	public static class SystemMenu
	{
		public int menuid;
		public Event event;
	}

	/**
	 * Null until ViewCtrl.showView assigns it, so getViewCtrl and showSystemMenu need the view to
	 * be shown first.
	 */
	public BaseActivity activity;
	public int layoutId;
	public FloatViewManager floatViewManager = new FloatViewManager();
	/**
	 * Null until setSystemMenu is called; each call replaces it.
	 */
	public SystemMenu systemMenu;

	public abstract void init();

	public boolean abortMessage(GameMsgParser msg)
	{
		return true;
	}

	public boolean doKeyBack()
	{
		return false;
	}

	public boolean doMessage(GameMsgParser msg)
	{
		return false;
	}

	public ConnCtrl getConnCtrl()
	{
		return GlobalCfg.getConnCtrl();
	}

	public ViewCtrl getViewCtrl()
	{
		return activity.viewCtrl;
	}

	public void onChangeScreen(int w, int h)
	{
	}

	/**
	 * Back goes to the newest float view first; one that answers true is removed.
	 */
	public boolean onKeyBack()
	{
		int count = floatViewManager.getFloatViewCount();
		if (count > 0)
		{
			FloatView fv = (FloatView) floatViewManager.floatViewVector.elementAt(count - 1);
			if (fv.doKeyBack())
			{
				floatViewManager.remove_FloatView(fv);
			}
			// Returns true even when the float view declines, so the screen's own doKeyBack is not
			// reached while any float view is open.
			return true;
		}
		return doKeyBack();
	}

	/**
	 * Offers the message to the float views on show, newest first, then to doMessage. False sends
	 * it on to the activity's defMsgResponse.
	 */
	public boolean onMessage(GameMsgParser msg)
	{
		for (int i = floatViewManager.getFloatViewCount() - 1; i >= 0; i--)
		{
			if (((FloatView) floatViewManager.floatViewVector.elementAt(i)).doMessage(msg))
			{
				return true;
			}
		}
		return doMessage(msg);
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onShow()
	{
	}

	public void setSystemMenu(int menuId, Event e)
	{
		systemMenu = new SystemMenu();
		systemMenu.menuid = menuId;
		systemMenu.event = e;
	}

	public void showSystemMenu()
	{
		activity.openOptionsMenu();
	}
}
