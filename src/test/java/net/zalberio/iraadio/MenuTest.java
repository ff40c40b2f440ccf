/*
 * Robolectric tests cover the main activity's custom menu tabs, its action bar items and the
 * language list in settings. Each test starts the activity, acts through tapMenu or the shadow's
 * clickMenuItem, and checks the loaded web content, the next started intent, a toast or the
 * relabelled texts. Some tests first change a stub reply, either by text or by editing the stub's
 * own setup file. restoreLocale sets the JVM default locale back to US after every test, so a
 * locale set during one test does not carry into the next.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.Locale;

import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Language;
import net.zalberio.iraadio.fragments.ContactFragment;
import net.zalberio.iraadio.fragments.SettingsFragment;
import net.zalberio.iraadio.fragments.WebFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class MenuTest extends AppTestCase {

    /**
     * Path of the setup file relative to the stub's data directory. It is prefixed with a slash
     * when used as an override path.
     */
    static final String SETUP = "account/users.assets/16/json/v6.2/app-setup.json";
    /**
     * Welcome page URL. It is expected both as the Our Website tab's address and as the link in
     * the Facebook and Twitter shares.
     */
    static final String PAGE = "http://media.radiohost.example/pages/welcome.html";

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void customTabsLoadUrlAndHtmlAndDialTheNumber() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Our Website");
        assertEquals(PAGE, shadowOf((WebView) currentFragment(main).getView()).getLastLoadedUrl());
        tapMenu(main, "Studio Notes");
        assertTrue(shadowOf((WebView) currentFragment(main).getView()).getLastLoadDataWithBaseURL().data.contains("Studio notes"));
        tapMenu(main, "Call the Studio");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void tabWithoutUrlShowsSomethingWentWrong() throws Exception {
        // The stub's own setup file is read and only the url of the first entry's custom_tab1 is
        // removed. That way this tab alone differs from the normal data.
        JSONArray setup = new JSONArray(new String(Files.readAllBytes(StubServer.dataDir().resolve(SETUP)), "UTF-8"));
        setup.getJSONObject(0).getJSONObject("custom_tab1").remove("url");
        StubServer.override("/" + SETUP, setup.toString());
        PhoneMainActivity main = startMain();
        tapMenu(main, "Our Website");
        assertTrue(currentFragment(main) instanceof WebFragment);
        // The tab still opens a WebFragment, and the missing URL is reported with the
        // something_went_wrong toast.
        assertEquals(main.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightBarButtonOpensContact() throws Exception {
        PhoneMainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_right_bar);
        waitUntil(() -> currentFragment(main) instanceof ContactFragment);
    }

    @Test
    public void pickingALanguageStoresItAndReloadsTexts() throws Exception {
        PhoneMainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        waitUntil(() -> currentFragment(main) instanceof SettingsFragment);
        // Settings row 1 gives code es and index 1. The action bar title, menu row 1 and
        // CommonCode.getString all switch to Spanish without restarting the activity. Row 3 then
        // changes menu row 1 again, to Actualités.
        tapRow((ListView) currentFragment(main).getView(), 1);
        assertEquals("es", Language.getLanguageCode());
        assertEquals(1, Language.getLanguageIndex());
        assertEquals("Ajustes", ((TextView) main.findViewById(R.id.actionBarTtleTextView)).getText().toString());
        ListView menu = (ListView) main.findViewById(R.id.listView);
        assertTrue(texts(menu.getAdapter().getView(1, null, menu)).contains("Noticias"));
        assertEquals("Noticias", CommonCode.getString(R.string.News));
        tapRow((ListView) currentFragment(main).getView(), 3);
        assertTrue(texts(menu.getAdapter().getView(1, null, menu)).contains("Actualités"));
    }

    @Test
    public void shareToFacebookCarriesTheShareText() throws Exception {
        PhoneMainActivity main = startMain();
        // The Facebook share opens a page whose quote parameter carries the share text and whose u
        // parameter is PAGE.
        shadowOf(main).clickMenuItem(R.id.action_facebook);
        Uri page = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("I'm listening to Hard Rock Radio", page.getQueryParameter("quote"));
        assertEquals(PAGE, page.getQueryParameter("u"));
    }

    @Test
    public void shareToTwitterWithoutShareTextNamesTheChannel() throws Exception {
        // With an empty share_text, the Twitter share falls back to a sentence that names the
        // playing channel and the station, followed by PAGE.
        StubServer.override("/account/users.assets/16/json/v6.2/social.json", "{\"share_text\": \"\", \"links\": []}");
        PhoneMainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_twitter);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I'm listening now to \"Hard Rock Live\" on Hard Rock Radio " + PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAppOpensTheStorePage() throws Exception {
        PhoneMainActivity main = startMain();
        // Rank_App opens the store page built from the app's own package name.
        tapMenu(main, "Rank_App");
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
