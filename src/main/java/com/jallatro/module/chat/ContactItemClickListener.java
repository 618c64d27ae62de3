/*
 * Turns a click on a contact row into a Message carrying that contact's uid and uname. It delivers
 * the message to the list's listener and then calls remove on the list.
 */
package com.jallatro.module.chat;

import android.os.Message;
import android.view.View;

final class ContactItemClickListener implements View.OnClickListener {

    final ContactListView contactList;

    ContactItemClickListener(ContactListView contactList) {
        this.contactList = contactList;
    }

    @Override
    public final void onClick(View v) {
        Message message = new Message();
        // The row's tag is its index into the vector the current mode shows. Mode 0 uses
        // nearContacts and mode 1 uses friendContacts. A tag of -1 or a null listener makes the
        // click do nothing.
        int pos = ((Integer) v.getTag()).intValue();
        if (pos != -1 && contactList.listener != null) {
            // For a mode other than 0 or 1, the message is still delivered but carries no uid or
            // uname.
            if (contactList.mode == 0) {
                message.getData()
                        .putString("uid",((ContactInfo) contactList.nearContacts.elementAt(pos)).uid);
                message.getData()
                        .putString("uname",((ContactInfo) contactList.nearContacts.elementAt(pos)).name);
            } else if (contactList.mode == 1) {
                message.getData()
                        .putString("uid",((ContactInfo) contactList.friendContacts.elementAt(pos)).uid);
                message.getData()
                        .putString("uname",((ContactInfo) contactList.friendContacts.elementAt(pos)).name);
            }
            contactList.listener.doMessage(message);
            contactList.remove();
        }
    }
}
