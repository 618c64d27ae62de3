/*
 * Floating panel that shows one player's name, id, avatar, an HTML message and a strip of member
 * icons. The constructor draws it at once from the given UserInfo and shows a progress view while
 * no message has arrived. sendInfoRequest asks the server for details with action 124. doMessage
 * takes the 124 reply, or a 131 member update for the same uid, stores the values and calls
 * refreshView, which rebuilds all the views from the fields each time.
 */
package com.jallatro.module.userinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.Const;
import com.jallatro.core.FloatView;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.core.UserInfo;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;

/**
 * 玩家信息显示界面
 */
public final class UserInfoView extends FloatView {
	/**
	 * Empty until a 124 reply arrives, so the first draw shows a blank name and id.
	 */
	String userName = "";
	String userId = "";
	int gameId;
	UserInfo userInfo;
	/**
	 * Null until a 124 reply arrives; while it is null, refreshView hides the message view and
	 * shows the progress view.
	 */
	String msgHtml;
	
	public UserInfoView(ShowView parent, UserInfo info,int gameId) {
		super(parent);
		userInfo = info;
		this.gameId = gameId;
		// refreshView reads views out of containerLayout, so the userinfo layout must already be
		// inflated into it when super(parent) returns.
		refreshView();
	}
	
	/**
	 * Linear search of memberPicIdx for flag; a null array counts as holding no memberships.
	 */
	private boolean hasMember(int flag){
		boolean hasMember = false;
		for(int i=0; userInfo.memberPicIdx!=null && i<userInfo.memberPicIdx.length; i++){
			if(userInfo.memberPicIdx[i] == flag){
				hasMember = true;
				break;
			}
		}
		return hasMember;
	}
	
	/**
	 * 刷新界面
	 */
	private void refreshView(){
		((TextView)containerLayout.findViewById(R.id.userInfo_name)).setText(userName);
		((TextView)containerLayout.findViewById(R.id.userInfo_id)).setText(userId);
		ImageView iv = (ImageView)containerLayout.findViewById(R.id.userInfo_head);
		
		Activity activity = GlobalCfg.activityInstance;
		Bitmap bmp = BitmapUtil.decodeStream(activity.getResources().openRawResource(SystemUtil.getOrientationResId(activity, R.drawable.heads)));
		int col = Const.headPicCountX;
		// The head sheet is a grid with headPicCountX columns. For example, with 8 columns,
		// headImage 11 gives column 3, row 1; 20 would give row 2, which is clamped to row 1.
		int ix = userInfo.headImage % col;
		int iy = userInfo.headImage / col;
		if(iy > 1){
			iy = 1;
		}
		bmp = BitmapUtil.getSpriteFrame(bmp, col, Const.headPicCountY, ix, iy);
		iv.setImageBitmap(bmp);
		
		
		if(msgHtml == null){
			containerLayout.findViewById(R.id.userInfo_msg).setVisibility(View.GONE);
			containerLayout.findViewById(R.id.userInfo_progress).setVisibility(View.VISIBLE);
				
		}else{
			TextView msg = (TextView)containerLayout.findViewById(R.id.userInfo_msg);
			msg.setText(Html.fromHtml(msgHtml, null, null));
			msg.setVisibility(View.VISIBLE);
			containerLayout.findViewById(R.id.userInfo_progress).setVisibility(View.GONE);
		}
		
		//会员显示
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 2, 5, 2);
		LinearLayout diamond = (LinearLayout)containerLayout.findViewById(R.id.userInfo_diamond);
		// Cleared first because refreshView runs again on every 124 or 131 message; without this
		// the icons would pile up.
		diamond.removeAllViews();
		// Member indexes run from 1 to Member_Count inclusive. Each gets the member_i drawable if
		// held, otherwise member_dis_i.
		for(int i=1; i<=Const.Member_Count; i++){
			ImageView img = new ImageView(GlobalCfg.activityInstance);
			img.setLayoutParams(params);
			int id = -1;
			boolean hasIt = hasMember(i);
			if(hasIt){
				id = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, "member_" + i);
			}else{
				id = BitmapUtil.getDrawableId(GlobalCfg.activityInstance, "member_dis_" + i);
			}
			
			// Icons whose drawable name does not resolve to a non-negative id are left out of the
			// strip.
			if(id >= 0){
				img.setBackgroundResource(id);
				if(hasIt){
					// Inserting at 0 puts held icons ahead of the others, but in reverse order.
					// With four members and 2 and 5 held, the strip reads 5, 2, 1, 3.
					diamond.addView(img, 0); //有的放前面
				}else{
					diamond.addView(img);
				}
			}
			
		}//end for(int i
		
		// Fresh listeners replace the old ones on every refresh. The right arrow gets the +w
		// scroller and the left arrow the -w scroller.
		ImageButton scrollR = (ImageButton)containerLayout.findViewById(R.id.userInfo_arrow_r);
		scrollR.setOnClickListener(new DiamondScrollLeftListener(this));
		ImageButton scrollL = (ImageButton)containerLayout.findViewById(R.id.userInfo_arrow_l);
		scrollL.setOnClickListener(new DiamondScrollRightListener(this));
	}
	
	/**
	 * 发送查询信息请求
	 */
	public final void sendInfoRequest() {
		// The request is the action code followed by &-separated key=value pairs. The reply that
		// doMessage handles carries the same action, 124.
		String cmd = "124" + 
		             "&guid="+userInfo.uid+
		             "&gameid="+gameId;
		GlobalCfg.getConnCtrl().addMessage(cmd);
	}

	public final void setChildBounds(int x,int y,int width, int height) {
		// The first child is the layout that init inflated, positioned inside the AbsoluteLayout
		// container. Nothing happens if it is missing.
		View child = containerLayout.getChildAt(0);
		if(child!=null){
			child.setLayoutParams(new AbsoluteLayout.LayoutParams(width,height,x,y));
		}
	}
	/**
	 * 添加一个按钮视图给活动按钮窗口
	 */
	public final void addButton(ImageView button) {
		((LinearLayout)containerLayout.findViewById(R.id.userInfo_buttons)).addView(button);
	}
	@Override
	public final boolean doMessage(GameMsgParser msg) {
		// Starts true, so a null message is reported as handled; only unknown actions return
		// false.
		boolean isHandled = true;
		if(msg != null){
			switch(msg.getMsgAction()){
				case 124:
					userId = msg.getParameter("guid");
					userName = msg.getParameter("guname");
					msgHtml = msg.getParameter("msg");
					// hyid is passed to UserInfo.parseMemberFlag before the redraw, and
					// refreshView then reads memberPicIdx.
					userInfo.parseMemberFlag(msg.getParameter("hyid"));
					refreshView();
					break;
				case 131:
					int uid = msg.getParameterInt("uid", -1);
					// Member updates may concern other players; only one for this panel's uid
					// causes a redraw.
					if(uid == userInfo.uid){
						userInfo.parseMemberFlag(msg.getParameter("id"));
						refreshView();
					}
					break;
				default:
					isHandled = false;
					break;
			}
		}
		return isHandled;
	}
	@Override
	public final void init() {
		// Inflates the userinfo layout as the container's first child, which setChildBounds later
		// repositions.
		View root = View.inflate(GlobalCfg.activityInstance, R.layout.userinfo, null);
		containerLayout.addView(root);
	}
	@Override
	public final ViewGroup onCreateContainer() {
		// An AbsoluteLayout lets setChildBounds place the panel at exact coordinates.
		AbsoluteLayout container = new AbsoluteLayout(GlobalCfg.activityInstance);
		container.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,AbsoluteLayout.LayoutParams.FILL_PARENT,0,0));
		return container;
	}
}
