/*
 * Drives the main screen through its Schedule and Polls menu entries and checks what the fragments
 * show for the data StubServer serves. Each test starts with startMain, taps menu rows by label or
 * position, and then polls with waitUntil until the expected fragment type and texts appear. The
 * vote test also reads PollEndpoints.VOTES to confirm the server recorded the choice. The failure
 * test calls StubServer.setDown only after the question screen has loaded, so the vote request is
 * the one that fails.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import net.zalberio.iraadio.adapters.MenuAdapter;
import net.zalberio.iraadio.fragments.FullScheduleFragment;
import net.zalberio.iraadio.fragments.PollQueastionFragment;
import net.zalberio.iraadio.fragments.PollResultsFragment;
import net.zalberio.iraadio.fragments.SchedulePagerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.PollEndpoints;
import stub.StubServer;

public class ScheduleAndPollsTest extends AppTestCase {

    /**
     * The cast assumes the current fragment's root view is a ListView. Callers compare the result
     * with null because the view may not exist yet.
     */
    private static ListView list(PhoneMainActivity main) {
        return (ListView) currentFragment(main).getView();
    }

    @Test
    public void mondayShowsItsShowsAndAShowsDetails() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Schedule");
        ListView menu = (ListView) main.findViewById(R.id.listView);
        // Row 2 of the side list is the day whose shows are expected below; the later "again" tap
        // uses the same position.
        tapRow(menu, 2);
        waitUntil(() -> currentFragment(main) instanceof SchedulePagerFragment
                && texts(currentFragment(main).getView()).contains("Morning Rock"));
        // The Monday time slot must be present and a show from another day absent, so only the
        // tapped day's programmes are listed.
        assertTrue(texts(currentFragment(main).getView()).contains("18:00 - 19:00"));
        assertFalse(texts(currentFragment(main).getView()).contains("Sunday Ballads"));

        // The pager's first child is taken as the day's own ListView, and its first row opens that
        // show's details.
        tapRow((ListView) ((ViewGroup) currentFragment(main).getView()).getChildAt(0), 0);
        waitUntil(() -> currentFragment(main) instanceof FullScheduleFragment);
        assertTrue(texts(currentFragment(main).getView()).contains("Rock to wake up"));
        // Monday again keeps the details.
        tapRow(menu, 2);
        // This is checked right after the tap, with no wait: selecting the same day again must
        // leave the details fragment in place.
        assertTrue(currentFragment(main) instanceof FullScheduleFragment);
        // Back must pop only the details and return to the same day's pager.
        main.onBackPressed();
        waitUntil(() -> currentFragment(main) instanceof SchedulePagerFragment
                && texts(currentFragment(main).getView()).contains("Morning Rock"));

        tapRow(menu, 0);
        assertTrue(menu.getAdapter() instanceof MenuAdapter);
    }

    @Test
    public void voteShowsTheServersCount() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Polls");
        waitUntil(() -> list(main) != null && texts(list(main)).contains("Louder mornings?"));
        tapRow(list(main), 0);
        waitUntil(() -> currentFragment(main) instanceof PollQueastionFragment
                && texts(list(main)).contains("Best rock decade?"));
        // The results give the 80s the single vote, and the server stores it under option "2" of
        // poll "1", so row 2 of this list is the 80s answer.
        tapRow(list(main), 2);
        // A size above 1 means answer rows have arrived beyond the question line.
        waitUntil(() -> currentFragment(main) instanceof PollResultsFragment && texts(list(main)).size() > 1);
        assertEquals(1, (int) PollEndpoints.VOTES.get("1").get("2"));
        // All three counts come from the server's reply, so only the vote just cast shows as 1.
        assertEquals("[Best rock decade?, 70s, Votes: 0, 80s, Votes: 1, 90s, Votes: 0]", texts(list(main)).toString());
    }

    @Test
    public void failedVoteSaysSoAndStays() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Polls");
        waitUntil(() -> list(main) != null);
        tapRow(list(main), 1);
        waitUntil(() -> currentFragment(main) instanceof PollQueastionFragment);
        StubServer.setDown(true);
        tapRow(list(main), 1);
        // The test waits for any toast, then checks both the vote-failure message and that the
        // screen did not move on to the results.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.poll_vote_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment(main) instanceof PollQueastionFragment);
    }
}
