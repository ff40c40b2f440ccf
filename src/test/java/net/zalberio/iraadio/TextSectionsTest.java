/*
 * Opens each text section of the main menu (news, social, links, about, RSS and events), checks
 * the rows built from StubServer's data, and then taps an entry to reach its detail. A tap leads
 * to a full news fragment, to a WebFragment that must load MenuTest.PAGE, or to an event dialog.
 * rows() renders every adapter position instead of the attached children, so the checks do not
 * depend on how many rows fit on screen. One test replaces the feed XML to check that namespaced
 * media:title and atom:link elements do not take the place of an item's own title and link.
 */
package net.zalberio.iraadio;

import static net.zalberio.iraadio.MenuTest.PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalberio.iraadio.fragments.AboutFragment;
import net.zalberio.iraadio.fragments.EventListFragment;
import net.zalberio.iraadio.fragments.FullNewsFragment;
import net.zalberio.iraadio.fragments.LinksFragment;
import net.zalberio.iraadio.fragments.NewsFragment;
import net.zalberio.iraadio.fragments.RssFeedsFragments;
import net.zalberio.iraadio.fragments.RssFragment;
import net.zalberio.iraadio.fragments.SocialFragment;
import net.zalberio.iraadio.fragments.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

public class TextSectionsTest extends AppTestCase {

    /**
     * Opens a section from the menu and returns its list.
     */
    private static ListView open(PhoneMainActivity main, String name, Class<?> type) throws Exception {
        tapMenu(main, name);
        // Waiting on the fragment type keeps the list of the previous screen from being returned.
        waitUntil(() -> type.isInstance(currentFragment(main)));
        return (ListView) currentFragment(main).getView();
    }

    // Taps the first feed and waits for its items.
    private static ListView openFirstFeed(PhoneMainActivity main, ListView feeds) throws Exception {
        tapRow(feeds, 0);
        // The adapter is checked as well, so the list is returned only once its items are
        // attached.
        waitUntil(() -> currentFragment(main) instanceof RssFragment
                && ((ListView) currentFragment(main).getView()).getAdapter() != null);
        return (ListView) currentFragment(main).getView();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position. The
            // texts of all rows are appended in position order.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static void assertOpensPage(PhoneMainActivity main, ListView list, int row) throws Exception {
        tapRow(list, row);
        waitUntil(() -> currentFragment(main) instanceof WebFragment);
        // Every link, social and RSS entry tapped in these tests must load PAGE, compared with the
        // last URL the WebView was asked to load.
        assertEquals(PAGE, shadowOf((WebView) currentFragment(main).getView()).getLastLoadedUrl());
    }

    @Test
    public void newsListsArticlesAndOpensOne() throws Exception {
        PhoneMainActivity main = startMain();
        ListView list = open(main, "News", NewsFragment.class);
        assertTrue(rows(list).containsAll(Arrays.asList("New morning show", "Concert tickets")));
        tapRow(list, 0);
        waitUntil(() -> currentFragment(main) instanceof FullNewsFragment);
        assertTrue(texts(currentFragment(main).getView()).contains("Wake up with rock from 6 to 10."));
    }

    @Test
    public void socialListsPagesAndOpensOne() throws Exception {
        PhoneMainActivity main = startMain();
        ListView list = open(main, "Social", SocialFragment.class);
        assertTrue(rows(list).containsAll(Arrays.asList("Facebook", "Twitter")));
        // Row 1 of the social list must also open PAGE.
        assertOpensPage(main, list, 1);
    }

    @Test
    public void linksListsLinksAndOpensOne() throws Exception {
        PhoneMainActivity main = startMain();
        ListView list = open(main, "Links", LinksFragment.class);
        assertTrue(rows(list).containsAll(Arrays.asList("Our Website", "Concert Guide")));
        assertOpensPage(main, list, 0);
    }

    @Test
    public void aboutShowsTitleAndText() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "About");
        waitUntil(() -> currentFragment(main) instanceof AboutFragment);
        List<String> texts = texts(currentFragment(main).getView());
        assertEquals("About Hard Rock Radio", texts.get(0));
        // The text is trimmed before comparing, so whitespace around the about text does not
        // matter.
        assertEquals("Hard Rock Radio plays rock around the clock from Springfield.", texts.get(1).trim());
    }

    @Test
    public void rssListsFeedsThenTheFeedsItems() throws Exception {
        PhoneMainActivity main = startMain();
        ListView feeds = open(main, "RSS", RssFeedsFragments.class);
        assertTrue(rows(feeds).containsAll(Arrays.asList("Station news feed", "Concert feed")));
        ListView items = openFirstFeed(main, feeds);
        assertTrue(rows(items).containsAll(Arrays.asList("New morning show", "Concert tickets")));
        assertOpensPage(main, items, 1);
    }

    @Test
    public void rssItemKeepsItsOwnTitleAndLinkBesideNamespacedOnes() throws Exception {
        // The feed has one item with its own title and link, plus a media:title and an atom:link
        // whose href points elsewhere.
        StubServer.override("/pages/feed.xml", "<rss xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:atom=\"http://www.w3.org/2005/Atom\">"
                + "<channel><item><title>Own title</title><link>" + PAGE + "</link><media:title>Media title</media:title>"
                + "<atom:link href=\"http://media.radiohost.example/other\"/></item></channel></rss>");
        PhoneMainActivity main = startMain();
        ListView items = openFirstFeed(main, open(main, "RSS", RssFeedsFragments.class));
        // Exactly one row, "Own title", means the media title neither replaced the item's title
        // nor added a row.
        assertEquals(Arrays.asList("Own title"), rows(items));
        // The tap must load PAGE from the plain link, not the atom:link href.
        assertOpensPage(main, items, 0);
    }

    @Test
    public void eventsListsEventsAndOpensOne() throws Exception {
        PhoneMainActivity main = startMain();
        ListView list = open(main, "Events", EventListFragment.class);
        assertTrue(rows(list).containsAll(Arrays.asList("Rock Night", "Listener Meetup")));
        tapRow(list, 0);
        // Events open a dialog instead of a fragment, and the latest dialog is read right after
        // the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Rock Night"));
        // The description is matched inside the joined texts, so it may be part of a longer line.
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("Live bands at the park"));
    }
}
