/*
 * Click handler that closes a ChangeHeadView by calling its remove method.
 */
package com.jallatro.lobby;

import android.view.View;

final class ChangeHeadCloseListener implements View.OnClickListener {
    final ChangeHeadView changeHeadView;

    ChangeHeadCloseListener(ChangeHeadView view) {
        this.changeHeadView = view;
    }

    public final void onClick(View v) {
        this.changeHeadView.remove();
    }
}
