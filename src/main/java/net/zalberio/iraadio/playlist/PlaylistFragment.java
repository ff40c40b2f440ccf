package net.zalberio.iraadio.playlist;

import android.support.v4.app.Fragment;

public class PlaylistFragment extends Fragment {
}
