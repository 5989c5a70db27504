/*
 * Lists device contacts that have a non-empty display name and a phone number, filtered by a
 * search box, and lets the user invite the selected ones by SMS or email. Loading goes through the
 * support LoaderManager. onActivityCreated wires the views and posts a ContactsLoaderStarter.
 * onCreateLoader builds a CursorLoader from the current query, and onLoadFinished and
 * onLoaderReset hand cursors to the adapter. filterContacts restarts loader 0 only when the query
 * really changes. Clicks copy the adapter's selection into the activity and show one of four
 * numbered dialogs.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.util.ListScrollListener;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.Objects;

public final class InviteFriendsFragment extends android.support.v4.app.Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Current filter text, where null means no filter. onCreateLoader overwrites it from the
     * search box whenever that box exists.
     */
    String searchQuery;

    ContactsAdapter contactsAdapter;

    private ListView contactsList = null;
    EditText searchText = null;
    private Handler handler = null;
    private Bundle savedState;
    private ViewGroup rootView = null;

    private String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_ID
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the container's layout params are not
        // applied. The root is kept for the view lookups in onActivityCreated.
        rootView = (ViewGroup) inflater.inflate(R.layout.invite_friends_layout, null);
        // Publishes the application context into a static field of InviteFriendsActivity.
        InviteFriendsActivity.appContext = inflater.getContext().getApplicationContext();
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader cursorLoader) {
        // The adapter gets a null cursor when the loader's data is reset.
        contactsAdapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader cursorLoader, Object data) {
        // The raw LoaderCallbacks type delivers Object, so the result is cast back to the Cursor
        // produced by the CursorLoader.
        Cursor cursor = (Cursor) data;
        contactsAdapter.swapCursor(cursor);
    }

    /**
     * Empty text is turned into null so that "" and null both mean "no filter". The method always
     * returns true. For example, an old query of "ann" with new text "" becomes null, which
     * differs from the old query, so searchQuery is cleared and loader 0 restarts. An old "ann"
     * with new "ann" returns at once.
     */
    public final boolean filterContacts(String newText) {
        String oldQuery = searchQuery;
        if (TextUtils.isEmpty(newText)) {
            newText = null;
        }
        // nothing to do when the filter did not change
        if ((oldQuery == null && newText == null) || (oldQuery != null && oldQuery.equals(newText))) {
            return true;
        }
        searchQuery = newText;
        // restartLoader drops any running loader with id 0 and calls onCreateLoader again, with
        // this fragment as callbacks.
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {

        Uri contentUri;
        // Once the search box exists, its current text replaces searchQuery. The box therefore
        // decides the filter, not the value set by filterContacts.
        if (searchText != null) {
            searchQuery = searchText.getText().toString();

        }
        // An empty query lists all contacts. Otherwise the query is URI-encoded and appended to
        // the filter URI; for example, "jo smith" becomes the path segment jo%20smith.
        if (searchQuery == null || searchQuery.equals("")) {
            contentUri = ContactsContract.Contacts.CONTENT_URI;

        } else {

            contentUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                    Uri.encode(searchQuery));

        }

        // The selection keeps rows whose display name is neither null nor empty and that have a
        // phone number. It uses no selection arguments and sorts by display name in locale-aware
        // ascending order.
        return new android.support.v4.content.CursorLoader(getActivity(), contentUri, projection,

                "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("

                + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("

                + ContactsContract.Contacts.DISPLAY_NAME + " != '' ))", null,

                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, so onCreateView must already have set rootView.
        savedState = savedInstanceState;
        handler = new Handler();

        searchText = (EditText) rootView.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        contactsList = (ListView) rootView.findViewById(android.R.id.list);

        // requireNonNull makes a fragment with no activity fail here straight away with a
        // NullPointerException.
        contactsAdapter = new ContactsAdapter(Objects.requireNonNull((InviteFriendsActivity) getActivity()));

        contactsList.setAdapter(contactsAdapter);

        // The same scroll listener is kept in a static field of InviteFriendsActivity and attached
        // to the list.
        InviteFriendsActivity.scrollListener = new ListScrollListener(contactsAdapter);
        contactsList.setOnScrollListener(InviteFriendsActivity.scrollListener);

        // Both invite buttons route to onClick. The first contact load is then posted to the
        // handler, so it starts after this method returns.
        rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
        rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);

        // load
        handler.post(new ContactsLoaderStarter(this));
    }

    /**
     * Refreshes the activity's selectedContacts from the adapter, then picks a dialog id. With
     * nothing selected it uses 103 for SMS and 104 for email; otherwise it uses 101 and 102. Other
     * view ids show nothing.
     */
    @Override
    public final void onClick(View v) {
        Log.i("Button Pressed", "Button id: " + v.getId());
        ((InviteFriendsActivity) getActivity()).selectedContacts = ((ContactsAdapter) contactsList
                .getAdapter()).getSelectedContacts();
        if (((InviteFriendsActivity) getActivity()).selectedContacts.size() == 0) {
            switch (v.getId()) {
                case R.id.invite_by_sms:
                    ((InviteFriendsActivity) getActivity()).removeDialog(103);
                    ((InviteFriendsActivity) getActivity()).showDialog(103);
                    break;
                case R.id.invite_by_email:
                    ((InviteFriendsActivity) getActivity()).removeDialog(104);
                    ((InviteFriendsActivity) getActivity()).showDialog(104);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.invite_by_sms:
                    ((InviteFriendsActivity) getActivity()).removeDialog(101);
                    ((InviteFriendsActivity) getActivity()).showDialog(101);
                    break;
                case R.id.invite_by_email:
                    ((InviteFriendsActivity) getActivity()).removeDialog(102);
                    ((InviteFriendsActivity) getActivity()).showDialog(102);
                    break;
            }
        }
    }
}
