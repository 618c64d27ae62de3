/*
 * GridView adapter that shows an array of drawables as padded image cells, optionally over a
 * shared background. Views are reused through convertView.
 */
package com.jallatro.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jallatro.lobby.R;

/**
 * 用位图数组资源来填充表格
 */
public final class DrawableGridAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Starts empty so getCount is 0 until setDrawables is called; the array is kept by reference,
	 * not copied.
	 */
	private Drawable[] drawables = new Drawable[0];
	/**
	 * Read only when a cell view is first created, so a change applies only to cells built
	 * afterwards.
	 */
	private int padding = 8;
	/**
	 * -1 means no background; getView applies it only when it is positive.
	 */
	private int backgroundRes = -1;
	
	public DrawableGridAdapter(Activity context) {
		this.context = context;
	}
	
	public final void setPadding(int padding) {
		this.padding = padding;
	}
	
	public final void setDrawables(Drawable[] drawables) {
		this.drawables = drawables;
	}
	
	public final Drawable[] getDrawables() {
		return drawables;
	}
	
	public final void useFaceBackground(int resId) {
		// Once this is set, every cell returned by getView gets the face_bg background.
		backgroundRes = R.drawable.face_bg;
	}
	
	@Override
	public final int getCount() {
		return drawables.length;
	}
	
	@Override
	public final Object getItem(int position) {
		// Items carry no data object or id; callers work with the position instead.
		return null;
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the padding it was created with and only receives the new
		// position's drawable.
		ImageView v = convertView == null ? new ImageView(context) : (ImageView)convertView;
		if (convertView == null) {
			v.setPadding(padding, padding, padding, padding);
		}
		v.setImageDrawable(drawables[position]);
		if (backgroundRes > 0) {
			v.setBackgroundResource(backgroundRes);
		}
		return v;
	}
}
