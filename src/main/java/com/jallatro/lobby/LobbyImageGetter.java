package com.jallatro.lobby;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jallatro.storage.BitmapUtil;

final class LobbyImageGetter implements Html.ImageGetter {
	final LobbyView lobbyView;

	LobbyImageGetter(LobbyView view) {
		this.lobbyView = view;
	}

	// This method is called when the HTML parser encounters an
	// <img> tag
	public Drawable getDrawable(String source) {
		int id;
		Drawable d = null;
		// the name of picture must be field "source"
		try {
			id = BitmapUtil.getDrawableId(lobbyView.activity, source);
			d = lobbyView.activity.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		} catch (Exception e) {
			e.printStackTrace();
			d = null;
		}
		return d;
	}
}
