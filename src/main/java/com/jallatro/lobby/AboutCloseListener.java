/*
 * Click handler that closes an AboutView by calling its remove method when the bound view is
 * tapped.
 */
package com.jallatro.lobby;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutView aboutView;

    AboutCloseListener(AboutView view) {
        this.aboutView = view;
    }

    public final void onClick(View v) {
        this.aboutView.remove();
    }
}
