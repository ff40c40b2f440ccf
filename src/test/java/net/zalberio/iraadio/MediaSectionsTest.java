/*
 * Robolectric tests open each media section from the main activity's side menu and follow a row
 * into its detail. The sections are program episodes, YouTube, the live studio, SoundCloud,
 * Mixcloud and the gallery. The list helper waits for a fragment of the wanted class with a filled
 * adapter. tapRow clicks a row of that list and then drains the main looper, so the next assertion
 * sees the result. image and videoUri read what a row or the video activity shows. The expected
 * URLs, titles and ids come from the stub's data, and some tests replace one stub reply to reach
 * an error or empty case.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import net.zalberio.iraadio.fragments.EpisodeFragment;
import net.zalberio.iraadio.fragments.EpisodesFragment;
import net.zalberio.iraadio.fragments.FullSoundCloudFragment;
import net.zalberio.iraadio.fragments.FullYouTubeFragment;
import net.zalberio.iraadio.fragments.GalleriesFragment;
import net.zalberio.iraadio.fragments.ProgramsFragment;
import net.zalberio.iraadio.fragments.SeasonsFragment;
import net.zalberio.iraadio.fragments.SoundCloudFragment;
import net.zalberio.iraadio.fragments.WebFragment;
import net.zalberio.iraadio.fragments.YouTubeFragment;
import net.zalberio.iraadio.fragments.mix.MixCloudFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.MediaEndpoints;
import stub.StubServer;

public class MediaSectionsTest extends AppTestCase {

    /**
     * The media URL the stub gives both for the program episode and for the live studio. The video
     * activity must be handed exactly this string and must load it.
     */
    private static final String CLIP = "http://media.radiohost.example/media/clip.mp4";

    /**
     * Row 0 is taken at each of the programs, seasons and episodes levels. The play button must
     * start VideoActivity with CLIP in its url extra, the stub must record one view for episode 11
     * by user 16, and the built video activity must load CLIP.
     */
    @Test
    public void programEpisodePlaysInVideoActivityAndCountsTheView() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Programs");
        tapRow(main, ProgramsFragment.class, 0);
        tapRow(main, SeasonsFragment.class, 0);
        tapRow(main, EpisodesFragment.class, 0);
        waitUntil(() -> currentFragment(main) instanceof EpisodeFragment);
        // Picking the same menu entry again while an episode is open is expected to keep the
        // episode screen, not restart the section.
        tapMenu(main, "Programs");
        assertTrue(currentFragment(main) instanceof EpisodeFragment);
        main.findViewById(R.id.detailPlayButton).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(CLIP, video.getStringExtra("url"));
        // The view is reported asynchronously, so the test polls the stub's record of views.
        waitUntil(() -> MediaEndpoints.VIEWS.size() == 1);
        assertEquals("11", MediaEndpoints.VIEWS.get(0).get("episode_id"));
        assertEquals("16", MediaEndpoints.VIEWS.get(0).get("user_id"));
        assertEquals(CLIP, videoUri(Robolectric.buildActivity(VideoActivity.class, video).setup().get()));
    }

    @Test
    public void programsThatFailToLoadShowTheError() throws Exception {
        // With a null reply for the programs file, opening Programs must end in the generic error
        // toast.
        StubServer.override("/account/users.assets/16/json/v6.2/programs.json", null);
        PhoneMainActivity main = startMain();
        tapMenu(main, "Programs");
        waitUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Row 1 is the Backstage video. The play button must hand vnd.youtube:stubvideo02 to an
     * installed player for a result, and a canceled result must produce the SERVICE_MISSING error
     * toast.
     */
    @Test
    public void youTubePlayerErrorShowsTheError() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Youtube");
        tapRow(main, YouTubeFragment.class, 1);
        waitUntil(() -> currentFragment(main) instanceof FullYouTubeFragment);
        assertTrue(texts(currentFragment(main).getView()).contains("Backstage"));
        // The device has a YouTube player, which answers that its service is missing.
        ComponentName player = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Player");
        // The filter makes the registered player activity match view intents with the vnd.youtube
        // scheme, so the app can resolve one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("vnd.youtube");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(player, filter);
        main.findViewById(R.id.detailPlayButton).performClick();
        Intent play = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("vnd.youtube:stubvideo02", play.getDataString());
        // Sending RESULT_CANCELED back to the activity is the step that triggers the error toast
        // checked next.
        shadowOf(main).receiveResult(play, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Error initializing the YouTube player: SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opening Live Studio stops RadioService first and then PodcastService, in that order, before
     * it starts a video activity that loads CLIP.
     */
    @Test
    public void liveStudioStopsTheAudioAndPlaysTheLiveVideo() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Live_Studio");
        assertEquals(RadioService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(PodcastService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(CLIP, videoUri(Robolectric.buildActivity(VideoActivity.class, live).setup().get()));
    }

    /**
     * The test waits until both row images are loaded, then serves a single new track and calls
     * onRefresh directly. After the list shrinks to one row, tapping it opens the full SoundCloud
     * fragment on the stub's track page.
     */
    @Test
    public void soundCloudListsTracksOpensOneAndRefreshes() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "SoundCloud");
        ListView list = list(main, SoundCloudFragment.class);
        waitUntil(() -> image(list, 0).getDrawable() != null && image(list, 1).getDrawable() != null);
        assertEquals("Studio Session 1", texts(list.getAdapter().getView(0, null, list)).get(0));
        StubServer.override("/account/users.assets/16/json/v6.2/soundcloud.json",
                "[{\"soundcloud-title\": \"New Session\", \"soundcloud-track_id\": \"102\"}]");
        ((SoundCloudFragment) currentFragment(main)).onRefresh();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        tapRow(main, SoundCloudFragment.class, 0);
        // The wait also requires the url argument, because it may not yet be present when the
        // fragment first appears.
        waitUntil(() -> currentFragment(main) instanceof FullSoundCloudFragment && currentFragment(main).getArguments().containsKey("url"));
        assertEquals("http://media.radiohost.example/pages/track.html", currentFragment(main).getArguments().getString("url"));
    }

    @Test
    public void emptySoundCloudShowsTheAlert() throws Exception {
        // An empty track list must raise an alert that names the station.
        StubServer.override("/account/users.assets/16/json/v6.2/soundcloud.json", "[]");
        PhoneMainActivity main = startMain();
        tapMenu(main, "SoundCloud");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Hard Rock Radio has no SoundCloud tracks yet."));
    }

    @Test
    public void mixcloudListsShowsAndOpensOne() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Mixcloud");
        ListView list = list(main, MixCloudFragment.class);
        assertEquals("Classic Hour", texts(list.getAdapter().getView(1, null, list)).get(0));
        tapRow(main, MixCloudFragment.class, 0);
        assertTrue(currentFragment(main) instanceof WebFragment);
        assertEquals("http://media.radiohost.example/pages/welcome.html", currentFragment(main).getArguments().getString("url"));
    }

    @Test
    public void galleryOpensAGalleryAndAPicture() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Gallery");
        tapRow(main, GalleriesFragment.class, 1);
        ListView pictures = (ListView) currentFragment(main).getView();
        assertEquals("The crowd", texts(pictures.getAdapter().getView(1, null, pictures)).get(0));
        waitUntil(() -> image(pictures, 1).getDrawable() != null);
        tapRow(main, GalleriesFragment.class, 1);
        assertTrue(currentFragment(main) instanceof WebFragment);
        assertEquals("http://media.radiohost.example/media/thumb2.png", currentFragment(main).getArguments().getString("url"));
    }
    /**
     * First waits for a fragment of the given class with a view. It then takes that view if it is
     * a ListView, or else its refershListView child, and waits until the adapter holds at least
     * one row.
     */
    private static ListView list(PhoneMainActivity main, Class<? extends Fragment> type) throws Exception {
        waitUntil(() -> type.isInstance(currentFragment(main)) && currentFragment(main).getView() != null);
        View view = currentFragment(main).getView();
        ListView list = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(R.id.refershListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static void tapRow(PhoneMainActivity main, Class<? extends Fragment> type, int position) throws Exception {
        ListView list = list(main, type);
        // The same number is passed as both position and id. Idling the main looper afterwards
        // lets the work posted by the click handler finish before the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call builds a new row view, so polling it with waitUntil picks up an image that is
     * loaded later.
     */
    private static ImageView image(ListView list, int position) {
        return (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.mediaRowImageView);
    }

    /**
     * Expects the activity's content view to hold the VideoView as its first child, and returns
     * the URI that Robolectric's shadow recorded when the video was set.
     */
    private static String videoUri(VideoActivity activity) {
        VideoView videoView = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(videoView);
        return shadowOf(videoView).getVideoURIString();
    }
}
