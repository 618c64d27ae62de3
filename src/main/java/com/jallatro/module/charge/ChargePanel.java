/*
 * Vertical list of charge items. A 129 reply with type 0 replaces items and rebuilds one row per
 * item. Tapping a row or its button shows a progress dialog and requests that item by id. Other
 * 129 replies and action 11 show their msg in a dialog, and each handled reply closes the progress
 * dialog.
 */
package com.jallatro.module.charge;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.lobby.R;

import java.util.ArrayList;

/**
 * 充值列表
 */
public final class ChargePanel
{
	public ArrayList items = new ArrayList();
	public LinearLayout root;

	/**
	 * 充值项,来自129 type=0
	 */
	static final class ChargeItem
	{
		String id;
		String title;
		String content;
		String price;
	}

	/**
	 * Shared by every row and its button; both carry the item id as their tag.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			DialogCtrl.showProgressDialog("提示", "处理中");
			// 请求充值, e.g. "129&type=1&id=3"; the reply is 129 type=1.
			GlobalCfg.getConnCtrl().addMessage("129&type=1&id=" + v.getTag());
		}
	};

	public ChargePanel(ShowView parent)
	{
		root = new LinearLayout(GlobalCfg.activityInstance);
		root.setOrientation(LinearLayout.VERTICAL);
		// An empty TextView fills the layout until the first list arrives and refreshItems clears
		// it.
		root.addView(new TextView(GlobalCfg.activityInstance));
	}

	/**
	 * Rebuilds every row from items.
	 */
	public final void refreshItems()
	{
		this.root.removeAllViews();
		for (int i = 0; i < this.items.size(); i++)
		{
			ChargeItem item = (ChargeItem) this.items.get(i);
			// Each row reuses the member_element layout with its icon hidden; it is inflated
			// without a parent and then added to root.
			View view = LayoutInflater.from(GlobalCfg.activityInstance).inflate(R.layout.member_element, null);
			view.findViewById(R.id.icon).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.name)).setText(item.title);
			((TextView) view.findViewById(R.id.desc)).setText(item.content);
			((TextView) view.findViewById(R.id.price)).setText(item.price);
			View button = view.findViewById(R.id.but_bt);
			button.setTag(item.id);
			button.setOnClickListener(this.itemClickListener);
			view.setTag(item.id);
			view.setOnClickListener(this.itemClickListener);
			this.root.addView(view);
		}
	}

	/**
	 * Returns false for actions not handled here.
	 */
	public final boolean handleGameMessage(GameMsgParser gmp)
	{
		switch (gmp.getMsgAction())
		{
		case 129: // 充值
			// type = 0:充值列表 1:充值反馈
			if (gmp.getParameterInt("type") == 0)
			{
				// Cleared first, so each list reply replaces the old items rather than adding to
				// them.
				this.items.clear();
				// Fields come as indexed parameters: count=2 reads id0, title0, content0 and
				// price0, then the same names with suffix 1.
				int count = gmp.getParameterInt("count");
				for (int j = 0; j < count; j++)
				{
					ChargeItem item = new ChargeItem();
					item.id = gmp.getParameter("id" + j);
					item.title = gmp.getParameter("title" + j);
					item.content = gmp.getParameter("content" + j);
					item.price = gmp.getParameter("price" + j);
					this.items.add(item);
				}
				refreshItems();
			}
			else
			{
				DialogCtrl.showOKDialog("提示", gmp.getParameter("msg"), R.drawable.dialogicon);
			}
			// Closes the dialog opened by a row click, whichever type came back.
			DialogCtrl.closeProgressDialog();
			return true;
		case 11:
			DialogCtrl.showOKDialog("提示", gmp.getParameter("msg"), R.drawable.dialogicon);
			DialogCtrl.closeProgressDialog();
			return true;
		default:
			return false;
		}
	}
}
