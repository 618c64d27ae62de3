/*
 * Lobby tab that hosts a FriendListPanel built from the lobby view and -1. On attach it adds the
 * panel's layout and then either asks the server for the friend list behind a progress dialog, or
 * redraws the list the panel already holds. Every server message is passed to the panel.
 */
package com.jallatro.lobby.friends;

import android.widget.LinearLayout;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.LobbyView;
import com.jallatro.module.friend.FriendListPanel;
import com.jallatro.ui.tabs.TabContent;

/**
 * 大厅的好友标签页。
 */
public final class FriendTab extends TabContent {
    FriendListPanel friendPanel;

    public FriendTab(LobbyView home) {
        friendPanel = new FriendListPanel(home, -1);
    }

    @Override
    public final void onDeselected() {
    }

    @Override
    public final void attachContent(LinearLayout output) {
        super.attachContent(output);
        output.addView(friendPanel.friendLayout);
        // A null list and an empty list are treated the same, so the request is sent on every
        // attach until the panel has stored at least one friend.
        if(null == friendPanel.friends
        		|| 0 == friendPanel.friends.size())
        {
        	// 请求好友列表
        	DialogCtrl.showProgressDialog("请等待", "正在获取好友信息");
        	GlobalCfg.getConnCtrl().addMessage("127&type=3&start=0");
        }
        else
        {
        	friendPanel.refreshFriendList();
        }
    }


    @Override
    public final boolean handleMessage(GameMsgParser msg) {
        return friendPanel.handleMessage(msg);
    }
}
