/*
 * Click handler that sends a tap on the member screen's back button to MemberView.doKeyBack.
 */
package com.jallatro.lobby;

import android.view.View;

final class MemberBackClickListener implements View.OnClickListener {
    final MemberView memberView;

    MemberBackClickListener(MemberView view) {
        this.memberView = view;
    }

    public final void onClick(View v) {
        this.memberView.doKeyBack();
    }
}
