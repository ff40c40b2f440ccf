package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.signin.AppWelcomeFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void newUserReachesWelcomeScreen() throws Exception {
        SplashActivity splash = startSplash();
        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof AppWelcomeFragment);
    }

    @Test
    public void savedUserReachesMainScreenWithStationMenu() throws Exception {
        PhoneMainActivity main = startMain();
        assertTrue(currentFragment(main) instanceof RadioPlayerFragment);
        ListView menu = (ListView) main.findViewById(R.id.listView);
        assertEquals("Radio_Player", menu.getAdapter().getItem(0));
        assertEquals("News", menu.getAdapter().getItem(1));
    }
}
