/*
 * A click switches the contact list to the nearby tab and rebuilds its rows from nearContacts.
 */
package com.jallatro.module.chat;

import android.view.View;

final class NearTabClickListener implements View.OnClickListener {

    final ContactListView contactList;

    NearTabClickListener(ContactListView contactList) {
        this.contactList = contactList;
    }

    @Override
    public final void onClick(View v) {
        contactList.showNearContacts();
    }
}
