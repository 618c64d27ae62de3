/*
 * Lobby tab that hosts a MemberPanel. On attach it adds the panel's container so that it fills the
 * tab. It then either asks the server for the member list behind a progress dialog, or redraws the
 * list the panel already has. Server messages are passed to the panel, and its result tells
 * whether each was handled.
 */
package com.jallatro.lobby.member;

import android.widget.LinearLayout;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.module.member.MemberPanel;
import com.jallatro.ui.tabs.TabContent;

/*************************************************************************
 Project	:	com.jallatro.lobby
 Class		:	MemberTab
 Description:	会员标签
 ***********************************************************************/
public final class MemberTab extends TabContent {
    MemberPanel memberPanel;

    public MemberTab(ShowView home) {
        memberPanel = new MemberPanel(home);
    }

    @Override
    public final void onDeselected() {
    }

    @Override
    public final void attachContent(LinearLayout output) {
        super.attachContent(output);

        output.addView(memberPanel.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A null or empty list triggers the request on every attach until the panel holds members;
        // the reply reaches the panel through handleMessage.
        if(null == memberPanel.members ||
        		0 == memberPanel.members.size())
        {
        	// 请求会员列表
        	DialogCtrl.showProgressDialog("请等待", "正在获取会员信息");
        	GlobalCfg.getConnCtrl().addMessage("130&type=0");
        }else
        {
        	memberPanel.refreshList();
        }
    }

    @Override
    public final boolean handleMessage(GameMsgParser msg) {
        return memberPanel.onGameMessage(msg);
    }
}
