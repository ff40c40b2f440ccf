package net.zalberio.iraadio.fragments;

import android.support.v4.app.Fragment;

public class YouTubeFragment extends Fragment {
}
