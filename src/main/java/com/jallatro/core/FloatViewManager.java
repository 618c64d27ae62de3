/*
 * Tracks the float views currently shown and attaches their containers to, or detaches them from,
 * the activity's backGroundLayout. show_FloatView records a view once, adds its container
 * full-screen at 0,0 and calls onShow. remove_FloatView drops the view from the list, removes the
 * container and calls onRemove. destroy tears down every tracked view and leaves the list null;
 * show_FloatView recreates it on demand.
 */
package com.jallatro.core;

import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Vector;

public class FloatViewManager
{
	/**
	 * FloatView objects in the order they were shown, with no duplicates because show_FloatView
	 * checks indexOf before adding.
	 */
	Vector floatViewVector = new Vector();

	public void destroy()
	{
		if (floatViewVector != null)
		{
			for (int i = 0; i < floatViewVector.size(); i++)
			{
				FloatView fv = (FloatView) floatViewVector.elementAt(i);
				fv.destroy();
			}

			floatViewVector.removeAllElements();

			floatViewVector = null;
		}
	}

	public int getFloatViewCount()
	{
		return floatViewVector.size();
	}

	public boolean isShow(FloatView floatView)
	{
		if (floatViewVector != null && floatViewVector.indexOf(floatView) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void remove_FloatView(FloatView floatView)
	{
		if (floatViewVector != null && floatViewVector.indexOf(floatView) >= 0)
		{
			floatViewVector.remove(floatView);
		}

		// Runs whether or not the view was in the list; any exception from the layout or from
		// onRemove is printed and swallowed.
		try
		{
			GlobalCfg.activityInstance.backGroundLayout.removeView(floatView.containerLayout);
			floatView.onRemove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void show_FloatView(FloatView floatView)
	{
		if (floatViewVector == null)
		{
			floatViewVector = new Vector();
		}

		if (floatViewVector.indexOf(floatView) < 0)
		{
			floatViewVector.add(floatView);
		}

		// With a null container the view is still listed, but nothing is drawn.
		if (floatView.containerLayout != null)
		{
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
					AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);

			try
			{
				// If the container already has a parent, addView throws; the catch then also skips
				// setting it visible and calling onShow.
				GlobalCfg.activityInstance.backGroundLayout.addView(floatView.containerLayout, lp);
				floatView.containerLayout.setVisibility(View.VISIBLE);
				floatView.onShow();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
