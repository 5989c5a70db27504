package com.elvalio.itelmobiledialer.util;

import android.content.Context;

/**
 * Small text and size helpers shared by the chat and the call log.
 */
public final class Utilities
{
	private Utilities()
	{
	}

	/** Joins the parts with the separator: join(";", {"1", "2"}) gives "1;2". */
	public static String join(String separator, String[] parts)
	{
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				joined.append(separator);
			joined.append(parts[i]);
		}
		return joined.toString();
	}

	/** The width of an image shown in a chat row: half the screen's width. */
	public static int getImageWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	/** Seconds as "m:ss", or "h:mm:ss" from one hour: 125 gives "2:05". */
	public static CharSequence formatDuration(long seconds)
	{
		if (seconds >= 3600)
			return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/** A callthrough call is billed by the started minute: 61 seconds gives "2 min". */
	public static CharSequence formatCallthroughDuration(long seconds)
	{
		return ((seconds + 59) / 60) + " min";
	}
}
