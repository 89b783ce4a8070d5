/*
 * Plays piano notes from per-key sound assets through one shared SoundPool. init supplies the
 * asset manager, load88Key builds the pool on first use and loads a key's sample, play88Key
 * records the stream it starts, and the stop methods halt recorded streams. All state is static,
 * so every caller shares one pool and one set of per-key arrays.
 */
package com.soldator.SGMusic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Arrays;

public class MidiMusicPlayer
{
	private static int[] soundIds = new int[88];
	private static final int KEYS = 88;
	/**
	 * Holds the stream id of each key's latest play, or -1 when none is recorded; the stop methods
	 * skip -1 entries.
	 */
	private static int[] playingIds = new int[88];
	static {
		Arrays.fill(playingIds, -1);
	}

	private static SoundPool soundPool;
	private static AssetManager am;

	public static void init(Context context)
	{
		am = context.getAssets();
	}

	public static void load88Key(int key)
	{
		if (null == soundPool) {
			soundPool = new SoundPool(KEYS, AudioManager.STREAM_MUSIC, 5);
		}

		try {
			// asset files are named by MIDI note number; piano key 0 is note 21
			AssetFileDescriptor afd = am.openFd("keys/key" + (key + 21)
					+ ".mp3");
			// The sample id is stored under the key index, so key 39 loads keys/key60.mp3 into
			// soundIds[39].
			soundIds[key] = soundPool.load(afd, 0);
			afd.close();
			playingIds[key] = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void release88Keys()
	{
		if (null != soundPool) {
			soundPool.release();
			soundPool = null;
			Arrays.fill(playingIds, -1);
		}
	}

	public static void play88Key(int key, float volume)
	{
		// Negative keys are ignored; the pool must already exist, so load88Key has to run first.
		if (key >= 0) {
			playingIds[key] = soundPool.play(soundIds[key], volume, volume, 0,
					0, 1.0f);
		}
	}

	public static void stop88Key(int key)
	{
		if (playingIds[key] > -1) {
			soundPool.stop(playingIds[key]);
			playingIds[key] = -1;
		}
	}

	public static void stop88Keys()
	{
		for (int i = 0; i < KEYS; i++) {
			if (playingIds[i] > -1) {
				soundPool.stop(playingIds[i]);
				playingIds[i] = -1;
			}
		}
	}
}
