/*
 * Click handler that closes a HelpFloatView by calling its remove method.
 */
package com.jallatro.lobby;

import android.view.View;

final class HelpFloatCloseListener implements View.OnClickListener {
    final HelpFloatView helpView;

    HelpFloatCloseListener(HelpFloatView view) {
        this.helpView = view;
    }

    public final void onClick(View v) {
        this.helpView.remove();
    }
}
