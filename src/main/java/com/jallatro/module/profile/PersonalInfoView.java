/*
 * Builds and swaps the three layouts of the personal-info screen (profile, password change, phone
 * binding) inside one static LinearLayout, rewiring the shared click and touch listeners each
 * time. switchPage is the central step: it records currentPage, looks up every widget again and
 * fills them from GlobalCfg.myself. The click listener stores entered values on this object and
 * queues requests. handleGameMsg later reads those same fields to update GlobalCfg.myself and
 * persist it through UserInfoStore.
 */
package com.jallatro.module.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;
import com.jallatro.lobby.LobbyConfig;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;

import java.util.Vector;

public final class PersonalInfoView {
	/**
	 * Static, so each new PersonalInfoView replaces the root that all instances share.
	 */
	public static LinearLayout root;
	
	ImageView personalInfoIcon;
	ImageView changePwIcon;
	ImageView cellphoneIcon;
	ImageButton saveButton;
	ImageButton vipButton;
	ImageButton cellButton;
	TextView jallatroIdText;
	EditText nameEdit;
	EditText oldPwEdit;
	EditText newPwEdit;
	EditText confirmPwEdit;
	RadioButton maleButton;
	RadioButton femaleButton;
	
	LinearLayout vipImgLayout;
	ImageView memberImage;
	
	/**
	 * Holds 1, 2 or 3 for the layout last shown by switchPage, and is 0 until the first switchPage
	 * call.
	 */
	int currentPage;
	
	int[] memberFlags = new int[6];
	/**
	 * The click listener captures these at send time, and handleGameMsg reads them back when the
	 * reply comes.
	 */
	String oldPw, newPw, confirmPw, nickname;
	int sex;
	
	public Vector items = new Vector();
	
	private View.OnClickListener clickListener;
	private View.OnTouchListener touchListener;
	ShowView host;
	
	public PersonalInfoView(ShowView view) {
		clickListener = new PersonalInfoClickListener(this);
		touchListener = new PersonalInfoTouchListener(this);
		this.host = view;
		root = new LinearLayout(GlobalCfg.activityInstance);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		View textlayout = View.inflate(GlobalCfg.activityInstance, R.layout.pc_personalinfo, null);

		root.addView(textlayout);
		
		root.setLayoutParams(p);
		root.setOrientation(LinearLayout.VERTICAL);
		
		// Only the profile tab icon is looked up here; the other widgets and all listeners are
		// wired by switchPage, so it must run before the page reacts to clicks.
		personalInfoIcon = (ImageView) root.findViewById(R.id.personal_info);
		personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_2));
	}
	
	/**
	 * Replaces the fourth-, third- and second-last characters with '*' and keeps the rest, so
	 * "0123456789" gives "012345***9". A two-character string loses only its first character ("ab"
	 * gives "*b"), and an empty string stays empty.
	 */
	private static String maskPhone(String phone){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<phone.length(); i++){
			if(i==(phone.length()-4) || i==(phone.length()-3) || i==(phone.length()-2)){
				sb.append('*');
			}
			else{
				sb.append(phone.charAt(i));
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Clears the store before saving, so it ends up holding only the current user. When isSaveUpwd
	 * is false, a clone with an empty upwd is saved and GlobalCfg.myself is left untouched.
	 */
	private static void syncUserInfo(boolean isSaveUpwd){
		UserInfoStore uis = new UserInfoStore();
		uis.clearUserInfo();
		if(isSaveUpwd){
			uis.saveUserInfo(GlobalCfg.myself);
		}
		else{
			UserInfo tmpUser = GlobalCfg.myself.clone();
			tmpUser.upwd = "";
			uis.saveUserInfo(tmpUser);
		}
	}
	
	private void populateFields() {
		jallatroIdText.setText(GlobalCfg.myself.uid + "");
		nameEdit.setText(GlobalCfg.myself.uName);

		// Any sex other than 0 checks the male button.
		if (GlobalCfg.myself.sex == 0) {
			femaleButton.setChecked(true);
		} else {
			maleButton.setChecked(true);
		}
	}
	
	public final void refresh() {
		populateFields();
	}
	
	public final void switchPage(int index) {
		currentPage = index;
		View textlayout = null;
		// All old views are removed, so every widget field is looked up again below; fields not
		// looked up for this page still point at the removed views.
		root.removeAllViews();
		
		if (index == 1) {
			textlayout = View.inflate(GlobalCfg.activityInstance, R.layout.pc_personalinfo, null);
		} else if (index == 2) {
			textlayout = View.inflate(GlobalCfg.activityInstance, R.layout.pc_changepw, null);
		} else if (index == 3) {
			textlayout = View.inflate(GlobalCfg.activityInstance, R.layout.pc_cellphone, null);
		}

		root.addView(textlayout);

		personalInfoIcon = (ImageView) root.findViewById(R.id.personal_info);
		changePwIcon = (ImageView) root.findViewById(R.id.change_pw);
		cellphoneIcon = (ImageView) root.findViewById(R.id.cellphone);
		
		// cell is looked up in all three layouts, so each layout must contain it or
		// setOnClickListener fails on null.
		cellButton = (ImageButton)root.findViewById(R.id.cell);
		cellButton.setOnClickListener(clickListener);
		
		if (index == 1) {
			saveButton = (ImageButton) root.findViewById(R.id.saveset);
			saveButton.setOnClickListener(clickListener);
			vipButton = (ImageButton) root.findViewById(R.id.tobevip);
			vipButton.setOnClickListener(clickListener);

			jallatroIdText = (TextView) root.findViewById(R.id.jallatroID_content);
			nameEdit = (EditText) root.findViewById(R.id.jallatroName_content);
			maleButton = (RadioButton) root.findViewById(R.id.male);
			femaleButton = (RadioButton) root.findViewById(R.id.female);
			
			//vip，有效位置[0,11]
			vipImgLayout = (LinearLayout)root.findViewById(R.id.vipImgsign);
			vipImgLayout.setPadding(10, 0, 0, 0);
			
			if(GlobalCfg.myself.memberPicIdx != null){
				// Owned badges come first: one member_<n> image per entry of memberPicIdx, added
				// only when getDrawableId returns a non-negative id.
				for(int i=0; i<GlobalCfg.myself.memberPicIdx.length; i++){
					memberImage = new ImageView(GlobalCfg.activityInstance);
					memberImage.setPadding(10, 0, 0, 0);
					
					int rid = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, "member_"+GlobalCfg.myself.memberPicIdx[i]);
					if(rid >= 0){
						memberImage.setImageResource(rid);
						vipImgLayout.addView(memberImage);
					}
				}
			}
			
			//vip折照，有效位置[0,11]
			int flag = 0;
			// Next comes a member_dis_<i> image for each index 0 to 11 that is not in
			// memberPicIdx. For memberPicIdx {2, 5} that gives member_2 and member_5, then
			// member_dis_ for 0, 1, 3, 4 and 6 to 11, twelve images in all.
			for(int i=0; i<12; i++){
				flag = 0;
				if(GlobalCfg.myself.memberPicIdx != null){
					for(int j=0; j<GlobalCfg.myself.memberPicIdx.length; j++){
						if(i == GlobalCfg.myself.memberPicIdx[j]){
							flag = 1;
						} 
					}
				}
				
				if(flag == 0){
					memberImage = new ImageView(GlobalCfg.activityInstance);
					memberImage.setPadding(10, 0, 0, 0);
					
					int rid = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, "member_dis_"+i);
					if(rid >= 0){
						memberImage.setImageResource(rid);
						vipImgLayout.addView(memberImage);
					}
				}
			}
			populateFields();
		} else if (index == 2) {
			saveButton = (ImageButton) root.findViewById(R.id.saveset);
			saveButton.setOnClickListener(clickListener);

			oldPwEdit = (EditText) root.findViewById(R.id.oldpw_content);
			newPwEdit = (EditText) root.findViewById(R.id.newpw_content);
			confirmPwEdit = (EditText) root.findViewById(R.id.confirm_newpw_content);
		} else if (index == 3) {
			jallatroIdText = (TextView) root.findViewById(R.id.cell_jallatroIdcontent);
			jallatroIdText.setText(GlobalCfg.myself.uid + "");
			
			// An empty bindphone means no binding; otherwise the number is shown through
			// maskPhone.
			if(GlobalCfg.myself.bindphone.equals("")){
				TextView phoneText = (TextView)root.findViewById(R.id.cellphonenumber);
				phoneText.setText("你还没有密保点击按钮密保");
			}
			else{
				TextView phoneText = (TextView)root.findViewById(R.id.cellphonenumber);
				phoneText.setText("当前的密保手机号：" + maskPhone(GlobalCfg.myself.bindphone));
			}
		}

		personalInfoIcon.setOnClickListener(clickListener);
		personalInfoIcon.setOnTouchListener(touchListener);
		changePwIcon.setOnClickListener(clickListener);
		changePwIcon.setOnTouchListener(touchListener);
		cellphoneIcon.setOnClickListener(clickListener);
		cellphoneIcon.setOnTouchListener(touchListener);
		
		// Sets the highlighted icon for the page directly, since the touch listener only does so
		// on a press.
		if (index == 1) {
			personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_2));
			changePwIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.change_pw_1));
			cellphoneIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.cellphone_1));

		} 
		else if (index == 2) {
			personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_1));
			changePwIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.change_pw_2));
			cellphoneIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.cellphone_1));

		} 
		else if (index == 3) {
			personalInfoIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.personal_info_1));
			changePwIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.change_pw_1));
			cellphoneIcon.setImageResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance, R.drawable.cellphone_2));

		}
	}
	
	/**
	 * Returns false only for actions other than 70; a null msg returns true.
	 */
	public final boolean handleGameMsg(GameMsgParser msg) {
		boolean success = true;
		
		if (msg != null) {
			switch (msg.getMsgAction()) {
				case 70: {
					boolean ok = true;
					int mod = msg.getParameterInt("m");
					// ok is true only when the parameter is exactly "1".
					ok = msg.getParameter("ok").equals("1");
					
					if (mod == 2) {
						if (ok) {
							// Applies the nickname and sex held on this page from the last save,
							// not values from the reply. It then persists them, keeping upwd only
							// when autoLogin is set.
							GlobalCfg.myself.uName = nickname;
							GlobalCfg.myself.sex = sex;
							syncUserInfo(LobbyConfig.autoLogin);
							
							DialogCtrl.showOKDialog("成功提示", "保存成功", R.drawable.dialogicon);
						} else {
							DialogCtrl.showOKDialog("失败提示", "保存失败", R.drawable.dialogicon);
						}
					} else if (mod == 3) {
						if (ok) {
							// Likewise stores newPw from the last password save before persisting.
							GlobalCfg.myself.upwd = newPw;
							syncUserInfo(LobbyConfig.autoLogin);
							
							DialogCtrl.showOKDialog("成功提示", "保存成功", R.drawable.dialogicon);
						} 
						else{
							DialogCtrl.showOKDialog("失败提示", "保存失败", R.drawable.dialogicon);
						}
					} 
					else{
						// Any other m value is reported as a failure.
						DialogCtrl.showOKDialog("失败提示", "保存失败", R.drawable.dialogicon);
					}
					
					break;
				}
				
				default:
					success = false;
				
			}	//end switch
			
		}
		
		return success;
	}
	
}
