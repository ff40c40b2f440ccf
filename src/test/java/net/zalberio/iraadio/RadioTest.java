/*
 * Robolectric tests cover radio playback. The play button, the media key, the slider, the mosaic,
 * the alarm and cast sessions each make the app start RadioService with an intent. The tests take
 * that intent from the application's started-service queue and feed it to one RadioService, which
 * run builds on first use. The streams set-up clears the static RadioService.isPlaying flag and
 * registers both stream URLs with ShadowMediaPlayer before each test. Assertions then read the
 * service's MediaPlayer state and data source, the channel in a play intent's JSON, the stopped
 * services and the activity's texts.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import net.zalberio.iraadio.assets.AlarmReciever;
import net.zalberio.iraadio.common.CommonKeys;
import net.zalberio.iraadio.fragments.AlarmClockFragment;
import net.zalberio.iraadio.fragments.FavoriteSongsFragment;
import net.zalberio.iraadio.fragments.MosaicFragment;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.fragments.RecentSongsFragment;
import net.zalberio.iraadio.playlist.PlaylistPlayerManager;

import org.json.JSONArray;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.StreamEndpoints;

public class RadioTest extends AppTestCase {

    /**
     * The tests pair LIVE with channel Hard Rock Live and CLASSIC with Classic Rock.
     */
    static final String LIVE = "http://stream.radiohost.example/live", CLASSIC = "http://stream.radiohost.example/classic";
    /**
     * Controller for the single service a test drives. It is null until run first builds it, and
     * is then reused so that later intents reach the same service and its MediaPlayer.
     */
    ServiceController<RadioService> service;

    @Before
    public void streams() throws Exception {
        // A static keeps its value between tests in the same run, so the flag is reset here.
        setStatic(RadioService.class, "isPlaying", false);
        for (String url : new String[]{LIVE, CLASSIC}) {
            // Each stream gets a duration of 600000 ms and no preparation delay, so the shadow
            // player can prepare and start it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /**
     * The title must first show the stub's first song and the channel name. Play then runs the
     * service, which must go foreground under FOREGROUND_SERVICE and start playing LIVE.
     */
    @Test
    public void playAndStopShowsCurrentSong() throws Exception {
        PhoneMainActivity main = startMain();
        waitUntil(() -> StreamEndpoints.title(0).equals(text(main, R.id.titleTextView)));
        assertEquals("Hard Rock Live", text(main, R.id.channelTextView));
        main.findViewById(R.id.playImageButton).performClick();
        MediaPlayer player = run(nextService()).mediaPlayer;
        assertEquals(CommonKeys.FOREGROUND_SERVICE, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(DataSource.toDataSource(LIVE), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The headset's play/pause key stops it.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // The key press queues a second intent. Running it must end the same player and clear
        // isPlaying.
        run(nextService());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(RadioService.isPlaying);
    }

    @Test
    public void autoPlayStartsAndSliderPlaysNextChannel() throws Exception {
        // overrideSetup is given old and new setup text in pairs, here turning on auto play and
        // the channel slider. With auto play on, start-up alone sends a play intent for the first
        // channel, and next sends one for the second.
        overrideSetup("\"auto_play\": \"Hide\"", "\"auto_play\": \"Show\"", "\"channel_slider\": \"Hide\"", "\"channel_slider\": \"Active\"");
        PhoneMainActivity main = startMain();
        assertEquals("Hard Rock Live", channelOf(nextService()));
        main.findViewById(R.id.nextImageButton).performClick();
        assertEquals("Classic Rock", channelOf(nextService()));
        assertEquals("Classic Rock", text(main, R.id.channelTextView));
    }

    @Test
    public void mosaicPicksSecondChannelAndButtonReturns() throws Exception {
        overrideSetup("\"mosiac\": \"Hide\"", "\"mosiac\": \"Active\"");
        PhoneMainActivity main = startMain();
        // With the mosaic active, the first screen is the channel grid. In row 0,
        // channelImageView2 is the second channel, so picking it must show Classic Rock and play
        // CLASSIC.
        ListView grid = (ListView) currentFragment(main).getView();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.channelImageView2).performClick();
        waitUntil(() -> currentFragment(main) instanceof RadioPlayerFragment);
        assertEquals("Classic Rock", text(main, R.id.channelTextView));
        assertEquals(DataSource.toDataSource(CLASSIC), shadowOf(run(nextService()).mediaPlayer).getDataSource());
        main.findViewById(R.id.mosaicImageButton).performClick();
        waitUntil(() -> currentFragment(main) instanceof MosaicFragment);
    }

    @Test
    public void alarmWithAppClosedPlaysCurrentChannelInMosaicMode() throws Exception {
        overrideSetup("\"mosiac\": \"Hide\"", "\"mosiac\": \"Active\"");
        // With no running task set, receiving the alarm starts the splash activity. The main
        // activity then opens the radio player instead of the mosaic and plays the current
        // channel.
        new AlarmReciever().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        PhoneMainActivity main = startMain();
        waitUntil(() -> currentFragment(main) instanceof RadioPlayerFragment);
        assertEquals("Hard Rock Live", channelOf(nextService()));
    }

    @Test
    public void radioPlayStopsPlaylistAndPodcast() throws Exception {
        PhoneMainActivity main = startMain();
        PlaylistPlayerManager.getInstance().play(new JSONObject().put("songs", new JSONArray().put(new JSONObject().put("url", CLASSIC))), 0);
        // Drains every stop recorded so far, so the assertion below sees only the stop that
        // follows pressing play.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
        }
        main.findViewById(R.id.playImageButton).performClick();
        run(nextService());
        // Pressing play must clear the playlist model and stop PodcastService.
        assertNull(PlaylistPlayerManager.getInstance().currentPlaylistModel);
        assertEquals(PodcastService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backReturnsToRootAndExitStopsServices() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Last_Songs");
        waitUntil(() -> currentFragment(main) instanceof RecentSongsFragment);
        main.onBackPressed();
        waitUntil(() -> currentFragment(main) instanceof RadioPlayerFragment);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(RadioService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(PodcastService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void alarmIsScheduledClearedAndPlaysWhenFired() throws Exception {
        PhoneMainActivity main = startMain();
        tapMenu(main, "Alarm");
        waitUntil(() -> currentFragment(main) instanceof AlarmClockFragment);
        TimePicker picker = (TimePicker) main.findViewById(R.id.alarmTimePicker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        Switch alarmSwitch = (Switch) main.findViewById(R.id.alarmSwitch);
        alarmSwitch.setChecked(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(AlarmManager.class));
        Calendar wakeup = Calendar.getInstance();
        // The trigger time is read back through Calendar in the default time zone, so 7 and 30 set
        // on the picker must come out as hour 7 and minute 30.
        wakeup.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(7, wakeup.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, wakeup.get(Calendar.MINUTE));
        alarmSwitch.setChecked(false);
        // Turning the switch off must remove every scheduled alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        alarmSwitch.setChecked(true);
        // The app's task is running when the alarm fires.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(main, PhoneMainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Firing the alarm while the task is present must play the current channel and set the
        // stored wakeupSwitch preference to false.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hard Rock Live", channelOf(nextService()));
        assertFalse(main.getSharedPreferences("AUTHENTICATION", Context.MODE_PRIVATE).getBoolean("wakeupSwitch", true));
    }

    @Test
    public void likedAndPlayedTitlesAreListed() throws Exception {
        PhoneMainActivity main = startMain();
        String title = StreamEndpoints.title(0);
        waitUntil(() -> title.equals(text(main, R.id.titleTextView)));
        main.findViewById(R.id.likeImageButton).performClick();
        tapMenu(main, "Liked_Song");
        waitUntil(() -> currentFragment(main) instanceof FavoriteSongsFragment);
        assertEquals(title, ((ListView) main.findViewById(R.id.songsListView)).getAdapter().getItem(0));
        tapMenu(main, "Last_Songs");
        waitUntil(() -> currentFragment(main) instanceof RecentSongsFragment);
        assertEquals(title, ((ListView) main.findViewById(R.id.songsListView)).getAdapter().getItem(0));
    }

    /**
     * A cast session makes the service end the local player and drop it, then send LIVE to the
     * remote client while isPlaying stays true. Ending the session after four seconds restarts
     * local playback at about 4000 ms. In a second session, the play button must stop remote
     * playback.
     */
    @Test
    public void castTakesStreamAndItsEndResumesAtPosition() throws Exception {
        PhoneMainActivity main = startMain();
        main.findViewById(R.id.playImageButton).performClick();
        MediaPlayer local = run(nextService()).mediaPlayer;
        SessionManager sessions = CastContext.getSharedInstance(main).getSessionManager();
        CastSession session = sessions.startSession();
        run(nextService());
        // Main screens of earlier tests still listen to the shared cast context.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(local).getState());
        assertNull(service.get().mediaPlayer);
        assertEquals(LIVE, session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertTrue(RadioService.isPlaying);
        // Four seconds pass on the main looper clock during casting, and the resumed position
        // below reflects them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        sessions.endSession();
        MediaPlayer resumed = run(nextService()).mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(resumed).getState());
        // Robolectric's drawn frames move the clock on by a few milliseconds.
        assertEquals(4000, resumed.getCurrentPosition(), 100);
        // The queue is cleared again before each new session start and play press, so that
        // nextService returns the intent that step causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        session = sessions.startSession();
        run(nextService());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.findViewById(R.id.playImageButton).performClick();
        run(nextService());
        assertFalse(session.getRemoteMediaClient().isPlaying());
        sessions.endSession();
    }

    /**
     * The service is built and created on the first call only. Every intent is then delivered
     * through startCommand with flags 0 and start id 1, and the main looper is idled so posted
     * work finishes before the service is returned.
     */
    private RadioService run(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(RadioService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    /**
     * Takes the oldest intent from the application's started-service queue and fails the test if
     * there is none.
     */
    private static Intent nextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Requires a play action, whose name ends in .SERVICE_PLAY, and returns channel_name from the
     * JSON held in the json string extra.
     */
    private static String channelOf(Intent play) throws Exception {
        assertTrue(play.getAction().endsWith(".SERVICE_PLAY"));
        return new JSONObject(play.getStringExtra("json")).getString("channel_name");
    }

    /**
     * Reads a TextView's text by id; a view of any other type fails with a ClassCastException.
     */
    private static String text(PhoneMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
