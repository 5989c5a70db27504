/*
 * Tests the IM status page and presence, with native graphics. account starts a local upload
 * server and saves matching credentials and the picture URL before each test, and stop shuts the
 * server down afterwards. openStatusPage launches the app, allows 500 ms to register and shows the
 * IM tab's status page. editNote answers the note dialog, and pick presses upload and answers the
 * chooser. picture writes an 8x8 red PNG, and pixel reads the owner image's corner pixel.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.stubs.UploadStandIn;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresenceTest
{
	UploadStandIn server;
	SharedPreferences prefs;
	RootActivity root;
	IMSFragmentActivity ims;

	@Before
	public void account() throws Exception
	{
		server = UploadStandIn.start();
		// The network account and the saved credentials match, so launching registers. A test that
		// overwrites the password prevents this.
		NetworkStandIn.accounts.put("5551234", "secret");
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0);
		prefs.edit().putString("username", "5551234").putString("password", "secret").putString("profile_picture_url", server.url()).commit();
	}

	@After
	public void stop()
	{
		server.stop();
	}

	/** Starts the app and opens the IM tab's status page. */
	void openStatusPage()
	{
		root = Device.launch();
		Device.pass(500); // registered
		root.getTabHost().setCurrentTabByTag("ims");
		Device.idle();
		ims = (IMSFragmentActivity) root.getCurrentActivity();
		// rightTab shows the status page whose views the view helper looks up.
		ims.rightTab.performClick();
		Device.idle();
	}

	<T> T view(int id)
	{
		// The cast is unchecked: the caller's declared type chooses the view class, and a mismatch
		// fails only where the result is used.
		return (T) ims.findViewById(id);
	}

	void editNote(String note, int button)
	{
		ims.findViewById(R.id.ims_status_layout).performClick();
		// The latest alert dialog is the note editor this click just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(note);
		dialog.getButton(button).performClick();
		Device.idle();
	}

	@Test
	public void stateNoteAndPictureAreChosenPublishedAndShown() throws Exception
	{
		openStatusPage();
		CheckedTextView available = view(R.id.ims_status_available_chek), busy = view(R.id.ims_status_busy_chek);
		TextView state = view(R.id.ims_status_current_state);
		available.performClick();
		busy.performClick();
		Device.idle();
		// Only the last state clicked stays checked: busy replaces available.
		assertTrue(busy.isChecked() && !available.isChecked());
		assertEquals("Busy", state.getText().toString());
		// Index 2 is the right-hand compound drawable, the state's icon.
		assertNotNull(state.getCompoundDrawables()[2]);
		assertEquals("busy", prefs.getString("presence_status", ""));

		editNote("At work", AlertDialog.BUTTON_POSITIVE);
		// The negative button discards "Gone", so "At work" remains the shown, saved and published
		// note.
		editNote("Gone", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("At work", ((TextView) view(R.id.ims_status_textview)).getText().toString());
		assertEquals("At work", prefs.getString("presence_note", ""));
		// Presence is published as a state-and-note pair under the account's number.
		assertArrayEquals(new String[] { "busy", "At work" }, NetworkStandIn.get().presence.get("5551234"));
		assertEquals("Status posted", ShadowToast.getTextOfLatestToast());

		File picture = picture();
		pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Up to 100 rounds of idle plus 50 ms wait for decoding and upload to show the red
		// picture.
		for (int i = 0; i < 100 && pixel() != Color.RED; i++)
			settle();
		assertEquals(Color.RED, pixel());
		// The server receives the file's exact bytes under the account's number.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.pictures.get("5551234"));
		pick(Activity.RESULT_CANCELED, null);
		assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());
		// Reopening the page shows the saved picture and busy state again.
		openStatusPage();
		assertEquals(Color.RED, pixel());
		assertTrue(((CheckedTextView) view(R.id.ims_status_busy_chek)).isChecked());
		assertArrayEquals(new String[] { "busy", "At work" }, NetworkStandIn.get().presence.get("5551234"));
	}

	@Test
	public void contactsPresenceReachesTheImContacts()
	{
		Device.launch();
		ContactManager contacts = ContactManager.getInstance(RuntimeEnvironment.getApplication());
		NetworkStandIn.get().setPresence("555-0000", "away", "Lunch");
		Device.pass(500);
		// The dashed number is matched as 5550000. away gives presence 3 and online 1, while
		// closed gives presence 4 and online 0.
		assertEquals(3, contacts.getPresence("5550000"));
		assertEquals(1, contacts.getOnlineStatus("5550000"));
		NetworkStandIn.get().setPresence("5550000", "closed", "");
		Device.pass(500);
		assertEquals(4, contacts.getPresence("5550000"));
		assertEquals(0, contacts.getOnlineStatus("5550000"));
	}

	@Test
	public void uploadProblemsAreToldAndKeepNothing() throws Exception
	{
		// A wrong password makes the upload fail and also keeps the app from registering.
		prefs.edit().putString("password", "wrong").commit();
		openStatusPage();
		pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++)
			settle();
		assertEquals("The picture could not be uploaded", ShadowToast.getTextOfLatestToast());
		assertTrue(server.pictures.isEmpty());
		((CheckedTextView) view(R.id.ims_status_busy_chek)).performClick();
		Device.idle();
		assertTrue(NetworkStandIn.get().presence.isEmpty()); // not registered
		// No profile picture file is left behind after the failed upload.
		assertFalse(ProfilePicHelper.getProfilePicFile(ims, null).exists());

		// This content URI has no file path behind it, so the path cannot be resolved.
		pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("Selected file path could not be resolved", ShadowToast.getTextOfLatestToast());

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertTrue(pictures.delete());
		Files.createSymbolicLink(pictures.toPath(), new File("/proc").toPath()); // no camera file can be made there
		// With no camera file possible, cancelling still gives the "no image" toast.
		pick(Activity.RESULT_CANCELED, null);
		assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the upload button and answers the chooser. */
	void pick(int result, Intent data)
	{
		ims.findViewById(R.id.upload_image).performClick();
		// Device.answer delivers result and data to the ims tab as the chooser's answer.
		Device.answer(root, "ims", result, data);
	}

	File picture() throws Exception
	{
		File file = new File(ims.getCacheDir(), "red.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the decoded pixel is exactly Color.RED.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	int pixel()
	{
		// The owner image is read as a BitmapDrawable, and pixel 0,0 is compared with Color.RED.
		return ((BitmapDrawable) ((ImageView) view(R.id.ownerImage)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	static void settle() throws InterruptedException
	{
		Device.idle();
		// The sleep gives background threads time to progress between runs of the main looper.
		Thread.sleep(50);
	}
}
