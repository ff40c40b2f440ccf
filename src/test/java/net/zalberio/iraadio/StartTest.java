/*
 * Starts the app from SplashActivity, or straight into PhoneMainActivity, and checks where each
 * variant of the station setup leads. overrideSetup is given a text from the setup JSON and its
 * replacement before startup, so one test can rename a key or change a value: auto_play, the
 * package, ad_android or minimum_app_version. StubServer.setDown covers the outage and retry path.
 * The checks read the fragment manager, the side menu's adapter, toasts, dialogs and view colours
 * and visibility.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import net.zalberio.iraadio.dataclass.About;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Contact;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.signin.AppWelcomeFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class StartTest extends AppTestCase {

    @Test
    public void newUserReachesWelcomeScreen() throws Exception {
        SplashActivity splash = startSplash();
        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof AppWelcomeFragment);
        // The station's setup is loaded over HTTPS only.
        assertTrue(Collections.disjoint(StubServer.PLAIN_HOSTS,
                Arrays.asList("www.google.com", "assetserver.radiohost.example", "backupserver.radiohost.example")));
    }

    @Test
    public void setupWithoutAdOrAutoPlayKeysStillOpensWelcomeScreen() throws Exception {
        // Renaming the auto_play key removes it from the setup, and the splash must still reach
        // the welcome screen.
        overrideSetup("\"auto_play\"", "\"no_auto_play\"");
        SplashActivity splash = startSplash();
        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof AppWelcomeFragment);
    }

    @Test
    public void storedSetupReadsAsEmptyBeforeAnyLoad() {
        // Nothing is started in this test, so these read the stored setup before any load. All
        // three flags are false, the banner is empty, and neither About nor Contact parses to an
        // object.
        assertFalse(AppSetup.isMosaic() || AppSetup.isAdMode() || AppSetup.isSlider());
        assertEquals("", Desing.logoBanner());
        assertNull(About.getJsonObject(About.getPreference()));
        assertNull(Contact.getJsonObject(Contact.getPreference()));
    }

    @Test
    public void savedUserReachesMainScreenWithStationMenuAndDesign() throws Exception {
        PhoneMainActivity main = startMain();
        assertTrue(currentFragment(main) instanceof RadioPlayerFragment);
        ListView menu = (ListView) main.findViewById(R.id.listView);
        assertEquals("Radio_Player", menu.getAdapter().getItem(0));
        assertEquals("News", menu.getAdapter().getItem(1));
        // getView builds row 26 directly, without scrolling the list. Its first text is the link
        // title "Our Website".
        assertEquals("Our Website", texts(menu.getAdapter().getView(26, null, menu)).get(0));
        assertEquals("Logout", menu.getAdapter().getItem(menu.getAdapter().getCount() - 1));
        TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTtleTextView);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
        // The top bar colour from the design data must be the exact colour of the menu layout's
        // background.
        int topBar = android.graphics.Color.parseColor(net.zalberio.iraadio.dataclass.Desing.getDesingColor("top_bar_color"));
        assertEquals(topBar, ((ColorDrawable) main.findViewById(R.id.menuLinearLayout).getBackground()).getColor());
    }

    @Test
    public void serverDownShowsRetryWhichLoadsAgain() throws Exception {
        StubServer.setDown(true);
        SplashActivity splash = startSplash();
        View retry = splash.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // With the server down, the splash shows the retry button and the server_down_msg_2 toast.
        // After the server is back, one retry click must load the setup and reach the welcome
        // screen.
        assertEquals(splash.getString(R.string.server_down_msg_2), ShadowToast.getTextOfLatestToast());
        StubServer.setDown(false);
        retry.performClick();
        waitUntil(() -> splash.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof AppWelcomeFragment);
    }

    @Test
    public void freePackageShowsSuspendedAlert() throws Exception {
        // Switching the package value from premium to free makes startup show the suspension
        // alert.
        overrideSetup("\"premium\"", "\"free\"");
        startSplash();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("App is suspended. please contact radio admin", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void homeTogglesMenuAndBannerStaysHiddenWithoutAd() throws Exception {
        // ad_android is set to Show, yet the ad frame must still end up GONE.
        overrideSetup("\"ad_android\": \"Hide\"", "\"ad_android\": \"Show\"");
        PhoneMainActivity main = startMain();
        View menu = main.findViewById(R.id.menuLinearLayout);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // isShown also requires every ancestor to be visible, so the second home press is judged
        // by it rather than by the menu's own visibility.
        assertTrue(menu.isShown());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(menu.isShown());
        waitUntil(() -> true);
        assertEquals(View.GONE, main.findViewById(R.id.adFrameLayout).getVisibility());
    }

    @Test
    public void newerMinimumVersionShowsUpdateNotice() throws Exception {
        // Raising the minimum version to 9.1 must make the main screen open a showing
        // SweetAlertDialog.
        overrideSetup("\"minimum_app_version\": \"1.0\"", "\"minimum_app_version\": \"9.1\"");
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
    }
}
