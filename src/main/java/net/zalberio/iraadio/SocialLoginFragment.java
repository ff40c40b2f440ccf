/*
 * A support-library fragment with no behaviour of its own.
 */
package net.zalberio.iraadio;

import android.support.v4.app.Fragment;

public class SocialLoginFragment extends Fragment {
}
