package com.elvalio.itelmobiledialer.ims;

/** After a load that brought nothing more: shows the oldest message. */
final class ScrollAfterFullLoadRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollAfterFullLoadRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(0);
	}
}
