/*
 * Hosts InviteFriendsFragment and turns the ticked contact ids into an SMS or e-mail composer
 * intent. Confirmation dialogs read the size of selectedContacts, and their Invite button builds
 * the intent only when tapped. smsInvite looks up phone numbers through ContactLookup, while
 * emailInvite queries the contacts provider for addresses.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ListScrollListener;
import com.elvalio.itelmobiledialer.util.Utilities;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

/**
 * Invites the contacts ticked in InviteFriendsFragment by SMS or e-mail, through the device's
 * composers. Dialogs: 101/102 ask to invite by SMS/e-mail, 103/104 say no contact is ticked.
 */
public class InviteFriendsActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Static, so ContactsAdapter can read them during binding without a reference to this
     * activity.
     */
    static Context appContext;
    static ListScrollListener scrollListener;

    /**
     * Read for the count in the confirm text and iterated by both invite builders.
     */
    ArrayList<String> selectedContacts = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after a restore the fragment manager
        // brings back the old one, and adding again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InviteFriendsFragment()).commit();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 101:
            case 102:
                // 101 and 102 share one builder; the flag picks both the message and the composer.
                final boolean sms = id == 101;
                // The ticked count is formatted into the confirmation string.
                return builder.setMessage(getString(sms ? R.string.invite_sms_confirm : R.string.invite_email_confirm, selectedContacts.size()))
                        .setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The intent is built at tap time, so it uses the list as it is
                                // when Invite is pressed.
                                startActivity(sms ? smsInvite() : emailInvite());
                            }
                        }).setNegativeButton(android.R.string.cancel, null).create();
            case 103:
            case 104:
                return builder.setMessage(id == 103 ? R.string.invite_none_sms : R.string.invite_none_email)
                        .setPositiveButton(android.R.string.ok, null).create();
        }
        // Any other id gets no dialog.
        return null;
    }

    /** The SMS composer, to the first number of each ticked contact. */
    private Intent smsInvite() {
        ArrayList<String> numbers = new ArrayList<String>();
        for (String id : selectedContacts) {
            // Only index 0 of each contact's phone numbers is used.
            numbers.add((String) ContactLookup.getPhoneNumbers(this, id).get(0));
        }
        // Numbers are joined with semicolons into one smsto URI; two contacts give smsto:111;222.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utilities.join(";", numbers.toArray(new String[0]))));
        return intent.putExtra("sms_body", getString(R.string.invite_text));
    }

    /** The e-mail composer, to the first address of each ticked contact that has one. */
    private Intent emailInvite() {
        ArrayList<String> addresses = new ArrayList<String>();
        for (String id : selectedContacts) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS },
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
            // Only the first address row is taken; a contact with none adds nothing.
            if (cursor.moveToFirst()) {
                addresses.add(cursor.getString(0));
            }
            // Each query's cursor is closed before the next contact is queried.
            cursor.close();
        }
        // Addresses are joined with commas into one mailto URI; a, b gives mailto:a,b.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Utilities.join(",", addresses.toArray(new String[0]))));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
        return intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text));
    }
}
