package com.jallatro.module.chat;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;

final class FaceImageGetter implements Html.ImageGetter {
	final ChatView owner;
	
	FaceImageGetter(ChatView layer) {
		this.owner = layer;
	}

	@Override
	public final Drawable getDrawable(String source) {
		try {
			int facei = SystemUtil.parseIntOrDefault(source, -1);
			if (facei != -1) {
				Drawable facedrawable = owner.faceAdapter.getDrawables()[facei];
				facedrawable.setBounds(0, 0, facedrawable.getIntrinsicWidth(),facedrawable.getIntrinsicHeight());
				return facedrawable;
			}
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
