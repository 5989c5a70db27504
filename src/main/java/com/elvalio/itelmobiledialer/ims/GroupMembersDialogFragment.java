/*
 * Builds a list dialog for a group: newInstance packs the member numbers and the group name into
 * the arguments, and onCreateDialog turns each number into its contact name, or keeps the number,
 * under the group name as title.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.itelmobiledialer.util.ContactLookup;

/** Lists a group's members by contact name, or by number when the phone has no name. */
public final class GroupMembersDialogFragment extends DialogFragment {
	static GroupMembersDialogFragment newInstance(String[] numbers, String groupName, String groupId) {
		GroupMembersDialogFragment fragment = new GroupMembersDialogFragment();
		Bundle args = new Bundle();
		args.putStringArray("numbers", numbers);
		args.putString("groupname", groupName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] numbers = getArguments().getStringArray("numbers");
		String[] names = new String[numbers.length];
		// Names keep the numbers' order; two numbers with only the first in contacts give that
		// contact's name, then the raw second number.
		for (int i = 0; i < numbers.length; i++) {
			String name = ContactLookup.getContactName(getActivity(), numbers[i]);
			names[i] = name == null ? numbers[i] : name;
		}
		// No item listener is given, so the rows only display names and no tap on them is handled
		// here.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("groupname")).setItems(names, null).create();
	}
}
