package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the tone of a key of the in-call pad: 0 to 9 for the digits, 10 for star and 11 for hash
 * (ToneGenerator's TONE_DTMF_ numbers).
 */
public final class DtmfTonePlayer
{
	private final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

	public void play(int tone)
	{
		generator.startTone(tone, 150);
	}
}
