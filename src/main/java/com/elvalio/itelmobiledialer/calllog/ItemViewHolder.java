package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one call-log row, kept as the row view's tag; itemId is the row's calllog _id.
 */
final class ItemViewHolder
{
	CheckBox selectBox;
	LinearLayout logItem;
	LinearLayout headerLayout;
	TextView headerText;
	TextView nameView;
	TextView numberView;
	TextView timeView;
	TextView durationView;
	ImageView typeIcon;
	ImageView contactImage;
	boolean showHeader;
	long itemId;
}
