/*
 * Keeps the list of purchasable items that the server pushes and renders it as rows in a vertical
 * container. onGameMessage handles action 130. A push (type 0) appends items and rebuilds the
 * rows, while a purchase reply (type 1) shows the result or, for an insufficient balance, a
 * recharge question. Row and button clicks all go to one shared ItemClickListener, which opens a
 * MemberDialog. The charge listener reads packageName and className, which stay null until
 * setPackageName and setClassName are called.
 */
package com.jallatro.module.member;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;

import java.util.ArrayList;

/**
 * 推荐购买
 */
public final class MemberPanel
{
	/**
	 * Items accumulate across pushes and nothing here clears them, so a repeated push adds
	 * duplicate rows.
	 */
	public ArrayList members = new ArrayList();
	public LinearLayout container;
	
	String packageName;
	String className;
	
	ShowView showView;
	
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
	DialogInterface.OnClickListener chargeDialogListener = new ChargeClickListener(this);
	
	public MemberPanel(ShowView parent)
	{
		this.showView = parent;
		container = new LinearLayout(GlobalCfg.activityInstance);
		container.setOrientation(LinearLayout.VERTICAL);
		// This empty TextView stays only until the first refreshList clears the container.
		container.addView(new TextView(GlobalCfg.activityInstance));
	}
	
	public final void refreshList()
	{
		// Each refresh rebuilds every row from the full current list.
		this.container.removeAllViews();
		for(int i=0;i<this.members.size();i++)
		{
			View view = LayoutInflater.from(GlobalCfg.activityInstance).inflate(R.layout.member_element, null);
			ImageView icon = (ImageView)view.findViewById(R.id.icon);
			int icon_id = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, "membericon_" + ((MemberInfo)members.get(i)).iconIndex);
			if(icon_id >= 0)
            {
				icon.setBackgroundResource(icon_id);
            }
			else
				icon.setBackgroundResource(R.drawable.membericon_d);
			((TextView)view.findViewById(R.id.name)).setText(((MemberInfo)members.get(i)).title);
			((TextView)view.findViewById(R.id.desc)).setText(((MemberInfo)members.get(i)).content);
			((TextView)view.findViewById(R.id.price)).setText("金币:" + ((MemberInfo)members.get(i)).price);
			 View buyButton = view.findViewById(R.id.but_bt);
			 // Both the button and the row carry the id as a string tag, which ItemClickListener
			 // parses back to find the item.
			 buyButton.setTag("" + ((MemberInfo)members.get(i)).memberId);
			 buyButton.setOnClickListener(this.itemClickListener);
			 view.setTag("" + ((MemberInfo)members.get(i)).memberId);
			 view.setOnClickListener(this.itemClickListener);
			 this.container.addView(view);
		}
	}
	
	public final void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
	
	public final void setClassName(String className)
	{
		this.className = className;
	}
	
	public final boolean onGameMessage(GameMsgParser gmp)
	{
		boolean result = true;
		// Returns true for actions 130 and 11, which it handles, and false for any other action.
		switch (gmp.getMsgAction())
		{
		case 130: // 推荐购买
		{
			int type = gmp.getParameterInt("type");
			//type = 0:服务器推送 1:购买反馈
			if (type == 0)
			{
				//数量
				int count = gmp.getParameterInt("count");
				// Fields for item j come from keys with j appended. For example, count 2 reads
				// title0, id0 and so on, then title1, id1 and so on.
				for (int j = 0; j < count; j++)
				{
					MemberInfo mi = new MemberInfo();
					mi.title = gmp.getParameter("title" + j);
					mi.memberId = gmp.getParameterInt("id" + j);
					mi.iconIndex = gmp.getParameterInt("iconIdx" + j);
					mi.price = gmp.getParameterInt("price" + j);
					mi.content = gmp.getParameter("content" + j);
					mi.memo = gmp.getParameter("memo" + j);
					this.members.add(mi);
				}
				refreshList();
			}

			if (type == 1)
			{
				int ok = gmp.getParameterInt("ok");
				String msg = gmp.getParameter("msg");
				if (ok == 2)//余额不足
				{
					DialogCtrl.showQuestionDialog("提示", "您的账户金币不足,无法购买,是否立即充值?", R.drawable.dialogicon,
					"确定", "取消", this.chargeDialogListener);
				} else
				{
					DialogCtrl.showOKDialog("提示", msg, R.drawable.dialogicon);
				}
				DialogCtrl.closeProgressDialog();
			}
			DialogCtrl.closeProgressDialog();
	    	break;
		}
		case 11:
	    {
	    	DialogCtrl.showOKDialog("提示", gmp.getParameter("msg"), R.drawable.dialogicon);
	    	DialogCtrl.closeProgressDialog();
	    	break;
	    }
		 default:
	           result = false;
       }
       return result;
	}
}
