/*
 * Builds a floating panel that shows the head images as a grid. init inflates the layout, cuts the
 * head sprite sheet into one drawable per cell and feeds them to a grid adapter. A tap on the back
 * button closes the panel, taps on the body are swallowed, and a tap on a grid cell goes to
 * HeadItemClickListener, which passes the index to headListener. headListener must be set by
 * whoever creates the panel before a cell is tapped; ChangeHeadClickListener sets it right after
 * construction.
 */
package com.jallatro.lobby;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jallatro.core.Const;
import com.jallatro.core.Event;
import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.ui.DrawableGridAdapter;

/**
 * Lets the user pick one of the 12 head images; the chosen index is sent to
 * headListener as Message.what.
 */
public final class ChangeHeadView extends FloatView {
    /**
     * Body container that the grid view is added to; it is null until init runs.
     */
    LinearLayout bodyLayout;
    /**
     * Receives the picked index; while it is null, taps on a cell do nothing.
     */
    Event headListener;

    public ChangeHeadView(ShowView showView) {
    	super(showView);
    }

    public final void init() {
        View changeHeadLayout = View.inflate(GlobalCfg.activityInstance, R.layout.changehead, null);
        this.containerLayout.addView(changeHeadLayout.findViewById(R.id.changehead));
        this.containerLayout.findViewById(R.id.changehead_back).setOnClickListener(new ChangeHeadCloseListener(this));
        this.containerLayout.findViewById(R.id.changehead).setOnClickListener(new ChangeHeadBodyClickListener(this));
        this.bodyLayout = ((LinearLayout) this.containerLayout.findViewById(R.id.changehead_body));
        
        DrawableGridAdapter headAdapter = new DrawableGridAdapter(GlobalCfg.activityInstance);
        // One slot per sprite cell, headPicCountX * headPicCountY entries in all.
        Drawable[] heads = new Drawable[Const.headPicCountX * Const.headPicCountY];
     	// cut the head sprite sheet (6 x 2) into single images
		Bitmap headSprite = BitmapUtil.decodeRawResource(R.drawable.heads, GlobalCfg.activityInstance);

		// Index i maps to column i % headPicCountX and row i / headPicCountX; with 6 columns, i =
		// 7 gives column 1, row 1.
		for (int i = 0; i < heads.length; i++) {
			Bitmap head = BitmapUtil.getSpriteFrame(headSprite, Const.headPicCountX, Const.headPicCountY,
					i % Const.headPicCountX, i / Const.headPicCountX);
			heads[i] = new BitmapDrawable(head);
		}
		// The sheet is freed only after the loop, because every frame is cut from it; the null
		// check covers a failed decode.
		if (headSprite != null && !headSprite.isRecycled()) {
			headSprite.recycle();
		}
		
		headAdapter.setDrawables(heads);
		headAdapter.setPadding(4);
        
        GridView headsView = new GridView(GlobalCfg.activityInstance);
        headsView.setAdapter(headAdapter);
        // The column count matches the sheet's width, so the grid keeps the sheet's layout and a
        // grid position equals the head index.
        headsView.setNumColumns(Const.headPicCountX);
        headsView.setOnItemClickListener(new HeadItemClickListener(this));
        bodyLayout.addView(headsView);
    }
}
