package net.zalberio.iraadio.fragments;

import android.support.v4.app.Fragment;

public class InboxFragment extends Fragment {
    public void stopRecording() {
    }

    public void stopPlaying() {
    }
}
