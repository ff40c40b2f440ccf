package net.zalberio.iraadio.fragments.mix;

import android.support.v4.app.Fragment;

public class MixCloudFragment extends Fragment {
}
