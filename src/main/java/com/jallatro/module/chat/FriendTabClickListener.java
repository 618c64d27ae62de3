/*
 * A click switches the contact list to the friend tab, which requests the friend list when none is
 * loaded.
 */
package com.jallatro.module.chat;

import android.view.View;

final class FriendTabClickListener implements View.OnClickListener {

    final ContactListView contactList;

    FriendTabClickListener(ContactListView contactList) {
        this.contactList = contactList;
    }

    @Override
    public final void onClick(View v) {
        contactList.showFriendContacts();
    }
}
