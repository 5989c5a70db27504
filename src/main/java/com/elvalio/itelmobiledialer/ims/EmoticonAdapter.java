/*
 * Grid adapter over an array of drawable ids: each cell is an ImageView showing one icon, and a
 * tap hands the cell's position to the activity's insertEmoticon.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The emoticon pad: a tap on an icon adds its text to the message. */
final class EmoticonAdapter extends BaseAdapter {
	final SendMessageActivity activity;
	final int[] icons;

	EmoticonAdapter(SendMessageActivity activity, int[] icons) {
		this.activity = activity;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is cast to ImageView, so the grid must only hand back views this adapter
		// made.
		ImageView view = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		view.setImageResource(icons[position]);
		// The listener is replaced on each bind, so a recycled cell reports its new position, not
		// the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.insertEmoticon(position);
			}
		});
		return view;
	}
}
