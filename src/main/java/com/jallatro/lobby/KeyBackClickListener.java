/*
 * Generic click handler that forwards a tap to the target ShowView's doKeyBack, as if the back key
 * had been pressed.
 */
package com.jallatro.lobby;

import android.view.View;

import com.jallatro.core.ShowView;

final class KeyBackClickListener implements View.OnClickListener {
    final ShowView target;

    KeyBackClickListener(ShowView view) {
        this.target = view;
    }

    public final void onClick(View v) {
        this.target.doKeyBack();
    }
}
