package com.elvalio.itelmobiledialer.util;

/** An emoticon: the text typed for it and the icon shown in its place. */
public final class EmoticonItem
{
	public final String text;
	public final int icon;

	EmoticonItem(String text, int icon)
	{
		this.text = text;
		this.icon = icon;
	}
}
