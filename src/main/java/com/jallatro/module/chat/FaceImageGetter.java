/*
 * Turns image sources found in chat HTML into drawables. A numeric source selects a face from the
 * chat view's face adapter, and any other source is looked up as a resource name. Each drawable
 * gets bounds at its natural size so the text layout can place it, and any failure returns null.
 */
package com.jallatro.module.chat;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;

final class FaceImageGetter implements Html.ImageGetter {
	final ChatView owner;
	
	FaceImageGetter(ChatView owner) {
		this.owner = owner;
	}

	@Override
	public final Drawable getDrawable(String source) {
		try {
			// For example, source "12" picks index 12 of the face array. An index past the end of
			// the array throws and returns null.
			int faceIndex = SystemUtil.parseIntOrDefault(source, -1);
			if (faceIndex != -1) {
				Drawable faceDrawable = owner.faceAdapter.getDrawables()[faceIndex];
				faceDrawable.setBounds(0, 0, faceDrawable.getIntrinsicWidth(),faceDrawable.getIntrinsicHeight());
				return faceDrawable;
			}
			// Non-numeric sources are resolved by name through BitmapUtil.getResourceId.
			int resId = BitmapUtil.getResourceId(GlobalCfg.activityInstance,
					source);
			Drawable drawable = GlobalCfg.activityInstance.getResources()
					.getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
