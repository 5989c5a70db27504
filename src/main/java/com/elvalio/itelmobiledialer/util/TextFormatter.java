/*
 * Wraps a note in a spannable text and covers each emoticon string, in Emoticons.emoticonList
 * order, with an ImageSpan of its icon; the characters themselves stay in the text.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/** Shows a note or message with each emoticon's text drawn as its icon. */
public final class TextFormatter
{
	private TextFormatter()
	{
	}

	public static CharSequence format(Context context, String text)
	{
		SpannableStringBuilder formatted = new SpannableStringBuilder(text == null ? "" : text);
		String plain = formatted.toString();
		for (Object entry : Emoticons.emoticonList)
		{
			EmoticonItem item = (EmoticonItem) entry;
			// Each search resumes after the previous match, so ":):)" gets two spans that never
			// overlap.
			for (int at = plain.indexOf(item.text); at >= 0; at = plain.indexOf(item.text, at + item.text.length()))
				formatted.setSpan(new ImageSpan(context, item.icon), at, at + item.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return formatted;
	}
}
