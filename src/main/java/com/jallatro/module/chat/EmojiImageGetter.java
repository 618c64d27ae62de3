/*
 * Turns an img source name coming from Html.fromHtml into a drawable. The name is looked up as a
 * resource through BitmapUtil.getResourceId, and the drawable is sized to its intrinsic width and
 * height.
 */
package com.jallatro.module.chat;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.BitmapUtil;

/**
 * 表情渲染器
 */
final class EmojiImageGetter implements Html.ImageGetter {

    final ContactListView contactList;

    EmojiImageGetter(ContactListView contactList) {
        this.contactList = contactList;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable = null;
        try {
            int id = BitmapUtil.getResourceId(GlobalCfg.activityInstance, source);
            drawable = GlobalCfg.activityInstance.getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
            drawable = null;
        }
        return drawable;
    }
}
