/*
 * Keeps the friend list in memory and mirrors it as rows in a vertical LinearLayout. Each row is
 * tagged with the friend's uid as a string, which is how list entries and views are matched.
 * handleMessage dispatches server messages by action code. 127 rebuilds the whole list through
 * refreshFriendList, 45 moves a row when a friend goes on or off line, 24 adds or removes friends,
 * and 6 stores incoming chat and switches the row's message button so it opens chat. Clicking a
 * row opens a ChatView seeded with the stored history, while a long press opens a UserInfoView
 * with game or invite, chat and delete buttons. friends and friendLayout are shared state that
 * every path must keep in step.
 */
package com.jallatro.module.friend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.core.Const;
import com.jallatro.core.Data_Game;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.Event;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.core.UserInfo;
import com.jallatro.lobby.R;
import com.jallatro.lobby.game.GameTab;
import com.jallatro.module.chat.ChatMessage;
import com.jallatro.module.chat.ChatView;
import com.jallatro.module.chat.PlainMessageFormatter;
import com.jallatro.module.userinfo.UserInfoView;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;

import java.util.Vector;

public final class FriendListPanel 
{

	ShowView showView;
	/**
	 * Holds FriendList entries in arrival order (server order from 127, then appended adds).
	 * Layout order differs because online rows are moved to the top, so an index here never
	 * addresses the same friend's row.
	 */
	public Vector friends = new Vector();
	
	public LinearLayout friendLayout;
	
	/**
	 * A value of -1 means no game context. showFriendActions offers the game button only when this
	 * is 0 or more, and the 132 reply compares the server's gametype against it.
	 */
	public int gameType = -1;
	
	/**
	 * One formatter is shared by incoming messages and every ChatView opened here, so stored
	 * history and live chat are formatted alike.
	 */
	PlainMessageFormatter messageFormatter = new PlainMessageFormatter();
	
	public FriendListPanel(ShowView show,int gameType) 
	{
		showView = show;
		this.gameType = gameType;
		
		friendLayout= new LinearLayout(GlobalCfg.activityInstance);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			 LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		friendLayout.setLayoutParams(lp);
		
		friendLayout.setOrientation(LinearLayout.VERTICAL);
		// Untagged placeholder child; it is discarded by the removeAllViews in refreshFriendList
		// or in the first type 9 add.
		friendLayout.addView(new TextView(GlobalCfg.activityInstance));
	}
	
	/**
	 * Removes the first list entry with this uid and, separately, the first row whose tag equals
	 * the uid string (uid 1234 matches tag "1234"). The two loops are independent, so one may
	 * remove something while the other finds nothing.
	 */
	private void removeFriend(int id){
		for (int i = 0; i < friends.size(); i++) {
			if (((FriendList)friends.elementAt(i)).user.uid == id) {
				friends.remove(i);
				break;
			}
		}
		for (int i = 0; i < friendLayout.getChildCount(); i++) {
			if (friendLayout.getChildAt(i).getTag().equals(id+"")) {
				friendLayout.removeViewAt(i);
				break;
			}
		}
	}
	
	/**
	 * fromuid picks the friend whose row is updated. msgfromuid becomes the message sender and
	 * falls back to fromuid when blank: fromuid 57 with an empty msgfromuid gives msg.uid "57".
	 * Messages from a uid not in friends leave the loop without a match and are dropped.
	 */
	private void onChatMessage(GameMsgParser parser){
		int uid = parser.getParameterInt("fromuid");
		String fromUid = parser.getParameter("msgfromuid");
		if(fromUid.trim().equals("")){
			fromUid=uid+"";
		}
		// The text arrives URL-encoded; it is stored decoded, and the formatted copy is kept
		// beside it for display.
		String cmsg = Uri.decode(parser.getParameter("text"));
		for (int i = 0; i < friends.size(); i++) {
			FriendList friend = (FriendList)friends.elementAt(i);
			if (uid == friend.user.uid) {
				String content = messageFormatter.format(cmsg,friend.user.uName,fromUid,GlobalCfg.myself.uName,GlobalCfg.myself.uid+"");
				ChatMessage msg = new ChatMessage();
				msg.uid = fromUid;
				msg.uName = friend.user.uName;
				msg.toUid = GlobalCfg.myself.uid+"";
				msg.toUname = GlobalCfg.myself.uName;
				msg.content = cmsg;
				msg.formattedContent = content;
				// Unread counter; it is reset to 0 when a chat with this friend is opened.
				friend.count++;
				friend.messages.add(msg);
				LinearLayout selectedRow = findFriendView(uid);
				// The row's message button carries the same uid tag as the row. Pointing it at
				// rowClickListener makes one tap open the chat, and the background marks pending
				// messages until the chat resets both.
				View msgButton = selectedRow.findViewById(R.id.friend_msg);
				msgButton.setOnClickListener(rowClickListener);
				msgButton.setBackgroundResource(R.drawable.friend_chat);
				break;
			}
		}
	}
	
	/**
	 * Linear scan by uid that returns null when absent; the click listeners check for null before
	 * using the result.
	 */
	final FriendList findFriend(int id){
		for (int i = 0; i < friends.size(); i++) {
			if (((FriendList)friends.elementAt(i)).user.uid == id) {
				return (FriendList) friends.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Matches rows by parsing their tags. A tag that does not parse yields -1, so it can only
	 * match a request for id -1.
	 */
	final LinearLayout findFriendView(int id){
		for (int i = 0; i < friendLayout.getChildCount(); i++) {
			LinearLayout linear = (LinearLayout) friendLayout.getChildAt(i);
			if(id==SystemUtil.parseIntOrDefault(linear.getTag().toString(), -1)){
				return linear;
			}
		}
		return null;
	}
	
	/**
	 * 好友列表点击监听
	 */
	private OnClickListener rowClickListener = new OnClickListener() {
		// Used both by rows and, while messages are pending, by the message button; both carry the
		// uid tag. selectedUid is captured so the send listener can look the friend up again later
		// instead of holding a possibly replaced entry.
		public final void onClick(View v) {
			final int selectedUid = SystemUtil.parseIntOrDefault(v.getTag().toString(), -1);
			final FriendList selectedFriend = findFriend(selectedUid);
			if (selectedFriend!=null) {
				final ChatView chat = new ChatView(showView,selectedFriend.user.uName,selectedFriend.user.uid+"");
				chat.hideContacts(false);
				chat.setFormatter(messageFormatter);
				chat.showHistory(selectedFriend.messages);
				// Each message sent from this chat arrives as the "data" Serializable and is
				// appended to the friend's history, so reopening the chat replays it. If the
				// friend has since been removed, the message is dropped.
				chat.setListener(new Event(){
					public void doMessage(Message msg) {
						ChatMessage cmsg = (ChatMessage)msg.getData().getSerializable("data");
						FriendList friend = findFriend(selectedUid);
						if (friend!=null) {
							friend.messages.add(cmsg);
						}
					}					
				});
				chat.startChat(selectedFriend.user.uid+"", selectedFriend.user.uName);
				// Opening the chat counts as reading: the unread count is cleared and the message
				// button goes back to opening the profile actions.
				selectedFriend.count=0;
				LinearLayout row = findFriendView(selectedUid);
				View msgButton = row.findViewById(R.id.friend_msg);
				msgButton.setOnClickListener(msgClickListener);
				msgButton.setBackgroundResource(R.layout.friend_bt_msg);
				
				// Canned phrases from the friend_Gen string array are offered as quick replies in
				// the chat.
				String[] phrases = GlobalCfg.activityInstance.getResources().getStringArray(R.array.friend_Gen);
				
				chat.setPhrases(phrases, null);
				showView.floatViewManager.show_FloatView(chat);
			}
		}
	};
	
	/**
	 * Default action of each row's message button: show the friend's profile with its action
	 * buttons.
	 */
	View.OnClickListener msgClickListener = new OnClickListener()
	{
		public void onClick(View v) 
		{
			int uid = SystemUtil.parseIntOrDefault(v.getTag().toString(), -1);
			showFriendActions(uid);
		}
		
	};
	
	
	private OnLongClickListener rowLongClickListener = new OnLongClickListener() {
		// Returning true consumes the long press, so the row's click listener, which opens chat,
		// does not also fire.
		public final boolean onLongClick(View v) {
			final int uid = SystemUtil.parseIntOrDefault(v.getTag().toString(), -1);
			showFriendActions(uid);
			return true;
		}
	};
	
	/**
	 * 刷新好友列表
	 */
	public final void refreshFriendList() 
	{
		// Rebuilds every row from friends. Online friends are inserted at index 0 and offline ones
		// appended, so online rows come first but in reverse list order: online A then B shows as
		// B, A. An empty list shows a centered notice instead.
		LinearLayout linear;
		ImageButton button;
		// Head bitmaps are reloaded on every refresh. headImage indexes this array; 127 and type 9
		// reduce it modulo headPicCountX*headPicCountY before storing.
		Bitmap bit[] = SystemUtil.loadHeadBitmaps(R.drawable.heads);
		friendLayout.removeAllViews();
		if (friends!=null&&friends.size()>0) {
			for (int i = 0; i < friends.size(); i++) {
				View rowView = View.inflate(GlobalCfg.activityInstance, R.layout.friend_elements, null);
				linear = (LinearLayout) rowView.findViewById(R.id.friend_elements);
				// The uid string tag is the key that findFriendView, removeFriend and the online
				// handler rely on.
				linear.setTag(((FriendList)friends.elementAt(i)).user.uid+"");
				linear.setOnClickListener(rowClickListener);
				linear.setLongClickable(true);
				linear.setOnLongClickListener(rowLongClickListener);
				ImageView img = (ImageView) linear.findViewById(R.id.friend_icon);
				if (((FriendList)friends.elementAt(i)).user.onLine) 
				{
					img.setImageBitmap(bit[((FriendList)friends.elementAt(i)).user.headImage]);
				}
				else
				{
					// Offline friends get a grayscale copy of their head image.
					img.setImageBitmap(BitmapUtil.toGrayscale(bit[((FriendList)friends.elementAt(i)).user.headImage]));
				}
				TextView name = (TextView) linear.findViewById(R.id.friend_name);
				name.setText(((FriendList)friends.elementAt(i)).user.uName+"("+((FriendList)friends.elementAt(i)).user.uid+")");
					
				button = (ImageButton) rowView.findViewById(R.id.friend_msg);
				button.setOnClickListener(msgClickListener);
				// The button gets the same uid tag so either click listener attached to it can
				// recover the uid.
				button.setTag(((FriendList)friends.elementAt(i)).user.uid+"");
				if (((FriendList)friends.elementAt(i)).user.onLine) 
				{
					friendLayout.addView(linear,0,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				else
				{
					friendLayout.addView(linear,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		else
		{
			TextView text = new TextView(GlobalCfg.activityInstance);
			text.setTextColor(Color.BLACK);
			text.setTextSize(18);
			text.setText("您还没有添加好友");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity=Gravity.CENTER;
			friendLayout.addView(text,params);
		}
	}
	
	/**
	 * Builds the profile popup for uid, expecting it to be in friends, since selectedFriend is
	 * dereferenced without a check. Buttons are added in order: game (online, with gameType of 0
	 * or more) or SMS invite (offline), then chat, then delete. Finally the popup is sized to the
	 * userinfo_bg image and centered.
	 */
	public final void showFriendActions(final int uid){
		final FriendList selectedFriend = findFriend(uid);
		final UserInfoView view = new UserInfoView(showView, selectedFriend.user,-1);
		showView.floatViewManager.show_FloatView(view);
		// The info request is sent after the view is shown, so the popup appears before fresh
		// details arrive.
		view.sendInfoRequest();
		ImageButton button;
		LinearLayout.LayoutParams clp;
		
		button = new ImageButton(GlobalCfg.activityInstance);
		clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clp.setMargins(0, 5, 0, 0);
		button.setLayoutParams(clp);
		if (selectedFriend.user.onLine) {
			if (gameType>=0) {
				button.setBackgroundResource(R.layout.userinfo_bt_game);
				button.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						DialogCtrl.showProgressDialog("连接", "请稍等");
						// Action 132 with type=0 asks the server to start this game with the
						// friend. The progress dialog stays open until the case 132 reply in
						// handleMessage closes it.
						String gameMsg ="132&type=0&otheruid="+selectedFriend.user.uid+"&gametype="+gameType;
						GlobalCfg.getConnCtrl().addMessage(gameMsg);
					}
					
				});
				view.addButton(button);
			}
		} else 
		{
			button.setBackgroundResource(R.layout.userinfo_bt_request);
			// Without a bound phone the invite button is still added but disabled.
			if (selectedFriend.user.bindphone==null||selectedFriend.user.bindphone.length()<=0) {
				button.setEnabled(false);
			}
			button.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					DialogInterface.OnClickListener inviteListener =  new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// BUTTON1 is the positive "确定" choice. Any other choice only dismisses
							// the dialog, and the dialog is removed in both cases.
							if (which == DialogInterface.BUTTON1) 
							{
								String sms = "您的好友\""+GlobalCfg.myself.uName+"\"邀请你一起玩星河游戏，快去看看吧.";
								boolean ok = SystemUtil.sendSms(selectedFriend.user.bindphone,sms,GlobalCfg.activityInstance);
								DialogCtrl.showOKDialog("提示", ok?"邀请消息发送成功.":"邀请消息发送失败.", R.drawable.dialogicon);
							}
							DialogCtrl.removeDialog(dialog);
						}
					};
					DialogCtrl.showQuestionDialog("提示", "确定要发送短信邀请你的好友吗？",R.drawable.dialogicon, "确定", "取消", inviteListener);
				}
				
			});
			view.addButton(button);
		}
		//chat
		button = new ImageButton(GlobalCfg.activityInstance);
		button.setBackgroundResource(R.layout.userinfo_bt_chat);
		clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clp.setMargins(0, 5, 0, 0);
		button.setLayoutParams(clp);
		button.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Repeats the rowClickListener flow, looking the friend up by uid at click time so
				// a deleted friend opens nothing.
				final FriendList selectedFriend = findFriend(uid);
				if (selectedFriend!=null) {
					final ChatView chat = new ChatView(showView,selectedFriend.user.uName,selectedFriend.user.uid+"");
					chat.hideContacts(false);
					chat.setFormatter(messageFormatter);
					chat.showHistory(selectedFriend.messages);
					chat.setListener(new Event(){
						public void doMessage(Message msg) {
							ChatMessage cmsg = (ChatMessage)msg.getData().getSerializable("data");
							FriendList friend = findFriend(uid);
							if (friend!=null) {
								friend.messages.add(cmsg);
							}
						}					
					});
					chat.startChat(selectedFriend.user.uid+"", selectedFriend.user.uName);
					selectedFriend.count=0;
					LinearLayout row = findFriendView(uid);
					View msgButton = row.findViewById(R.id.friend_msg);
					msgButton.setOnClickListener(msgClickListener);
					msgButton.setBackgroundResource(R.layout.friend_bt_msg);
					
					String[] phrases = GlobalCfg.activityInstance.getResources().getStringArray(R.array.friend_Gen);
					
					chat.setPhrases(phrases, null);
					showView.floatViewManager.show_FloatView(chat);
				}
			}
			
		});
		view.addButton(button);
		
		
		//delete
		button = new ImageButton(GlobalCfg.activityInstance);
		button.setBackgroundResource(R.layout.userinfo_bt_delete);
		clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clp.setMargins(0, 5, 0, 0);
		button.setLayoutParams(clp);
		// Deletion is handed to DeleteFriendListener along with this panel, the uid and the popup.
		button.setOnClickListener(new DeleteFriendListener(this, uid, view));
		view.addButton(button);
		
		
		Activity activityInstance = GlobalCfg.activityInstance;
		// The orientation-specific background is decoded only to read its size, then recycled.
		Bitmap bit = BitmapUtil.decodeStream(activityInstance.getResources().openRawResource(SystemUtil.getOrientationResId(activityInstance, R.drawable.userinfo_bg)));
		int imgWidth = bit.getWidth();
		int imgHeight = bit.getHeight();
		if (bit!=null&&(!bit.isRecycled())) {
			bit.recycle();
		}
		// Centers the popup: an 800x480 screen with a 400x300 image gives origin (200, 90).
		view.setChildBounds((GlobalCfg.screenW - imgWidth)/2, (GlobalCfg.screenH - imgHeight)/2, imgWidth, imgHeight);
	}
	
	/**
	 * Returns true when the action is handled here, including a null parser, and false for unknown
	 * actions.
	 */
	public final boolean handleMessage(GameMsgParser parser){
		if (parser==null) {
			return true;
		}
		switch(parser.getMsgAction()){
			case 45://好友上下线响应(服务器返回)
				int uid=parser.getParameterInt("uid");
				int online=parser.getParameterInt("isLogin");
				View row;
				for (int i = 0; i < friends.size(); i++) {
					FriendList friend=(FriendList) friends.elementAt(i);
					if(friend.user.uid==uid){
						// isLogin 1 means online. The row is detached and re-added at the top when
						// online, or at the end when offline.
						friend.user.onLine=online==1;
						for (int j = 0; j < friendLayout.getChildCount(); j++) {
							if (friendLayout.getChildAt(j).getTag().equals(uid+"")){
								row = friendLayout.getChildAt(j);
								friendLayout.removeViewAt(j);
								if (online==1) {
									friendLayout.addView(row, 0);
								}
								else
								{
									friendLayout.addView(row);
								}
								
								break;
							}
						}
						break;
					}
				}
				break;
			case 132://请求进入游戏返回
				// On failure the server's msg is shown and the progress dialog closed. type 1
				// closes the dialog and, inside a game context, calls doKeyBack. type 0 prepares a
				// launch.
				boolean ok = parser.getParameterInt("ok")==1;
				if (!ok) {
					DialogCtrl.showOKDialog("提示", parser.getParameter("msg"), R.drawable.dialogicon);
					DialogCtrl.closeProgressDialog();
					break;
				}
				int type = parser.getParameterInt("type");
				if (type==1) {
					DialogCtrl.closeProgressDialog();
					if (gameType>=0) {
						showView.doKeyBack();
					}
					break;
				}
				else if (type==0) {
					String packname = parser.getParameter("packagename");
					String classname = parser.getParameter("classname");
					// A class name not containing the package is made absolute: package "a.b" with
					// ".Main" or "Main" both become "a.b.Main".
					if (classname.indexOf(packname)<0) {
						if (classname.startsWith(".")) {
							classname = packname+classname;
						}
						else
						{
							classname = packname+"."+classname;
						}
					}
					String otherUid = parser.getParameter("otheruid");
					String defarea = parser.getParameter("gamearea");
					if (!SystemUtil.isActivityInstalled(packname, classname)) {
						DialogCtrl.closeProgressDialog();
						DialogCtrl.showOKDialog("提示", parser.getParameter("gamename")+"还没有安装,请先下载并安装游戏.", R.drawable.dialogicon);
						break;
					}
					
					int gameId = parser.getParameterInt("gametype");
					// When the requested game is the one this panel was opened for, it replies
					// with 132 type=1 instead of launching another activity, and the progress
					// dialog stays open.
					if (gameId==gameType) {
						String gameMsg ="132&type=1&otheruid="+otherUid+"&gametype="+gameType;
						GlobalCfg.getConnCtrl().addMessage(gameMsg);
						break;
					}
					
					DialogCtrl.closeProgressDialog();
					Data_Game data = GameTab.findGameById(gameId);
					if(data==null){
						DialogCtrl.showOKDialog("提示", "无法运行游戏,找不到游戏相关数据.", R.drawable.dialogicon);
						break;
					}
					// The intent passes global settings, the game data, areas as a gameAreaC count
					// plus gameArea_0 to gameArea_n-1, the current user and the friend-game
					// details. A failure in startActivity is reported in an error dialog.
					Intent intent = new Intent();
					intent.putExtra("vipColor", GlobalCfg.vipColor);
					intent.putExtra("helpPhone", GlobalCfg.helpPhone);
					intent.putExtra("helpMobile", GlobalCfg.helpMobile);
					intent.putExtra("connSocketSleep", GlobalCfg.connSocketSleep);
					
					intent.putExtra("gameInfo", data);
					if (data.areaInfo!=null) {
						intent.putExtra("gameAreaC", data.areaInfo.length);
					}
					else
					{
						intent.putExtra("gameAreaC", 0);
					}
					for (int i = 0; data.areaInfo!=null&&i < data.areaInfo.length; i++) {
						intent.putExtra("gameArea_"+i, data.areaInfo[i]);
					}
					intent.putExtra("userInfo", GlobalCfg.myself);
					intent.putExtra("friendgame", true);
					intent.putExtra("defarea", defarea);
					intent.putExtra("frienduid", otherUid);
					try {
					    intent.setComponent(new ComponentName(packname, classname));
					    intent.setAction(Intent.ACTION_VIEW);
					    GlobalCfg.getActivity().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						DialogCtrl.showOKDialog("错误", "运行游戏失败.", R.drawable.dialogerroricon);
					}
				}
				break;
			case 24://好友关系变更响应
				int okCode=parser.getParameterInt("ok");
				String str = parser.getParameter("msg");
				type=parser.getParameterInt("type");
				// A successful change with a non-empty msg is shown here first; the type 9 branch
				// skips its own dialog in that case.
				if (okCode==1&&(!str.equals(""))) {
					String msg = parser.getParameter("msg");
					String memo = parser.getParameter("memo");
					String txt = msg.equals("") ? memo : msg;
					if (!txt.equals("")) {
						DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.bbsTitle), txt, R.drawable.dialogicon);
					}
				}
				if (type == 3) {
					int toUid = parser.getParameterInt("touid");
					// type 3 drops the friend named by touid from both the list and the layout.
					removeFriend(toUid);
					break;
				}
				else if(type==9){
					String fromuid=parser.getParameter("fromuid");
					String uname=parser.getParameter("uname");
					// Reduced into the head image range so it can index the bitmap array below.
					int imgIdx=parser.getParameterInt("imgIdx")%(Const.headPicCountX * Const.headPicCountY);
					str=parser.getParameter("msg");
					if (okCode != 1 || str.equals("")) // ok=1 with a msg was shown above
						DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.bbsTitle), str, R.drawable.dialogicon);
					// A fromuid already in the list is ignored, so repeated add notices do not
					// duplicate rows. A fromuid that does not parse becomes uid 0.
					if(findFriend(SystemUtil.parseIntOrDefault(fromuid, 0))!=null){
						break;
					}
					
					UserInfo info = new UserInfo();
					info.uid = SystemUtil.parseIntOrDefault(fromuid, 0);
					info.uName = uname;
					info.headImage = imgIdx;
					// A newly added friend is assumed online, so its row goes to the top with a
					// colored head.
					info.onLine = true;
					info.sign = "";
					FriendList newFriend = new FriendList();
					newFriend.user = info;
					friends.add(newFriend);
					// A size of 1 means the list was empty and the layout still holds the
					// placeholder notice.
					if (friends.size() == 1) {
						friendLayout.removeAllViews(); // 第一个好友: 去掉"您还没有添加好友"
					}
					Bitmap bit[] = SystemUtil.loadHeadBitmaps(R.drawable.heads);
					View rowView = View.inflate(GlobalCfg.activityInstance, R.layout.friend_elements, null);
					LinearLayout  linear = (LinearLayout) rowView.findViewById(R.id.friend_elements);
					linear.setTag(newFriend.user.uid+"");
					linear.setOnClickListener(rowClickListener);
					linear.setLongClickable(true);
					linear.setOnLongClickListener(rowLongClickListener);
					ImageView img = (ImageView) linear.findViewById(R.id.friend_icon);
					if (newFriend.user.onLine) 
					{
						img.setImageBitmap(bit[newFriend.user.headImage]);
					}
					else
					{
						img.setImageBitmap(BitmapUtil.toGrayscale(bit[newFriend.user.headImage]));
					}
					TextView name = (TextView) linear.findViewById(R.id.friend_name);
					name.setText(newFriend.user.uName+"("+newFriend.user.uid+")");
						
					ImageButton button = (ImageButton) rowView.findViewById(R.id.friend_msg);
					button.setOnClickListener(msgClickListener);
					button.setTag(newFriend.user.uid+"");
					if (newFriend.user.onLine) 
					{
						friendLayout.addView(linear,0,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					else
					{
						friendLayout.addView(linear,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					
				}
				else if(type==10){
					// type 10 and any other type always show the server's msg.
					str=parser.getParameter("msg");
					DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.bbsTitle), str, R.drawable.dialogicon);
				}
				else
				{
					str=parser.getParameter("msg");
					DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.bbsTitle), str, R.drawable.dialogicon);
				}
				break;
			case 11:
				str = parser.getParameter("msg");
				DialogCtrl.showOKDialog(GlobalCfg.activityInstance.getResources().getString(R.string.bbsTitle), str, R.drawable.dialogicon);
				break;
			case 6://好友聊天
				onChatMessage(parser);
				break;
			// Consumed without action, so it still returns true.
			case 124:
				break;
			case 127://获取好友列表响应
				// Replaces the whole list. ucount entries are read from numbered keys: ucount 2
				// reads u1_* and u2_*.
				friends.clear();
				int ucount = parser.getParameterInt("ucount");
				boolean isEnd = parser.getParameter("isEnd").equals("1");
				int start = parser.getParameterInt("start");
				for (int i = 0; i < ucount; i++) {
					UserInfo info = new UserInfo();
					info.uid = parser.getParameterInt("u" + (i + 1) + "_id");
					info.uName = parser.getParameter("u" + (i + 1) + "_name");
					info.parseMemberFlag(parser.getParameter("u" + (i + 1) + "_hyid"));
					// Same modulo as in type 9, keeping the head index inside the bitmap array.
					info.headImage = parser.getParameterInt("u" + (i + 1) + "_img")%(Const.headPicCountX * Const.headPicCountY);
					info.onLine = parser.getParameterInt("u" + (i + 1) + "_On") == 1;
					info.sign = parser.getParameter("u" + (i + 1) + "_state");
					info.bindphone = parser.getParameter("u" + (i + 1) + "_p");
					
					FriendList addfriend = new FriendList();
					addfriend.user = info;
					friends.add(addfriend);
				}
				// The layout is rebuilt from the new list before the progress dialog opened for
				// the request is closed.
				refreshFriendList();
				DialogCtrl.closeProgressDialog();
				break;
			default:
				return false;
		}
		
		return true;
	}
	
}
