/*
 * When posted after a send, scrolls the message list to its last row, the newest message.
 */
package com.elvalio.itelmobiledialer.ims;

/** After a send: shows the newest message. */
final class ScrollAfterSendRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollAfterSendRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
	}
}
