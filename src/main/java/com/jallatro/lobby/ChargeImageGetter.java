/*
 * Resolves the img sources in ChargeView's balance HTML, such as money_0, to app drawables looked
 * up by name through BitmapUtil.
 */
package com.jallatro.lobby;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jallatro.storage.BitmapUtil;

final class ChargeImageGetter implements Html.ImageGetter{
	final ChargeView chargeView;
	ChargeImageGetter(ChargeView v)
	{
		this.chargeView = v;
	}
	public Drawable getDrawable(String source) {
		Drawable result = null;
        try
        {
	        int id = BitmapUtil.getDrawableId(chargeView.activity,source);
	        result = chargeView.activity.getResources().getDrawable(id);
	        // Html draws an image only within its bounds, so they are set to the drawable's
	        // intrinsic size.
	        result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
        catch(Exception e)
        {
	         e.printStackTrace();
	         // Any failure, such as Resources rejecting an unknown id, returns null instead of
	         // throwing out of Html.fromHtml.
	         result = null;
        }
		return result;
	}
}
