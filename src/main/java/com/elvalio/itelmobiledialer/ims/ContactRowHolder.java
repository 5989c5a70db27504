package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one people picker row. */
final class ContactRowHolder {
	TextView name;
	ImageView state;
	TextView status;
	TextView notification;
	ImageView contactImage;
	CheckBox checkBox;
}
