/*
 * Float view that offers one MemberInfo for purchase, showing its title, its memo or content, an
 * icon, the unit price, and a quantity with a running total. The constructor looks up views in
 * containerLayout right after super, so the layout that init adds must already be there by then.
 * The four buttons are wired to listeners that buy, close, add and subtract. The quantity lives
 * only in the number text view, which updateCount rewrites together with the total.
 */
package com.jallatro.module.member;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;

/**
 * 购买对话框
 */
public final class MemberDialog extends FloatView
{
    MemberInfo member;
    
    public MemberDialog(ShowView showView, MemberInfo member)
    {
    	super(showView);
    	this.member = member;
    	
    	ImageButton but = (ImageButton)this.containerLayout.findViewById(R.id.member_dialog_ok);
    	but.setOnClickListener(new BuyClickListener(this));
        but = (ImageButton)this.containerLayout.findViewById(R.id.member_dialog_cancel);
        but.setOnClickListener(new CancelClickListener(this));
        but = (ImageButton)this.containerLayout.findViewById(R.id.member_dialog_add);
        but.setOnClickListener(new AddClickListener(this));
        but = (ImageButton)this.containerLayout.findViewById(R.id.member_dialog_sub);
        but.setOnClickListener(new SubClickListener(this));
        
        ((TextView)this.containerLayout.findViewById(R.id.member_dialog_title)).setText(member.title);
        TextView memoText = (TextView)this.containerLayout.findViewById(R.id.member_dialog_memo);
        // A null or empty memo falls back to the content text.
        if(member.memo!=null && member.memo.length()>0)
        	memoText.setText(member.memo);
        else
        	memoText.setText(member.content);
        
        ImageView icon = (ImageView)this.containerLayout.findViewById(R.id.member_dialog_icon);
        // The lookup is by name built from the index, e.g. iconIndex 5 looks for membericon_5. A
        // negative id falls back to membericon_d.
        int iconId = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, "membericon_" + member.iconIndex);
        if(iconId >= 0)
            icon.setBackgroundResource(iconId);
		else
			icon.setBackgroundResource(R.drawable.membericon_d);
        
        
        ((TextView)this.containerLayout.findViewById(R.id.member_dialog_name)).setText("金币：" + member.price);
        // Every dialog starts at quantity 1, so the first total equals the price.
        this.updateCount(1);
    }
    
    /**
     * Writes the count and a total of count times price. For example, count 3 at price 50 shows
     * 150.
     */
    public final void updateCount(int count)
    {
    	((TextView)this.containerLayout.findViewById(R.id.member_dialog_num)).setText(count + "");
    	((TextView)this.containerLayout.findViewById(R.id.member_dialog_sum)).setText("总价：" + (count * member.price));
    }
    
    @Override
    public final void init()
    {
    	// The width and height come from integer resources, not from the inflated layout itself.
    	View childView = View.inflate(GlobalCfg.activityInstance, R.layout.member_dialog, null);
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(GlobalCfg.getActivity().getResources().getInteger(R.integer.member_dialog_Width),
				GlobalCfg.getActivity().getResources().getInteger(R.integer.member_dialog_Height));
		
        this.containerLayout.addView(childView, layout_params);
        // The no-op listener makes the dialog body take its own clicks.
        childView.setOnClickListener(new EmptyClickListener(this));
    }

}
