package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The four short sounds: 1 cell tap, 2 line solved, 3 puzzle solved, 4 swap. Silent while the
 * sound setting is off.
 */
public class SoundEffects {

    private static SoundEffects instance = null;
    SoundPool soundPool = null;
    private final int[] soundIds = new int[4];

    public static synchronized SoundEffects getInstance() {
        if (instance == null)
            instance = new SoundEffects();
        return instance;
    }

    /**
     * Loads the sounds once; every puzzle screen calls this on creation.
     */
    public void init(Context context) {
        if (soundPool != null)
            return;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        int[] sounds = {R.raw.tap, R.raw.line_solved, R.raw.puzzle_solved, R.raw.swap};
        for (int i = 0; i < sounds.length; i++)
            soundIds[i] = soundPool.load(context.getApplicationContext(), sounds[i], 1);
    }

    public void playSound(int sound) {
        if (UserInfo.SOUND_EFFECT)
            soundPool.play(soundIds[sound - 1], 1f, 1f, 1, 0, 1f);
    }
}
