/*
 * Adds media-key handling to the podcast player. onKeyDown only tests whether the key is the
 * play/pause or headset-hook key. onKeyUp uses that test to toggle playback and returns whether it
 * handled the key.
 */
package net.zalberio.iraadio.fragments;

import android.view.KeyEvent;

/**
 * The podcast section's player: PodcastPlayerFragment with the play/pause media key.
 */
public class PodcastPlayerFragment2 extends PodcastPlayerFragment {

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // onKeyDown has no side effect here, so calling it only checks the key code.
        if (onKeyDown(keyCode, event)) {
            playPause();
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK;
    }
}
