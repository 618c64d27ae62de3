/*
 * Lobby tab for personal info. On first attach it creates its PersonalInfoView, then on every
 * attach switches it to page 1, adds the shared static root view and refreshes it. Server messages
 * go to that view.
 */
package com.jallatro.lobby.module;

import android.widget.LinearLayout;

import com.jallatro.core.GameMsgParser;
import com.jallatro.lobby.LobbyView;
import com.jallatro.module.profile.PersonalInfoView;
import com.jallatro.ui.tabs.TabContent;

/*************************************************************************
 Project	:	com.jallatro.lobby
 Class		:	ModuleTab
 Description:	个人信息标签
 ***********************************************************************/
public final class ModuleTab extends TabContent {
    PersonalInfoView modulePanel;
    LobbyView home;

    public ModuleTab(LobbyView home) {
        this.home = home;
    }

    @Override
    public final void onDeselected() {
    }

    @Override
    public final void attachContent(LinearLayout output) {
        super.attachContent(output);
        // The view is created once, so it keeps its state across tab switches; later attaches only
        // reset the page and refresh it.
        if (null == modulePanel) {
            modulePanel = new PersonalInfoView(home);
        }
        modulePanel.switchPage(1);
        output.addView(PersonalInfoView.root);
        modulePanel.refresh();
    }

    @Override
    public final boolean handleMessage(GameMsgParser msg) {
        // Requires attachContent to have run at least once, because modulePanel is created there.
        return modulePanel.handleGameMsg(msg);
    }
}
