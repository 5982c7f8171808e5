/*
 * Loads ten raw sounds into a SoundPool under keys 1 to 10 and plays them by key at one shared
 * volume chosen from ten levels.
 */
package com.calmero.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.calmero.aod.R;

import java.util.HashMap;

public class SoundPlayer {
	private SoundPool pool;
	@SuppressLint("UseSparseArrays")
	private HashMap soundIds = new HashMap();
	private float volume = 1;
	protected static final float[] levels = { 0.1f, 0.2f, 0.3f, 0.4f, 0.5f,
			0.6f, 0.7f, 0.8f, 0.9f, 1.0f };

	public SoundPlayer(Context context) {
		super();
		// Allows up to 9 streams at once on the system stream.
		pool = new SoundPool(9, AudioManager.STREAM_SYSTEM, 0);
		soundIds.put(1, pool.load(context, R.raw.lock, 1));
		soundIds.put(2, pool.load(context, R.raw.unlock, 1));
		soundIds.put(3, pool.load(context, R.raw.connet, 1));
		soundIds.put(4, pool.load(context, R.raw.disconnet, 1));
		soundIds.put(5, pool.load(context, R.raw.key, 1));
		soundIds.put(6, pool.load(context, R.raw.mune, 1));
		soundIds.put(7, pool.load(context, R.raw.start, 1));
		soundIds.put(8, pool.load(context, R.raw.stop, 1));
		soundIds.put(9, pool.load(context, R.raw.trunk, 1));
		soundIds.put(10, pool.load(context, R.raw.finde, 1));

	}

	/**
	 * pool becomes null, so play must not be called after release.
	 */
	public void release() {
		pool.release();
		pool = null;
	}

	public void setVolume(int levelIndex) {
		// Indexes above 9 become 9, giving full volume 1.0; index 4 gives 0.5.
		levelIndex = levelIndex > levels.length - 1 ? levels.length - 1
				: levelIndex;
		volume = levels[levelIndex];
	}

	public void play(int index) {
		// An index of 0 or above the map size falls back to the last key: play(0) and play(12)
		// both play key 10.
		index = index > soundIds.size() || index == 0 ? soundIds.size() : index;
		// Uses the same volume for left and right, priority 0, no loop and normal rate 1.
		pool.play((Integer) soundIds.get(index), volume, volume, 0, 0, 1);
	}
}
