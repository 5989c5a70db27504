package com.elvalio.itelmobiledialer.util;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;
import java.util.List;

/** The emoticons that notes and messages can hold, in the order of the emoticon pad. */
public final class Emoticons
{
	public static final int[] emoticonIcons = { R.drawable.emo_smile, R.drawable.emo_sad, R.drawable.emo_wink, R.drawable.emo_laugh };

	public static final List emoticonList = new ArrayList();

	static
	{
		String[] texts = { ":)", ":(", ";)", ":D" };
		for (int i = 0; i < texts.length; i++)
			emoticonList.add(new EmoticonItem(texts[i], emoticonIcons[i]));
	}

	private Emoticons()
	{
	}
}
