/*
 * Builds an about dialog as a floating view. It inflates the shared dialog layout into the
 * container and sizes it from two integer resources. It fills the icon, title and body from
 * about-specific resources and wires the back button to a close listener.
 */
package com.jallatro.lobby;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;

public final class AboutView extends FloatView {
    public AboutView(ShowView parentView) {
        super(parentView);
    }

    @Override
    public final void init() {
        View aboutDialog = View.inflate(GlobalCfg.activityInstance, R.layout.dialog, null);
        // Width and height come from integer resources, so LayoutParams uses them as raw pixel
        // counts.
        android.widget.LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(GlobalCfg.getActivity().getResources().getInteger(
                R.integer.about_Width), GlobalCfg.getActivity().getResources().getInteger(R.integer.about_Height));
        containerLayout.addView(aboutDialog, lparams);
        containerLayout.findViewById(R.id.dialog_back).setOnClickListener(new AboutCloseListener(this));
        containerLayout.findViewById(R.id.dialog_icon).setBackgroundResource(R.drawable.icon_about);
        ((TextView) containerLayout.findViewById(R.id.dialog_title)).setText(GlobalCfg.getActivity().getResources().getString(
                R.string.abouttitle));
        ((TextView) containerLayout.findViewById(R.id.dialog_body)).setText(GlobalCfg.getActivity().getResources().getString(
                R.string.about));
    }
}
