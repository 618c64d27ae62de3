/*
 * Do-nothing click handler for the ChangeHeadView's body; it keeps its view but never reads it.
 */
package com.jallatro.lobby;

import android.view.View;

// swallows clicks on the dialog body
final class ChangeHeadBodyClickListener implements View.OnClickListener {
    final ChangeHeadView changeHeadView;

    ChangeHeadBodyClickListener(ChangeHeadView view) {
        this.changeHeadView = view;
    }

    public final void onClick(View v) {
    }
}
