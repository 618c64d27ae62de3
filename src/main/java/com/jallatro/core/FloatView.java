/*
 * Base for overlay panels placed over the activity's backGroundLayout through the owning
 * ShowView's floatViewManager. The constructor builds the container with onCreateContainer and
 * then calls the subclass's init. After that it wires the click handlers and hides the container
 * until show_FloatView makes it visible. A tap on the container goes to the bound click event, or
 * removes the panel when none is bound.
 */
package com.jallatro.core;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

public abstract class FloatView
{
	/**
	 * Set by bindClickEvent; while it is null, a tap on the container closes the panel.
	 */
	Event clickEvent;

	public ViewGroup containerLayout;

	public ShowView parent;

	public FloatView(ShowView showView)
	{
		parent = showView;
		// Called from the superclass constructor, so an override cannot rely on subclass fields,
		// which are not yet initialised at that point.
		containerLayout = onCreateContainer();

		init();

		if (containerLayout != null)
		{
			containerLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickEvent != null)
					{

						clickEvent.doMessage(null);
					}
					else
					{
						// 自动删除悬浮窗口
						parent.floatViewManager.remove_FloatView(FloatView.this);
					}
				}
			});
			// Stays hidden until show_FloatView adds it to the layout and sets it visible.
			containerLayout.setVisibility(View.GONE);

			// 阻止点击
			if (containerLayout.getChildCount() > 0)
			{
				// A do-nothing listener makes the first child consume its own taps, so only taps
				// outside it reach the container and close the panel.
				View v = containerLayout.getChildAt(0);
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

					}
				});
			}
		}

	}

	public void bindClickEvent(Event event)
	{
		clickEvent = event;
	}

	/**
	 * Drops references only; detaching the view from the layout is done by remove.
	 */
	public void destroy()
	{
		containerLayout = null;
		clickEvent = null;
	}

	public boolean doKeyBack()
	{
		return true;
	}

	public boolean doMessage(GameMsgParser msg)
	{
		return false;
	}

	public abstract void init();

	/**
	 * Default container is a LinearLayout that fills its parent and centres its children. An
	 * override returning null skips all click wiring, and show_FloatView then adds nothing to the
	 * layout.
	 */
	public ViewGroup onCreateContainer()
	{
		LinearLayout container = new LinearLayout(GlobalCfg.activityInstance);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		container.setLayoutParams(lp);
		container.setGravity(Gravity.CENTER);
		return container;
	}

	public void onRemove()
	{

	}

	public void onShow()
	{

	}

	public void remove()
	{
		parent.floatViewManager.remove_FloatView(FloatView.this);
	}
}
