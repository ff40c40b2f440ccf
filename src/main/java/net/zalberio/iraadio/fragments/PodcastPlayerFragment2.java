package net.zalberio.iraadio.fragments;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class PodcastPlayerFragment2 extends Fragment {
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
