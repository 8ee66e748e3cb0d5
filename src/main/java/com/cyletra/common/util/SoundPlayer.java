package com.cyletra.common.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sounds from raw resources.
 */
public class SoundPlayer {

	/** Plays the raw resource once and releases the player when it ends. */
	public static void play(Context context, int resId) {
		MediaPlayer player = MediaPlayer.create(context, resId);
		// create gives null when the resource cannot be played
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
