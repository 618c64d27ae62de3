/*
 * Click handler that sends a tap on the personal-center back button to PCView.doKeyBack.
 */
package com.jallatro.lobby;

import android.view.View;

final class PCBackClickListener implements View.OnClickListener {
    final PCView pcView;

    PCBackClickListener(PCView view) {
        this.pcView = view;
    }

    public final void onClick(View v) {
        this.pcView.doKeyBack();
    }
}
