package com.elvalio.itelmobiledialer.ims;

/** After a larger load: keeps the message that was on top in view. */
final class ScrollAfterLoadRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollAfterLoadRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(activity.firstVisible);
	}
}
