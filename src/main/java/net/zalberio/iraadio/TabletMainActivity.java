/*
 * An activity whose only method, hideAdView, does nothing.
 */
package net.zalberio.iraadio;

import android.support.v7.app.AppCompatActivity;

public class TabletMainActivity extends AppCompatActivity {
    public void hideAdView() {
    }
}
