/*
 * Shows a popup of copy, delete and forward actions for one chat message stored in IMDatabase. The
 * message id is read from the tag of contentView, which must hold an integer as text before any
 * button is pressed. Copy puts the message text on the clipboard. Delete removes the message and
 * sends a local updateChatPanel broadcast. Forward opens IMSPeopleSelectionActivity with the text.
 * Each action dismisses the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

public final class MessageOptionsPopup extends PopupWindow {
	public Button copyButton;
	public Button deleteButton;
	public Button forwardButton;

	public View contentView;

	IMDatabase database;

	public Context context;

	public MessageOptionsPopup(Context context) {
		super(context);
		this.context = context;

		contentView = LayoutInflater.from(this.context).inflate(R.layout.ims_popup_options_layout, null);
		setContentView(contentView);

		database = IMDatabase.getInstance(this.context);

		copyButton = (Button) contentView.findViewById(R.id.im_popup_me_copy_textview);
		deleteButton = (Button) contentView.findViewById(R.id.im_popup_me_delete_textview);
		forwardButton = (Button) contentView.findViewById(R.id.im_popup_me_forward_textview);

		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

		// Touches outside the popup are delivered to it, and it takes focus, so those touches and
		// the back key can dismiss it.
		setOutsideTouchable(true);
		setFocusable(true);

		// A background drawable is set because on some platform versions PopupWindow needs one for
		// outside touches and back to dismiss it.
		setBackgroundDrawable(new BitmapDrawable());

		copyButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The tag is parsed as an integer id; a null or non-numeric tag makes this throw.
				Integer _id = Integer.parseInt(contentView.getTag().toString());
				IMDatabase.IMMessage message = database.getAMessage(_id);

				// From API 11 on, the content ClipboardManager takes labeled ClipData; older
				// versions use the text ClipboardManager with plain text.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) MessageOptionsPopup.this.context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Msg", message.message);
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) MessageOptionsPopup.this.context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(message.message);
				}

				dismiss();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer _id = Integer.parseInt(contentView.getTag().toString());
				database.deleteMessage(_id);

				Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
				// The updateChatPanel extra marks this broadcast so listeners can refresh the chat
				// panel after the delete.
				intent.putExtra("updateChatPanel", new String[0]);

				LocalBroadcastManager.getInstance(MessageOptionsPopup.this.context).sendBroadcast(intent);

				dismiss();
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer _id = Integer.parseInt(contentView.getTag().toString());
				IMDatabase.IMMessage message = database.getAMessage(_id);
				// Forwarding passes only the message text, under the "message" extra, to the
				// people-selection screen.
				Intent intent = new Intent(MessageOptionsPopup.this.context, IMSPeopleSelectionActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("message", message.message);
				MessageOptionsPopup.this.context.startActivity(intent);
				dismiss();
			}
		});
	}
}
