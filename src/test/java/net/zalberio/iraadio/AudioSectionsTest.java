/*
 * Drives the podcast, playlist and folder-browsing screens through the main activity and checks
 * where playback ends up: in PodcastService or in the shared PlaylistPlayerManager. Robolectric
 * does not run started services by itself, so tests take the intent the app sent with nextStarted
 * and deliver it to a service they build, numbering each start command. ShadowMediaPlayer is given
 * the length of every media file these screens use, so their players can prepare. Cast sessions
 * are opened and ended through the CastContext session manager to show the hand-over between
 * devices.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import net.zalberio.iraadio.fragments.PodcastPlayerFragment;
import net.zalberio.iraadio.fragments.PodcastPlayerFragment2;
import net.zalberio.iraadio.playlist.PlaylistPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class AudioSectionsTest extends AppTestCase {

    private static final String MEDIA = "http://media.radiohost.example/media/";
    /**
     * The singleton outlives each test, so its state would leak from one test to the next without
     * resetPlayers.
     */
    private final PlaylistPlayerManager playlist = PlaylistPlayerManager.getInstance();

    @Before
    public void resetPlayers() throws Exception {
        playlist.stopAllAndReset();
        // PodcastService keeps these in static fields, which also survive between tests.
        setStatic(PodcastService.class, "prepared", false);
        setStatic(PodcastService.class, "url", null);
        for (String file : new String[]{"talk1.mp3", "song1.mp3", "song2.mp3", "mediafire/16/Concerts/encore.mp3"}) {
            // MediaInfo(60000, 0) gives each source a 60-second length and no preparation delay,
            // so prepareAsync completes when the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @Test
    public void podcastPlaysInServicePausesAndStopsRadio() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Podcast");
        // Two taps on the first row lead from the podcast list to its player screen.
        tapRow(main, R.id.refershListView, 0);
        tapRow(main, R.id.refershListView, 0);
        assertTrue(currentFragment(main) instanceof PodcastPlayerFragment2);
        assertTrue(texts(currentFragment(main).getView()).contains("Band talk 1"));

        // The service's first command uses start id 1; later commands count up to 2 and 3.
        ServiceController<PodcastService> service = Robolectric.buildService(PodcastService.class, nextStarted(PodcastService.class)).create().startCommand(0, 1);
        waitUntil(PodcastService::isPlaying);
        assertEquals(MEDIA + "talk1.mp3", PodcastService.url);
        // Starting a podcast also stops the radio service.
        assertNotNull(nextStopped(RadioService.class));

        currentFragment(main).getView().findViewById(R.id.playPauseImageButton).performClick();
        // The button only sends an intent; the pause takes effect once that intent is delivered as
        // the next command.
        service.withIntent(nextStarted(PodcastService.class)).startCommand(0, 2);
        assertFalse(PodcastService.isPlaying());

        // The media play/pause key is handled by the activity, which returns true and sends
        // another command to the service.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        service.withIntent(nextStarted(PodcastService.class)).startCommand(0, 3);
        assertTrue(PodcastService.isPlaying());
    }

    @Test
    public void playlistPlaysInOrderUntilLogout() throws Exception {
        PhoneMainActivity main = playFirstTrack();
        assertEquals("Song One", playlist.currentSong().getString("title"));

        currentFragment(main).getView().findViewById(R.id.nextImageButton).performClick();
        waitUntil(playlist::isPlaying);
        assertEquals("Song Two", playlist.currentSong().getString("title"));
        assertTrue(texts(currentFragment(main).getView()).contains("Song Two - Local Heroes"));

        // Logging out clears the playlist and stops the podcast service too.
        tapMenu(main, "Logout");
        assertNull(playlist.currentPlaylistModel);
        assertFalse(playlist.isPlaying());
        assertNotNull(nextStopped(PodcastService.class));
    }

    @Test
    public void castSessionPlaysTheTrackOn() throws Exception {
        PhoneMainActivity main = playFirstTrack();
        SessionManager sessions = CastContext.getSharedInstance(main).getSessionManager();
        // Starting a session hands the playing track over to the cast device.
        RemoteMediaClient cast = sessions.startSession().getRemoteMediaClient();
        assertEquals(MEDIA + "song1.mp3", cast.getMediaInfo().getContentId());
        View view = currentFragment(main).getView();
        // While a session is active, play/pause and isPlaying act on the cast device, so this tap
        // pauses the cast.
        view.findViewById(R.id.playPauseImageButton).performClick();
        assertFalse(cast.isPlaying());
        view.findViewById(R.id.playPauseImageButton).performClick();
        assertTrue(cast.isPlaying());
        // The local player stays paused while the cast device plays.
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(playlist, "mediaPlayer")).isPlaying());
        view.findViewById(R.id.nextImageButton).performClick();
        // Next prepares the following track locally, and onPrepared loads it on the cast device
        // from 0.
        waitUntil(() -> (MEDIA + "song2.mp3").equals(cast.getMediaInfo().getContentId()));
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(playlist, "mediaPlayer")).isPlaying());
        sessions.endSession();
        // Ending the session resumes the local player, and isPlaying reads the local player again.
        assertTrue(playlist.isPlaying());
    }

    @Test
    public void exitStopsThePlaylist() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Playlist");
        tapRow(main, R.id.refershListView, 0);
        currentFragment(main).getView().findViewById(R.id.playPauseImageButton).performClick();
        waitUntil(playlist::isPlaying);
        // Three Backs, with the looper run after each, bring up the exit confirmation whose
        // confirm button is tapped next.
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(main.isFinishing());
        // Leaving the app also resets the playlist.
        assertNull(playlist.currentPlaylistModel);
    }

    @Test
    public void mediaFireFolderFilePlays() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "MediaFire");
        // The listing arrives asynchronously; the adapter stays null until the reply is shown.
        waitUntil(() -> rows(main).getAdapter() != null);
        assertEquals("Concerts", rows(main).getAdapter().getItem(0));
        assertEquals(3, rows(main).getAdapter().getCount());
        // Opening the first folder loads its own listing the same way.
        tapRow(main, R.id.refershListView, 0);
        waitUntil(() -> rows(main).getAdapter() != null);
        assertEquals("encore.mp3", rows(main).getAdapter().getItem(0));
        tapRow(main, R.id.refershListView, 0);
        assertTrue(currentFragment(main) instanceof PodcastPlayerFragment);

        Robolectric.buildService(PodcastService.class, nextStarted(PodcastService.class)).create().startCommand(0, 1);
        waitUntil(PodcastService::isPlaying);
        // The file's URL combines the station number, the folder name and the file name.
        assertEquals(MEDIA + "mediafire/16/Concerts/encore.mp3", PodcastService.url);
    }

    // The first playlist's first track, from the menu.
    private PhoneMainActivity playFirstTrack() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Playlist");
        tapRow(main, R.id.refershListView, 0);
        // The first row of the track list starts the first song.
        tapRow(main, R.id.trackListView, 0);
        waitUntil(playlist::isPlaying);
        return main;
    }

    private static ListView rows(PhoneMainActivity main) {
        return (ListView) currentFragment(main).getView().findViewById(R.id.refershListView);
    }

    private static void tapRow(PhoneMainActivity main, int listId, int position) {
        tapRow((ListView) currentFragment(main).getView().findViewById(listId), position);
    }

    private static Intent nextStarted(Class<?> service) {
        // The empty loop body drops intents for other services until a match is found; it returns
        // null once none are left, and skipped intents are gone for later calls.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !intent.getComponent().getClassName().equals(service.getName())) {
        }
        return intent;
    }

    private static Intent nextStopped(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null
                && !intent.getComponent().getClassName().equals(service.getName())) {
        }
        return intent;
    }
}
