package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * The activity that shows a contact's details for the phone book lists.
 */
public interface PhoneBookDetailsHost
{
	/** data holds the contact's "_id" (long) and "name". */
	void showDetails(Bundle data);
}
