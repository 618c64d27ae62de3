/*
 * Floating contact picker with a nearby tab and a friend tab, each drawn as a column of clickable
 * name rows separated by a line image. Opening the friend tab with no friends loaded shows a
 * spinner and sends request 127. The reply reaches doMessage, which rebuilds friendContacts and
 * redraws if that tab is still open. mode is shared with ContactItemClickListener, which uses it
 * to decide which vector a clicked row's index points into.
 */
package com.jallatro.module.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatro.core.Event;
import com.jallatro.core.FloatView;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;
import com.jallatro.storage.SystemUtil;

import java.util.Vector;

public final class ContactListView extends FloatView {

    /**
     * Contacts listed in mode 0, each a ContactInfo; a row's tag is its index here.
     */
    Vector nearContacts = new Vector();

    /**
     * Friend contacts for mode 1, replaced in full by each action 127 reply.
     */
    Vector friendContacts = new Vector();

    /**
     * 0 means the nearby tab is showing, 1 the friend tab; set by showNearContacts and
     * showFriendContacts.
     */
    int mode = 0;

    /**
     * One listener shared by every row; it tells rows apart by their Integer tag.
     */
    View.OnClickListener itemClickListener = new ContactItemClickListener(this);

    /**
     * Separator image decoded once in the constructor and set on the ImageView added after each
     * row.
     */
    Bitmap lineBitmap;

    /**
     * Resolves the img sources in row text, such as chat_contact_online, into drawables.
     */
    Html.ImageGetter imageGetter = new EmojiImageGetter(this);

    /**
     * Receives the chosen contact; while it is null, row clicks do nothing.
     */
    Event listener;

    public ContactListView(ShowView view) {
        super(view);
        // 分隔条
        lineBitmap = BitmapUtil.decodeStream(GlobalCfg.activityInstance
                .getResources().openRawResource(SystemUtil.getOrientationResId(GlobalCfg.activityInstance,R.drawable.chat_contact_line)));
    }

    @Override
    public final boolean doMessage(GameMsgParser message) {
        // Returns false for any action other than 127, and true for action 127 or a null message.
        boolean ret = true;
        if (message != null) {
            switch (message.getMsgAction()) {
	            case 127: {
		            // Entry i is read from the parameters u<i>_id, u<i>_name and u<i>_On, counting
		            // from 1, so ucount 2 reads the u1_ and u2_ parameters. A u<i>_On value of 1
		            // means online.
		            friendContacts.removeAllElements();
		            int count = message.getParameterInt("ucount");
		            for (int i = 0; i < count; i++) {
			            ContactInfo info = new ContactInfo();
			            info.uid = message.getParameter("u" + (i + 1) + "_id");
			            info.name = message.getParameter("u" + (i + 1)
					            + "_name");
			            info
					            .online = (message.getParameterInt("u" + (i + 1)
                                    + "_On") == 1);
			            // Each online friend is inserted at the front, so online entries end up in
			            // reverse reply order, ahead of offline ones kept in reply order. Replies
			            // A on, B off, C on give C, A, B.
			            if (info.online) {
				            friendContacts.insertElementAt(info, 0);
			            } else {
				            friendContacts.add( info);
			            }
		            }
		            // Redraws only when the friend tab is open and the reply had entries; an empty
		            // reply leaves the loading spinner showing.
		            if (mode == 1 && friendContacts.size() > 0) {
			            showFriendContacts();
		            }
		            break;
	            }
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    @Override
    public final void init() {
        View view = View.inflate(GlobalCfg.activityInstance,
                R.layout.chat_contact, null);
        // The tab buttons are looked up in containerLayout, so the inflated layout must be added
        // before the listeners are attached.
        containerLayout.addView(view);

        containerLayout.findViewById(R.id.chat_contact_bt_near)
                .setOnClickListener(new NearTabClickListener(this));
        containerLayout.findViewById(R.id.chat_contact_bt_friend)
                .setOnClickListener(new FriendTabClickListener(this));

    }

    @Override
    public final ViewGroup onCreateContainer() {
        // Returns a full-size AbsoluteLayout placed at 0,0.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(
                GlobalCfg.activityInstance);
        absoluteLayout.setLayoutParams(params);
        return absoluteLayout;
    }

    @Override
    public final void onShow() {
        // Every show starts on the nearby tab, whatever tab was open before.
        showNearContacts();
    }

    final void showNearContacts() {
        // mode is set before the rows are built, so any row click resolves its index against
        // nearContacts.
        mode = 0;
        containerLayout.findViewById(R.id.chat_contact_bt_near)
                .setBackgroundResource(R.drawable.chat_contact_bt_near_pressed);
        containerLayout.findViewById(R.id.chat_contact_bt_friend)
                .setBackgroundResource(R.drawable.chat_contact_bt_friend);

        ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                .removeAllViews();
        TextView row;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < nearContacts.size(); i++) {
            row = new TextView(GlobalCfg.activityInstance);
            row.setTextColor(Color.parseColor("#325e7a"));
            // The name is HTML-escaped, so characters such as < in a name show as text;
            // imageGetter resolves the leading img tag.
            row.setText(Html.fromHtml("<img src=\"chat_contact_online\"/>  "
                    + TextUtils.htmlEncode(((ContactInfo) nearContacts.elementAt(i))
                    .name), imageGetter, null));
            row.setPadding(10, 5, 10, 5);
            ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                    .addView(row, params);
            row.setBackgroundResource(R.layout.chat_element_bg);
            // The tag is the index into nearContacts that ContactItemClickListener reads back.
            row
                    .setTag(Integer.valueOf(i));
            row.setOnClickListener(itemClickListener);

            // 加入线条
            ImageView line = new ImageView(GlobalCfg.activityInstance);
            line.setImageBitmap(lineBitmap);
            ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                    .addView(line);
        }
    }

    final void showFriendContacts() {
        mode = 1;
        containerLayout.findViewById(R.id.chat_contact_bt_near)
                .setBackgroundResource(R.drawable.chat_contact_bt_near);
        containerLayout.findViewById(R.id.chat_contact_bt_friend)
                .setBackgroundResource(R.drawable.chat_contact_bt_friend_pressed);

        ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                .removeAllViews();
        // With no friends loaded, a spinner is shown and request 127 is sent. The loop below then
        // adds no rows. Each visit to the tab with an empty list sends another request.
        if (friendContacts.size() == 0) {
            // Show Loading
            ProgressBar bar = new ProgressBar(GlobalCfg.activityInstance);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            bar.setLayoutParams(params);
            bar.setIndeterminateDrawable(GlobalCfg.activityInstance
                    .getResources().getDrawable(R.layout.alert_progress_style));
            ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                    .addView(bar);

            // 请求好友列表
            GlobalCfg.getConnCtrl().addMessage(
                    "127&type=3&start=0");
        }
        TextView row;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < friendContacts.size(); i++) {
            row = new TextView(GlobalCfg.activityInstance);
            row.setTextColor(Color.parseColor("#325e7a"));
            // Online friends get the chat_contact_online icon and offline ones
            // chat_contact_online_dis, both resolved by imageGetter.
            if (((ContactInfo) friendContacts.elementAt(i)).online) {
                row
                        .setText(Html
                                .fromHtml(
                                        "<img src=\"chat_contact_online\"/>  "
                                                + TextUtils.htmlEncode(((ContactInfo) friendContacts
                                                .elementAt(i)).name),
                                        imageGetter, null));
            } else {
                row
                        .setText(Html
                                .fromHtml(
                                        "<img src=\"chat_contact_online_dis\"/>  "
                                                + TextUtils.htmlEncode(((ContactInfo) friendContacts
                                                .elementAt(i)).name),
                                        imageGetter, null));
            }
            row.setPadding(10, 5, 10, 5);
            ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                    .addView(row, params);
            row.setBackgroundResource(R.layout.chat_element_bg);
            row
                    .setTag(Integer.valueOf(i));
            row.setOnClickListener(itemClickListener);

            // 加入线条
            ImageView line = new ImageView(GlobalCfg.activityInstance);
            line.setImageBitmap(lineBitmap);
            ((ViewGroup) containerLayout.findViewById(R.id.chat_contact_body))
                    .addView(line);
        }

    }
}
