/*
 * Tests the invite-friends screen under Robolectric. open seeds three contacts in the contacts
 * provider, launches the app and reaches the screen through the more tab. rows types a search,
 * waits for the list's loader and reads the names shown. tick clicks the row for a name under a
 * search, and invite presses an invite button, confirms the dialog and returns its message. The
 * tests check the search filter, the messages shown when nothing is picked, and the SENDTO intents
 * built from ticked contacts.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.stubs.ContactsStandInProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    private InviteFriendsActivity open() {
        ContactsStandInProvider contacts = Device.contacts();
        contacts.addEmail(contacts.addContact("Bob Stone", false, "5550000"), "bob@example.com");
        contacts.addContact("Carl Anders", false, "4420123");
        // Only Bob and Ann get e-mail addresses, so Carl can never appear in a mailto list.
        contacts.addEmail(contacts.addContact("Ann Lee", true, "5551234", "5559876"), "ann@example.com");
        // Cell 2 is the invite cell, in the numbering that MorePageTest.tap documents.
        return MorePageTest.open(Device.launch(), 2, InviteFriendsActivity.class);
    }

    /** The names the list shows once its loader has delivered. */
    private static List<String> rows(InviteFriendsActivity invite, String search) throws Exception {
        ((TextView) invite.findViewById(R.id.searchText)).setText(search);
        ListView list = (ListView) invite.findViewById(android.R.id.list);
        // Thirty rounds of passing 50 ms on the device and sleeping 20 ms give the background
        // loader real time to run and its result time to reach the list.
        for (int i = 0; i < 30; i++) {
            Device.pass(50);
            Thread.sleep(20);
        }
        List<String> names = new ArrayList<String>();
        // Only laid-out children are read, so the result holds the rows currently on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    private static void tick(InviteFriendsActivity invite, String name, String search) throws Exception {
        // The row is looked up under the same search that was typed, so its index matches the
        // filtered list the click is made on.
        int row = rows(invite, search).indexOf(name);
        ((ListView) invite.findViewById(android.R.id.list)).getChildAt(row).performClick();
    }

    /** Taps the invite button, then the dialog's first button; gives the dialog's message. */
    private static String invite(InviteFriendsActivity invite, int button) {
        // button is the view id of either invite button; the dialog fetched next is the one this
        // click opened.
        invite.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message is read before pressing the positive button. That press either starts the
        // invite intent or just closes the notice, and idle runs whatever the click queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        return message;
    }

    @Test
    public void allContactsShowAndTheSearchFindsNamesByTheirWords() throws Exception {
        InviteFriendsActivity invite = open();
        // Names come out alphabetically: Ann, Bob, Carl. The search "an" keeps Ann Lee and Carl
        // Anders (through Anders) and drops Bob Stone.
        assertEquals("[Ann Lee, Bob Stone, Carl Anders]", rows(invite, "").toString());
        assertEquals("[Ann Lee, Carl Anders]", rows(invite, "an").toString());
    }

    @Test
    public void invitingNobodySaysNoContactIsSelected() throws Exception {
        InviteFriendsActivity invite = open();
        // The list is loaded first, so the buttons act on a filled screen with nothing ticked.
        rows(invite, "");
        assertEquals("No contact is selected. Tick the friends to invite by SMS.", invite(invite, R.id.invite_by_sms));
        assertEquals("No contact is selected. Tick the friends to invite by e-mail.", invite(invite, R.id.invite_by_email));
        // Neither "no contact" notice starts any activity.
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void tickedFriendsAreInvitedBySmsAndEmail() throws Exception {
        InviteFriendsActivity invite = open();
        // Bob is ticked while "bo" filters the list, and Ann's earlier tick survives that
        // filtering, since both are invited.
        tick(invite, "Ann Lee", "");
        tick(invite, "Bob Stone", "bo");
        assertEquals("Invite 2 friends by SMS?", invite(invite, R.id.invite_by_sms));
        Intent sms = shadowOf(invite).getNextStartedActivity();
        // SMS recipients follow tick order, Ann then Bob, joined by ";". Ann's first number,
        // 5551234, is the one used.
        assertEquals(Intent.ACTION_SENDTO + " smsto:5551234;5550000", sms.getAction() + " " + sms.getData());
        assertEquals("Join me on Mobile Dialer for calls and chat over the internet.", sms.getStringExtra("sms_body"));
        invite(invite, R.id.invite_by_email);
        Intent mail = shadowOf(invite).getNextStartedActivity();
        // E-mail recipients use the same order but are joined by ",".
        assertEquals(Intent.ACTION_SENDTO + " mailto:ann@example.com,bob@example.com", mail.getAction() + " " + mail.getData());
        // The e-mail body carries the same invitation text as the SMS body.
        assertEquals(sms.getStringExtra("sms_body"), mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
