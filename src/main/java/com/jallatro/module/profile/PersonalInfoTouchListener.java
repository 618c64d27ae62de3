/*
 * Gives the three tab icons pressed feedback as soon as they are touched. On ACTION_DOWN the
 * touched icon gets its _2 image and the other two get their _1 images, each resolved through
 * getOrientationResId. Other actions and other views are ignored.
 */
package com.jallatro.module.profile;

import android.view.MotionEvent;
import android.view.View;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;
import com.jallatro.storage.SystemUtil;

final class PersonalInfoTouchListener implements View.OnTouchListener{
	final PersonalInfoView page;
	
	PersonalInfoTouchListener(PersonalInfoView page){
		this.page = page;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// The highlight is set on press, before any click, and nothing here undoes it if the touch
		// is cancelled.
		int action = event.getAction();
		if(view == page.personalInfoIcon){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				page.personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_2));
				page.changePwIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.change_pw_1));
				page.cellphoneIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.cellphone_1));
				break;
			}
		}
		else if(view == page.changePwIcon){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				page.personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_1));
				page.changePwIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.change_pw_2));
				page.cellphoneIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.cellphone_1));
				break;
			}
		}
		else if(view == page.cellphoneIcon){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				page.personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_1));
				page.changePwIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.change_pw_1));
				page.cellphoneIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.cellphone_2));
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view still handles it and the click
		// listener then switches the page, which sets the same images again.
		return false;
	}

}
