/*
 * Starts loader 0 with no arguments through the fragment's loader manager, with the fragment as
 * the callbacks; initLoader reuses a loader that already has that id.
 */
package com.elvalio.itelmobiledialer.dialer;

/** Starts loading the invite list's contacts. */
final class ContactsLoaderStarter implements Runnable {

    final InviteFriendsFragment fragment;

    ContactsLoaderStarter(InviteFriendsFragment inviteFriendsFragment) {
        fragment = inviteFriendsFragment;
    }

    public final void run() {
        fragment.getLoaderManager().initLoader(0, null, fragment);
    }
}
