package com.jallatro.lobby;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jallatro.storage.BitmapUtil;

final class MemberImageGetter implements Html.ImageGetter {
	final MemberView memberView;

	MemberImageGetter(MemberView view) {
		this.memberView = view;
	}

	// This method is called when the HTML parser encounters an
	// <img> tag
	public Drawable getDrawable(String source) {
		int id;
		Drawable d = null;
		// the name of picture must be field "source"
		try {
			id = BitmapUtil.getDrawableId(memberView.activity, source);
			d = memberView.activity.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		} catch (Exception e) {
			e.printStackTrace();
			d = null;
		}
		return d;
	}
}
