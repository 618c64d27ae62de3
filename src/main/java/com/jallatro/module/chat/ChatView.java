/*
 * Floating chat panel whose body area is shared by three tabs: a chat log, a list of quick phrases
 * and a grid of faces. Outgoing text is queued on the connection controller as an action-6
 * message. Incoming action-6 messages arrive through doMessage, which formats them, appends them
 * to the log and forwards them to the listener. init builds the lists, the grid and the button
 * listeners, and the tab methods then wrap the chosen list in a fresh ScrollView. Scrolling is
 * requested through handler after a short delay, and recentContacts feeds the popup that showPopup
 * opens.
 */
package com.jallatro.module.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallatro.core.Const;
import com.jallatro.core.Event;
import com.jallatro.core.FloatView;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.lobby.R;
import com.jallatro.sound.SoundPlayer;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;
import com.jallatro.ui.DrawableGridAdapter;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public final class ChatView extends FloatView {
	/**
	 * Uid and name of the current partner. They are sent as touid and touname and also decide
	 * which incoming messages get shown.
	 */
	String toUid;
	String toUname;
	/**
	 * Divider image added after every message row and every phrase row.
	 */
	Bitmap lineBitmap;
	LinearLayout messageList;
	
	LinearLayout phraseList;
	/**
	 * Created in init; the what value of each message it receives is a vertical scroll offset in
	 * pixels.
	 */
	Handler handler;
	/**
	 * phrases and phraseSounds are matched by index, and phraseSounds may be shorter than phrases.
	 */
	Vector<String> phrases = new Vector<String>();
	Vector<String> phraseSounds = new Vector<String>();
	/**
	 * 0 is the phrase tab, 1 the face tab and 2 the chat tab, as set by the show methods.
	 */
	int currentTab = 2;
	GridView faceGrid;
	MessageFormatter formatter = new ColoredMessageFormatter();
	boolean contactsVisible;
	ScrollView scrollView;
	ContactListView popup;
	/**
	 * Holds at most 20 entries, one per uid, with the most recent last.
	 */
	Vector<ContactInfo> recentContacts = new Vector<ContactInfo>();
	
	DrawableGridAdapter faceAdapter;
	Html.ImageGetter imageGetter = new FaceImageGetter(this);
	Event listener;// 消息
	
	public ChatView(ShowView view,String uname,String uid) {
		super(view);
		toUid = uid;
		toUname = uname;
		Activity activity = GlobalCfg.activityInstance;
		InputStream is = activity.getResources().openRawResource
				(SystemUtil.getOrientationResId(activity, R.drawable.chat_line_new));
		lineBitmap = BitmapUtil.decodeStream(is);
		// showChatTab uses containerLayout, handler and messageList, which init creates, so all of
		// them must exist by this point.
		showChatTab();
	}
	static void showGenTab(ChatView view) {
		view.currentTab = 0;
		view.containerLayout.findViewById(R.id.chat_bt_gen).setBackgroundResource(R.drawable.chat_bt_gen_pressed_new);
		view.containerLayout.findViewById(R.id.chat_bt_list).setBackgroundResource(R.drawable.chat_bt_chat_new);
		view.containerLayout.findViewById(R.id.chat_bt_face).setBackgroundResource(R.drawable.chat_bt_face_new);
		// A view can have only one parent. The old ScrollView is emptied first so that phraseList
		// or messageList can be added to the new one without throwing.
		if(view.scrollView!=null){
			view.scrollView.removeAllViews();
		}
		view.scrollView = new ScrollView(GlobalCfg.activityInstance);
		view.scrollView.addView(view.phraseList);
		((ViewGroup) view.containerLayout.findViewById(R.id.chat_body)).removeAllViews();
		((ViewGroup) view.containerLayout.findViewById(R.id.chat_body)).addView(
				view.scrollView,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// A very large negative offset scrolls to the top once the new layout is in place, since
		// the scroll view stops at its edge.
		view.handler.sendEmptyMessageDelayed(-1000000000, 200);
	}
	static void addMessage(ChatView view, ChatMessage cm) {
		view.addMessageView(cm);
	}
	/**
	 * Each message adds two children, the text view and a divider, so the log keeps at most 50
	 * messages.
	 */
	private void addMessageView(ChatMessage cm) {
		TextView tv = new TextView(GlobalCfg.activityInstance);
		tv.setTextColor(Color.parseColor("#325e7a"));
		tv.setText(Html.fromHtml(cm.formattedContent,imageGetter,null));
		tv.setPadding(10, 5, 10, 5);
		tv.setBackgroundResource(R.layout.chat_element_bg);
		// The tags hold the other party of the message: the recipient for my own messages, the
		// sender for everyone else's.
		if (cm.uid.equals("" + GlobalCfg.myself.uid)) {
			tv.setTag(R.id.chat_bt_gen, cm.toUid);
			tv.setTag(R.id.chat_bt_list, cm.toUname);
		} else {
			tv.setTag(R.id.chat_bt_gen, cm.uid);
			tv.setTag(R.id.chat_bt_list, cm.uName);
		}
		tv.setOnClickListener(new TabClickListener(this));
		messageList.addView(tv);

		ImageView iv = new ImageView(GlobalCfg.activityInstance);
		iv.setImageBitmap(lineBitmap);
		messageList.addView(iv);

		// Removing index 0 twice drops the oldest text and its divider together. For example, the
		// 51st message brings the count to 102, and these two removals bring it back to 100.
		if (messageList.getChildCount() > 100) {
			messageList.removeViewAt(0);
			messageList.removeViewAt(0);
		}
		// Records the recipients of my messages, but records senders only for messages addressed
		// to me.
		if (cm.uid.equals("" + GlobalCfg.myself.uid)) {
			addRecentContact(cm.toUid, cm.toUname);
		} else {
			if (cm.toUid.equals("" + GlobalCfg.myself.uid)) {
				addRecentContact(cm.uid, cm.uName);
			}
		}
	}
	final void showChatTab() {
		currentTab = 2;
		containerLayout.findViewById(R.id.chat_bt_gen).setBackgroundResource(R.drawable.chat_bt_gen_new);
		containerLayout.findViewById(R.id.chat_bt_face).setBackgroundResource(R.drawable.chat_bt_face_new);
		containerLayout.findViewById(R.id.chat_bt_list).setBackgroundResource(R.drawable.chat_bt_chat_pressed_new);
		if(scrollView!=null){
			scrollView.removeAllViews();
		}
		this.scrollView = new ScrollView(GlobalCfg.activityInstance);
		this.scrollView.addView(this.messageList);
		((ViewGroup) containerLayout.findViewById(R.id.chat_body)).removeAllViews();
		((ViewGroup) containerLayout.findViewById(R.id.chat_body)).addView(
				this.scrollView,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// A very large positive offset scrolls to the bottom so the newest message is visible.
		handler.sendEmptyMessageDelayed(1000000000, 200);
	}
	/**
	 * Removes any earlier entry with the same uid, appends the new one as the most recent, then
	 * drops the oldest entry past 20. For example, with 20 entries and a new uid the size becomes
	 * 21, and entry 0 is removed.
	 */
	private void addRecentContact(String uid, String uName) {
		ContactInfo contact = new ContactInfo();
		contact.online = true;
		contact.name = uName;
		contact.uid = uid;
		// Walking backwards keeps the remaining indices valid while entries are removed.
		for (int i = this.recentContacts.size() - 1; i >= 0; --i) {
			if (this.recentContacts.elementAt(i).uid.equals(uid))
				this.recentContacts.remove(i);
		}
		this.recentContacts.add(contact);
		if (this.recentContacts.size() > 20)
			this.recentContacts.remove(0);
	}
	final void updateChatHint() {
		EditText et = (EditText) containerLayout.findViewById(R.id.chat_EditText);
		et.setText("");
		et.setHint("与\"" + this.toUname + "\"聊天中...");
	}
	static void showFaceTab(ChatView view) {
		view.currentTab = 1;
		view.containerLayout.findViewById(R.id.chat_bt_gen).setBackgroundResource(R.drawable.chat_bt_gen_new);
		view.containerLayout.findViewById(R.id.chat_bt_face).setBackgroundResource(R.drawable.chat_bt_face_pressed_new);
		view.containerLayout.findViewById(R.id.chat_bt_list).setBackgroundResource(R.drawable.chat_bt_chat_new);
		((ViewGroup) view.containerLayout.findViewById(R.id.chat_body)).removeAllViews();
		((ViewGroup) view.containerLayout.findViewById(R.id.chat_body)).addView(view.faceGrid);
	}
	/**
	 * Reuses a single popup and refills its nearContacts from recentContacts every time it is
	 * shown.
	 */
	public final void showPopup() {
		if (this.popup == null) {
			this.popup = new ContactListView(parent);
			this.popup.listener = new ChatStarter(this);
		}
		this.popup.nearContacts.removeAllElements();
		for (int i = 0; i < recentContacts.size(); ++i) {
			this.popup.nearContacts.add(recentContacts.elementAt(i));
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.findViewById(R.id.chat).getLayoutParams();
		// Assumes the chat panel is centered on screen, then finds its inner bottom-right corner
		// just above the send button. For example, an 800x480 screen and a 600x400 panel give
		// margins of 100 and 40. endX then starts at 700 and endY at 440, before the paddings and
		// the button height are subtracted.
		int marginLeft = (GlobalCfg.screenW - params.width) / 2;
		int marginTop = (GlobalCfg.screenH - params.height) / 2;
		int endX = marginLeft + params.width;
		int endY = marginTop + params.height;
		endX -= containerLayout.findViewById(R.id.chat).getPaddingRight();
		endY -= containerLayout.findViewById(R.id.chat).getPaddingBottom();
		endY -= containerLayout.findViewById(R.id.chat_Send).getBackground().getIntrinsicHeight();
		endY -= containerLayout.findViewById(R.id.chat_Send).getPaddingBottom()
				+ containerLayout.findViewById(R.id.chat_Send).getPaddingTop();
		View child = popup.containerLayout.getChildAt(0);
		int width = child.getBackground().getIntrinsicWidth();
		int height = child.getBackground().getIntrinsicHeight();
		if (child != null)
			child.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, endX - width, endY - height));
		parent.floatViewManager.show_FloatView(this.popup);
	}
	// chat_bt_gen: the quick-phrase tab
	final void openPhraseTab() {
		showGenTab(this);
	}
	// chat_bt_face: the face tab
	final void openFaceTab() {
		showFaceTab(this);
	}
	public final void setListener(Event listener) {
		this.listener = listener;
	}
	public final void setFormatter(MessageFormatter formatter) {
		this.formatter = formatter;
	}
	/**
	 * The text is URI-encoded so that characters such as & or = in msg cannot break the key=value
	 * format; doMessage decodes it on receipt.
	 */
	public final void sendMessage(String msg) {
		String rawMessage = "6&fromuname=" + GlobalCfg.myself.uName + "&fromuid=" + GlobalCfg.myself.uid + "&text="
				+ Uri.encode(msg) + "&touid=" + this.toUid + "&touname=" + this.toUname + "&type=0";
		GlobalCfg.connCtrl.addMessage(rawMessage);
		if (this.phraseSounds != null) {
			// If msg equals a quick phrase, the sound at the same index is announced with a 605
			// message and also played locally. Only the first match counts, and a phrase without a
			// paired sound sends nothing extra.
			for (int i = 0; i < this.phrases.size(); ++i) {
				if (this.phrases.elementAt(i).equals(msg)) {
					if (this.phraseSounds.size() > i) {
						String soundMessage = "605&fromuid=" + GlobalCfg.myself.uid + "&file="
								+ this.phraseSounds.elementAt(i);
						GlobalCfg.connCtrl.addMessage(soundMessage);
						SoundPlayer soundPlayer = new SoundPlayer(GlobalCfg.activityInstance);
						soundPlayer.play(BitmapUtil.getResourceId(GlobalCfg.activityInstance,
								this.phraseSounds.elementAt(i)), false);
					}
					break;
				}
			}
		}
	}	
	/**
	 * Unlike ChatStarter, this also adds the partner to recent contacts.
	 */
	public final void startChat(String uid, String uname) {
		this.toUid = uid;
		this.toUname = uname;
		updateChatHint();
		addRecentContact(uid, uname);
	}
	/**
	 * Appends every message as given, without filtering or formatting, then scrolls down 60
	 * pixels.
	 */
	public final void showHistory(Vector<ChatMessage> history) {
		for (int i = 0; i < history.size(); ++i) {
			addMessageView(history.elementAt(i));
		}
		this.handler.sendEmptyMessageDelayed(60, 200);
	}
	public final void hideContacts(boolean doSlide) {
		contactsVisible = false;
		containerLayout.findViewById(R.id.chat_contact).setVisibility(View.GONE);
	}
	/**
	 * Sound files pair with phrases by index; null soundFiles leaves every phrase without a sound.
	 */
	public final void setPhrases(String[] phraseTexts, String[] soundFiles) {
		phraseSounds.clear();
		phrases.clear();
		if (soundFiles != null)
			phraseSounds.addAll(Arrays.asList(soundFiles));
		for (int i = 0; i < phraseTexts.length; ++i) {
			phrases.add(phraseTexts[i]);
			TextView tv = new TextView(GlobalCfg.activityInstance);
			tv.setTextColor(Color.parseColor("#325e7a"));
			tv.setText(phraseTexts[i]);
			tv.setTextSize(15);
			tv.setPadding(10, 5, 10, 5);
			phraseList.addView(tv);

			ImageView iv = new ImageView(GlobalCfg.activityInstance);
			iv.setImageBitmap(lineBitmap);
			phraseList.addView(iv);

			tv.setBackgroundResource(R.layout.chat_element_bg);
			tv.setOnClickListener(new QuickPhraseClickListener(this));
		}
	}
	@Override
	public final boolean doMessage(GameMsgParser data) {
		if (data == null)
			return true;
		switch (data.getMsgAction()) {
			case 6: {
				String text = Uri.decode(data.getParameter("text"));
				String uid = data.getParameter("fromuid");
				String uname = data.getParameter("fromuname");
				// Falls back to the uname parameter when fromuname is empty.
				if (uname.equals(""))
					uname = data.getParameter("uname");
				String tuname = data.getParameter("touname");
				String tuid = data.getParameter("touid");
				// Messages whose sender is me are ignored but still reported as handled.
				if (!uid.equals("" + GlobalCfg.myself.uid)) {
					ChatMessage chatmsg = new ChatMessage();
					chatmsg.uName = uname;
					chatmsg.uid = uid;
					chatmsg.toUid = tuid;
					chatmsg.toUname = tuname;
					chatmsg.content = text;
					chatmsg.formattedContent = text;
					// A toUid of at most two characters shows messages from everyone; otherwise
					// only the current partner's messages appear. For example, toUid "0" shows all
					// messages, while toUid "10023" shows only those from uid 10023.
					if (this.toUid.length() <= 2 || uid.equals(this.toUid)) {
						text = formatter.format(text,uname, uid,tuname, tuid);
						chatmsg.formattedContent = text;
						addMessageView(chatmsg);
						handler.sendEmptyMessageDelayed(60, 200);
					} else {
						return false; // 别人发来的: 交给好友列表记下
					}
					// The listener receives one ChatMessage under the key data, carrying both the
					// raw content and the formatted text.
					if (listener != null) {
						Message msg = new Message();
						msg.getData().putSerializable("data",chatmsg);
						listener.doMessage(msg);
					}
				}
				break;
			}
			default:
				return false;
		}

		return true;
	}

	@Override
	public final void onShow() {
		((EditText) this.containerLayout.findViewById(R.id.chat_EditText)).setCursorVisible(true);
		this.containerLayout.findViewById(R.id.chat_EditText).setFocusable(true);
		this.containerLayout.findViewById(R.id.chat_EditText).requestFocus();

	}
	
	@Override
	public final void init() {
		// handler must exist before any tab method runs, because those methods post scroll
		// messages to it.
		handler = new ChatHandler(this);
		View chatLayout = View.inflate(GlobalCfg.activityInstance, R.layout.chat_new, null);
		Activity activity = GlobalCfg.activityInstance;
		InputStream is = activity.getResources().openRawResource
				(SystemUtil.getOrientationResId(activity, R.drawable.chat_bg_new));
		// The background bitmap is decoded only to learn its size, which is used to center the
		// panel. For example, a 600x400 image on an 800x480 screen is placed at (100, 40).
		Bitmap bitmap = BitmapUtil.decodeStream(is);
		chatLayout.setBackgroundResource(R.drawable.chat_bg_new);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, (GlobalCfg.screenW - width)/2, (GlobalCfg.screenH - height)/2);
		containerLayout.addView(chatLayout, params);
		messageList = new LinearLayout(GlobalCfg.activityInstance);
		// messageList and phraseList are given this same params object, which also carries the
		// left margin set below.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		messageList.setLayoutParams(layoutParams);
		layoutParams.leftMargin = 10;
		messageList.setOrientation(LinearLayout.VERTICAL);

		phraseList = new LinearLayout(GlobalCfg.activityInstance);
		phraseList.setLayoutParams(layoutParams);
		phraseList.setOrientation(LinearLayout.VERTICAL);

		faceAdapter = new DrawableGridAdapter(GlobalCfg.activityInstance);
		Drawable[] facesDrawable = SystemUtil.loadFaceDrawables(R.drawable.faces, Const.facePicCountX, Const.facePicCountY);
		faceAdapter.setDrawables(facesDrawable);
		faceAdapter.setPadding(0);
		faceAdapter.useFaceBackground(R.drawable.face_bg);

		faceGrid = new GridView(GlobalCfg.activityInstance);
		faceGrid.setColumnWidth(SystemUtil.getFaceBgSize(R.drawable.face_bg).x);
		faceGrid.setPadding(0, 0, 0, 0);
		// Six columns, each as wide as the face background image.
		faceGrid.setNumColumns(6);

		faceGrid.setStretchMode(GridView.STRETCH_SPACING);
		faceGrid.setVerticalSpacing(3);
		faceGrid.setHorizontalSpacing(3);
		LinearLayout.LayoutParams gridparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		gridparam.setMargins(10, 10, 10, 10);
		faceGrid.setLayoutParams(gridparam);
		faceGrid.setOnItemClickListener(new FaceItemClickListener(this));
		faceGrid.setAdapter(faceAdapter);

		containerLayout.findViewById(R.id.chat_bt_gen).setOnClickListener(new ChatOuterClickListener(this));
		containerLayout.findViewById(R.id.chat_bt_list).setOnClickListener(new HideClickListener(this));
		containerLayout.findViewById(R.id.chat_bt_face).setOnClickListener(new ToggleClickListener(this));
		containerLayout.findViewById(R.id.chat_contact).setOnClickListener(new RefreshClickListener(this));
		containerLayout.findViewById(R.id.chat_Send).setOnClickListener(new SendClickListener(this));
	}
}
