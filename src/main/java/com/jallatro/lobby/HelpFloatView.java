/*
 * Floating help panel built from the shared dialog layout. init inflates the layout, sizes it from
 * integer resources and fills the icon, title and body with the help resources. The back button
 * removes the panel through HelpFloatCloseListener.
 */
package com.jallatro.lobby;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;

public final class HelpFloatView extends FloatView{
	public HelpFloatView(ShowView showView) {
		super(showView);
	}

	public void init() {
		View view = View.inflate(GlobalCfg.activityInstance, R.layout.dialog,
				null);
		// The size comes from the about_Width and about_Height integer resources.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				GlobalCfg.getActivity().getResources().getInteger(R.integer.about_Width),
				GlobalCfg.getActivity().getResources().getInteger(R.integer.about_Height));
		containerLayout.addView(view, params);

		// Lookups go through containerLayout after the addView above, so they find the children of
		// the inflated dialog.
		containerLayout.findViewById(R.id.dialog_back)
				.setOnClickListener(new HelpFloatCloseListener(this));
		containerLayout.findViewById(R.id.dialog_icon)
				.setBackgroundResource(R.drawable.icon_help);
		((TextView) containerLayout.findViewById(R.id.dialog_title))
				.setText(GlobalCfg.getActivity().getResources().getString(R.string.helptitle));
		((TextView) containerLayout.findViewById(R.id.dialog_body)).setText(GlobalCfg.getActivity().getResources().getString(R.string.help));
	}
}
