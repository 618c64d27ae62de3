package com.jallatro.lobby;

import android.view.View;

final class KeyBackClickListener implements View.OnClickListener {
    final BackKeyView target;

    KeyBackClickListener(BackKeyView view) {
        this.target = view;
    }

    public final void onClick(View v) {
        this.target.doKeyBack();
    }
}
