/*
 * Relays each finished edit of a search field to the invite fragment, which filters its contacts
 * by the whole current text.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the invite list by the typed text. */
final class SearchTextWatcher implements TextWatcher {

    final InviteFriendsFragment fragment;

    SearchTextWatcher(InviteFriendsFragment inviteFriendsFragment) {
        fragment = inviteFriendsFragment;
    }

    /**
     * Only the after-change callback acts, so the filter runs once per edit with the full text.
     */
    public final void afterTextChanged(Editable s) {
        fragment.filterContacts(s.toString());
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
