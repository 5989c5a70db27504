/*
 * Binds contact cursor rows into the invite list and keeps the ticks as contact ids apart from the
 * cursor. bindView tags each row with its id and ticks it if that id is selected. onClick reads
 * the tag back to toggle the id, and getSelectedContacts hands the caller a copy, so later taps do
 * not change a list already taken.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

/** The invite list's rows (photo, name, tick); a tap on a row ticks or unticks the contact. */
final class ContactsAdapter extends android.support.v4.widget.CursorAdapter implements View.OnClickListener {

    /** The ticked contacts' ids, in the order they were ticked; kept while the search changes. */
    private final ArrayList<String> selected = new ArrayList<String>();

    ContactsAdapter(InviteFriendsActivity activity) {
        // Starts with no cursor and with auto-requery off; rows appear only once a cursor is
        // supplied.
        super(activity, null, false);
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.invite_friends_row, parent, false);
        // The adapter itself listens on every inflated row; a recycled row keeps the listener, so
        // it is set once here and not in bindView.
        row.setOnClickListener(this);
        return row;
    }

    public final void bindView(View row, Context context, Cursor cursor) {
        // This code expects column 0 to be the contact id, column 1 the display name and column 2
        // a photo column that is only tested for null.
        String id = cursor.getString(0);
        row.setTag(id);
        ((TextView) row.findViewById(R.id.contact_name)).setText(cursor.getString(1));
        ((CheckBox) row.findViewById(R.id.contact_check)).setChecked(selected.contains(id));
        Bitmap photo = null;
        // The photo lookup is skipped while the list flings, leaving the placeholder; column 0 is
        // read again, as a long, for the lookup.
        if (!cursor.isNull(2) && !InviteFriendsActivity.scrollListener.flinging) {
            photo = ContactLookup.getContactPhoto(InviteFriendsActivity.appContext, cursor.getLong(0));
        }
        ImageView photoView = (ImageView) row.findViewById(R.id.contact_photo);
        // The placeholder is set explicitly because a recycled row may still show another
        // contact's photo.
        if (photo == null) {
            photoView.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            photoView.setImageBitmap(photo);
        }
    }

    public final void onClick(View row) {
        String id = (String) row.getTag();
        // remove returns false when the id was not ticked, so one call both unticks and detects
        // the add case; tapping id 7 twice adds it, then removes it.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        ((CheckBox) row.findViewById(R.id.contact_check)).setChecked(selected.contains(id));
    }

    ArrayList<String> getSelectedContacts() {
        return new ArrayList<String>(selected);
    }
}
