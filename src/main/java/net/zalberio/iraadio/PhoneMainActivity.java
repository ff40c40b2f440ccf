/*
 * Hosts the phone screen of a radio app. A sliding side menu picks which screen fills the single
 * container mainFrameLayout, and the fragment back stack records how the user got there. The first
 * screen is either a channel mosaic or the radio player. It is pushed in onCreate and counts as
 * the root, and menu screens are pushed above it under MENU_STACK; each menu handler first checks
 * which fragment is showing so the same screen is not stacked twice. The side menu shows either
 * the main menu adapter or a week-day adapter, chosen by isScheduled, and one click handler reads
 * positions differently in each mode. Cast listeners are added in onResume and removed in onPause,
 * and cast session start and end are passed to the playlist manager or the radio service.
 */
package net.zalberio.iraadio;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sbstrm.appirater.Appirater;

import java.util.Locale;

import net.zalberio.iraadio.adapters.MenuAdapter;
import net.zalberio.iraadio.adapters.WeekAdapter;
import net.zalberio.iraadio.ads.AdBannerView;
import net.zalberio.iraadio.assets.ShareDialog;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.coupons.CompanyFragment;
import net.zalberio.iraadio.coupons.CouponDetailFragment;
import net.zalberio.iraadio.coupons.CouponsFragment;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.dataclass.Contact;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.Language;
import net.zalberio.iraadio.dataclass.Social;
import net.zalberio.iraadio.fragments.AboutFragment;
import net.zalberio.iraadio.fragments.AlarmClockFragment;
import net.zalberio.iraadio.fragments.CategoryFragment;
import net.zalberio.iraadio.fragments.ChatFragment;
import net.zalberio.iraadio.fragments.ContactFragment;
import net.zalberio.iraadio.fragments.EpisodeFragment;
import net.zalberio.iraadio.fragments.EpisodesFragment;
import net.zalberio.iraadio.fragments.EventListFragment;
import net.zalberio.iraadio.fragments.FavoriteSongsFragment;
import net.zalberio.iraadio.fragments.FullNewsFragment;
import net.zalberio.iraadio.fragments.FullScheduleFragment;
import net.zalberio.iraadio.fragments.FullYouTubeFragment;
import net.zalberio.iraadio.fragments.GalleriesFragment;
import net.zalberio.iraadio.fragments.InboxFragment;
import net.zalberio.iraadio.fragments.LinksFragment;
import net.zalberio.iraadio.fragments.LoginFragment;
import net.zalberio.iraadio.fragments.MediaFireFramgment;
import net.zalberio.iraadio.fragments.MosaicFragment;
import net.zalberio.iraadio.fragments.NewsFragment;
import net.zalberio.iraadio.fragments.PodcastPlayerFragment;
import net.zalberio.iraadio.fragments.PodcastPlayerFragment2;
import net.zalberio.iraadio.fragments.PollQueastionFragment;
import net.zalberio.iraadio.fragments.PollResultsFragment;
import net.zalberio.iraadio.fragments.PollsFragment;
import net.zalberio.iraadio.fragments.ProgramsFragment;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.fragments.RecentSongsFragment;
import net.zalberio.iraadio.fragments.RssFeedsFragments;
import net.zalberio.iraadio.fragments.RssFragment;
import net.zalberio.iraadio.fragments.ScheduleFragment;
import net.zalberio.iraadio.fragments.SchedulePagerFragment;
import net.zalberio.iraadio.fragments.SeasonsFragment;
import net.zalberio.iraadio.fragments.SettingsFragment;
import net.zalberio.iraadio.fragments.SocialFragment;
import net.zalberio.iraadio.fragments.SongRequestFragment;
import net.zalberio.iraadio.fragments.SoundCloudFragment;
import net.zalberio.iraadio.fragments.WebFragment;
import net.zalberio.iraadio.fragments.YouTubeFragment;
import net.zalberio.iraadio.fragments.mix.MixCloudFragment;
import net.zalberio.iraadio.playlist.PlaylistFragment;
import net.zalberio.iraadio.playlist.PlaylistPlayerManager;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens for clicks on side-menu rows and on the mosaic button, so
 * onItemClick and onClick below receive both. The Volley response and error callbacks it
 * implements have empty bodies.
 */
public class PhoneMainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<String> {

    /**
     * Back-stack name for the mosaic root pushed by initFirstFragment. No pop in this class
     * targets this name, so the mosaic entry stays at the bottom of the stack while the activity
     * runs.
     */
    public static final String MOSAIS_RADIO_STACK = "MOSAIS_RADIO_STACK";
    /**
     * Back-stack name for the radio player root pushed by initFirstFragment. displayMosaic also
     * pops inclusively to an entry of this name, so a radio player pushed under it above the
     * mosaic is removed along with any menu screens.
     */
    public static final String RADIO_STACK = "RADIO_STACK";
    /**
     * Name given to every screen opened from the side menu, the settings item and the week
     * schedule. Popping to it with POP_BACK_STACK_INCLUSIVE clears menu screens down to the root
     * before a new one goes on top, as the settings item, the schedule days and displayMosaic do.
     * The items handled in openMenuAtPosition push without that pop, so their screens pile up and
     * back walks through them one by one.
     */
    public static final String MENU_STACK = "MENU_STACK";
    AdView adView;
    FrameLayout mainFrameLayout;
    SlidingMenu slidingMenu;
    TextView actionBarTextView;
    ListView menuListView;
    ImageButton mosaicImageButton;
    /**
     * Created only when mosaic mode builds the root. In radio mode radioPlayerFragment is set
     * instead, either here in initFirstFragment or through setRadioPlayerFragment.
     */
    MosaicFragment mosaicFragment;
    /**
     * Read by reloadText and by the getter below, so it must point at the live player for a
     * language change to reach its text.
     */
    RadioPlayerFragment radioPlayerFragment;
    MenuAdapter menuAdapter;
    TextView menuTextView;
    LinearLayout menuLinearLayout;
    AdBannerView adBannerView;
    /**
     * True while the side menu shows the week-day list. The "Schedule" item sets it and row 0 of
     * the week list clears it. It decides whether onItemClick treats a position as a menu entry or
     * as a day, and it starts false, so initViews always begins with the main menu.
     */
    boolean isScheduled;
    /**
     * Title stored just before runnable is posted. One second later runnable writes it to the
     * title bar again, replacing any title set in between, for example by the back-stack listener.
     */
    String actionBarTitle;
    /**
     * Created in onCreate, passed to the Facebook share dialog and fed every activity result in
     * onActivityResult, so the share flow can finish after returning from another activity.
     */
    CallbackManager callbackManager;
    WeekAdapter weekAdapter;
    /**
     * Set only by initCast. If that method throws, the field stays null, and onResume and onPause
     * then skip adding and removing the session listener.
     */
    SessionManager sessionManager;
    MediaRouteButton mediaRouteButton;
    /**
     * Set by initCast and, if still null there, by onResume, which also adds the cast state
     * listener that onPause removes.
     */
    CastContext castContext;
    /**
     * Filled in onResume only while null, so it keeps the first session found there.
     */
    CastSession castSession;
    /**
     * Stream position captured in onSessionEnding and passed on in onSessionEnded. If the ending
     * session has no remote media client, the value from the previous session is passed instead.
     */
    long castPosition;
    /**
     * One listener instance for the life of the activity, so the object added in onResume is the
     * same one removed in onPause.
     */
    final SessionManagerListenerImplementation sessionManagerListenerImplementation = new SessionManagerListenerImplementation();
    /**
     * Id returned by DownloadManager.enqueue in startDownload, together with the manager stored
     * next to it.
     */
    private long downloadReference;
    private DownloadManager downloadManager;


    /**
     * Builds the screen in a fixed order. The sliding menu must exist before initViews looks up
     * its list and buttons. initActionBar creates actionBarTextView, which setActionBarTitle in
     * initFirstFragment writes to. The ad banner found by initViews is needed by initAdMobView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_main_layout);

        // Created before any share dialog can open, because both share items and onActivityResult
        // use this instance.
        callbackManager = CallbackManager.Factory.create();

        // The stored language code becomes the default locale and updates the base context
        // resources, so getString calls from here on, including the titles set by the init
        // methods, use that language.
        Locale locale = new Locale(Language.getLanguageCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);


        initSlidingMenu();
        initViews();
        initActionBar();
        initAdMobView();
        initFirstFragment();
        // The listener is added after the first commit, but commit runs asynchronously, so it
        // still fires when the root transaction executes and sets the root title.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);

        // Initialize the Cast context.
        initCast();

        // When CommonCode reports that the minimum version check fails, a popup is shown over the
        // activity. Start-up continues either way.
        if (!CommonCode.getInstance().checkForMinimumVersion()) {
            CommonCode.getInstance().showPopUp(this);
        }
    }

    /**
     * Every result goes to the Facebook callback manager first. Request code 0 is also passed to
     * the fragment tagged with LoginFragment's simple name, the tag the "Chat" menu item uses when
     * it pushes the login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName());
            loginFragment.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Hides the banner whatever its load state. Compare showAdView, which only shows a banner that
     * has loaded.
     */
    public void hideAdView() {

        adBannerView.setVisibility(View.GONE);
    }

    /**
     * isAdLoaded is written only by the banner listener set in initAdMobView. A banner that failed
     * or never loaded stays hidden here, so callers can call this freely.
     */
    public void showAdView() {
        if (adBannerView.isAdLoaded) {
            adBannerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the banner while a WebFragment fills the container and otherwise asks showAdView to
     * show it. Skipped while finishing, because this runs from a delayed post after back was
     * pressed; any exception is printed and ignored.
     */
    private void checkAds() {
        try {

            if (!isFinishing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
                if (!(fragment instanceof WebFragment)) {
                    showAdView();
                } else {
                    hideAdView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the cast listeners that onPause removes, so they are only active while the activity is
     * in front. All failures are printed and swallowed, leaving cast features idle.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            // initCast may have thrown before setting castContext, so the shared instance is
            // fetched again here before the state listener is added.
            if (castContext == null) {
                castContext = CastContext.getSharedInstance(this);
            }
            castContext.addCastStateListener(castStateListener);

            // sessionManager is only ever set in initCast; if that failed, session callbacks are
            // never registered and casting does not reach the players.
            if (sessionManager != null)
                sessionManager.addSessionManagerListener(sessionManagerListenerImplementation, CastSession.class);
            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onResume: removes the same state listener and session listener instance. Each
     * removal is guarded by the null checks onResume used, and errors are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {


            if (castContext != null) {
                castContext.removeCastStateListener(castStateListener);
            }

            if (sessionManager != null)
                sessionManager.removeSessionManagerListener(sessionManagerListenerImplementation, CastSession.class);

        } catch (Exception ignored) {

        }
    }

    /**
     * Lets the banner release its resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adBannerView.onDestroy();
    }

    /**
     * Two outcomes. At the root, a confirm dialog offers to exit, and confirming stops the radio
     * and podcast services, resets the playlist manager and finishes. Elsewhere the top screen is
     * popped, with extra steps for inbox and chat screens.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
            // The root test. Stack [radio root] gives count 1 and shows the dialog. Stack [radio
            // root, News] with News showing gives count 2 and a non-root fragment, so it pops. A
            // mosaic or radio fragment showing also counts as root, even when more entries lie
            // below.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1 ||
                    fragment instanceof MosaicFragment ||
                    fragment instanceof RadioPlayerFragment) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
                sweetAlertDialog.setTitleText(getString(R.string.really))
                        .setContentText(getString(R.string.exit))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                PhoneMainActivity.this.stopService(new Intent(PhoneMainActivity.this, RadioService.class));
                                PhoneMainActivity.this.stopService(new Intent(PhoneMainActivity.this, PodcastService.class));
                                PlaylistPlayerManager.getInstance().stopAllAndReset();
                                finish();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();

            } else {
                // Recording and playback in the inbox screen are stopped before it is popped, so
                // neither keeps running after the screen leaves.
                if (fragment instanceof InboxFragment) {
                    ((InboxFragment) fragment).stopRecording();
                    ((InboxFragment) fragment).stopPlaying();
                }
                // A chat screen takes two pops: the chat entry and the entry beneath it both leave
                // before the common pop below runs, so three entries may be queued in total.
                if (fragment instanceof ChatFragment) {
                    getSupportFragmentManager().popBackStack();
                }
                getSupportFragmentManager().popBackStack();
            }
        } finally {
            // Runs whether or not popping threw. When back at the root, the title and the first
            // menu row are reset. The queued pop is carried out first, so the count and fragment
            // are read as they are after it.
            getSupportFragmentManager().executePendingTransactions();
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
            if (count == 1 || fragment instanceof RadioPlayerFragment
                    || fragment instanceof MosaicFragment) {
                setActionBarTitle(getString(R.string.app_name));
                menuListView.setItemChecked(0, true);
                menuListView.setSelection(0);
                menuListView.smoothScrollToPosition(0);
            }

        }
        // After a 750 ms delay, checkAds reads the fragment that is now in the container.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAds();
            }
        }, 750);

    }

    /**
     * Key releases go first to the radio player or the podcast player when one fills the
     * container. A true return consumes the event; otherwise the default activity handling runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
        if (fragment instanceof RadioPlayerFragment || fragment instanceof PodcastPlayerFragment2) {

            if (fragment instanceof RadioPlayerFragment) {
                if (((RadioPlayerFragment) fragment).onKeyUp(keyCode, event))
                    return true;
                else
                    return super.onKeyUp(keyCode, event);
            } else {
                if (((PodcastPlayerFragment2) fragment).onKeyUp(keyCode, event)) {
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            }

        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Key presses are routed like onKeyUp, so a player fragment sees both halves of a key event,
     * such as volume keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
        if (fragment instanceof RadioPlayerFragment || fragment instanceof PodcastPlayerFragment2) {

            if (fragment instanceof RadioPlayerFragment) {
                if (((RadioPlayerFragment) fragment).onKeyDown(keyCode, event))
                    return true;
                else
                    return super.onKeyDown(keyCode, event);
            } else {
                if (((PodcastPlayerFragment2) fragment).onKeyDown(keyCode, event)) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pushes the root chosen by AppSetup.isMosaic. The root is added with addToBackStack, so it is
     * back-stack entry 1. onBackPressed and the "Radio_Player" item rely on that count to
     * recognise the root.
     */
    private void initFirstFragment() {
        if (AppSetup.isMosaic()) {
            mosaicFragment = new MosaicFragment();
            // Uses replace with the class simple name as tag, so the mosaic can be looked up by
            // tag and the container holds only this fragment.
            getSupportFragmentManager().beginTransaction().addToBackStack(MOSAIS_RADIO_STACK).replace(R.id.mainFrameLayout, mosaicFragment, MosaicFragment.class.getSimpleName()).commit();
            setActionBarTitle(getString(R.string.channels));
        } else {
            // The player gets an empty arguments bundle and is kept in radioPlayerFragment for
            // reloadText and the getter.
            radioPlayerFragment = new RadioPlayerFragment();
            Bundle bundle = new Bundle();
            radioPlayerFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().addToBackStack(RADIO_STACK).replace(R.id.mainFrameLayout, radioPlayerFragment, RadioPlayerFragment.class.getSimpleName()).commit();
            setActionBarTitle(getString(R.string.app_name));
        }
        // The mosaic button is hidden at start because the root is already showing. Menu handlers
        // make it visible again in mosaic mode.
        mosaicImageButton.setVisibility(View.INVISIBLE);

        // Row 0 is marked checked so the menu highlights the first entry for the root screen.
        menuListView.setSelection(0);
        menuListView.setItemChecked(0, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for home and settings. The right-bar and share items return false even though
     * they were handled, and unknown ids also return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home-as-up icon set in initActionBar opens and closes the sliding menu.
            case android.R.id.home:

                slidingMenu.toggle();

                return true;

            case R.id.action_right_bar:
                // Chat and company screens receive the right-bar item themselves. Any other screen
                // opens the menu entry configured for the right-bar icon through
                // openRightBarButton.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
                if (!(fragment instanceof ChatFragment) && !(fragment instanceof CompanyFragment)) {
                    openRightBarButton();
                } else {
                    fragment.onOptionsItemSelected(item);
                }
                return false;

            case R.id.action_settings:

                Log.d("Option Menu", "settings bar button");

                FragmentManager fragmentManager = getSupportFragmentManager();

                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                // At the root, settings is added on top with add, not replace, so the root
                // fragment stays in the container under it. Elsewhere, menu screens are popped
                // first so settings sits directly above the root.
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).add(R.id.mainFrameLayout, settingsFragment, SettingsFragment.class.getSimpleName()).commit();
                } else {
                    // Tapping settings while it already shows pushes nothing, so repeated taps do
                    // not stack copies; the title and menu steps below still run.
                    if (!(fragment instanceof SettingsFragment)) {
                        fragmentManager.popBackStack(MENU_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        SettingsFragment settingsFragment = new SettingsFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).add(R.id.mainFrameLayout, settingsFragment, SettingsFragment.class.getSimpleName()).commit();
                    }
                }
                setActionBarTitle(getString(R.string.setting));

                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                return true;

            case R.id.action_facebook:
                try {
                    // Reads the social, channel and contact settings. A missing key throws
                    // JSONException, which is printed, and no dialog opens.
                    JSONObject socialObject = Social.getJsonObject(Social.getPreference());
                    JSONArray radioArray = Channel.getJsonObject(Channel.getPreference());
                    JSONObject contact = Contact.getJsonObject(Contact.getPreference());
                    String shareText = "";
                    // When the configured share text is empty, a sentence is built from the name
                    // of the current station, indexed by Channel.getCurrentStation in the channel
                    // array, and the app name. For example, station index 1 picks the second
                    // channel's "channel_name".
                    if (socialObject.getString("share_text").isEmpty() || socialObject.getString("share_text") == null) {
                        shareText = String.format("I'm listening now to \"%s\" on %s", radioArray.getJSONObject(Channel.getCurrentStation()).getString("channel_name"), getString(R.string.app_name));
                    } else {
                        shareText = socialObject.getString("share_text");
                    }
                    // The Facebook dialog gets the contact website as link, the app name, the
                    // text, the "logobanner" design colour and the shared callbackManager, so
                    // onActivityResult can deliver its result.
                    new ShareDialog(contact.getString("website"), "by DemoCaster", getString(R.string.app_name), shareText, Desing
                            .getDesingColor("logobanner"), callbackManager, this).openFacebookShareDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;

            case R.id.action_twitter:


                try {
                    // Builds the share text exactly as the Facebook branch does, then opens the
                    // Twitter dialog with the website link and that text.
                    JSONObject socialObject = Social.getJsonObject(Social.getPreference());
                    JSONArray radioArray = Channel.getJsonObject(Channel.getPreference());
                    JSONObject contact = Contact.getJsonObject(Contact.getPreference());
                    String shareText = "";
                    if (socialObject.getString("share_text").isEmpty() || socialObject.getString("share_text") == null) {
                        shareText = String.format("I'm listening now to \"%s\" on %s", radioArray.getJSONObject(Channel.getCurrentStation()).getString("channel_name"), getString(R.string.app_name));
                    } else {
                        shareText = socialObject.getString("share_text");
                    }
                    new ShareDialog(contact.getString("website"), "by DemoCaster", shareText, this).openTwitterDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
        }

        return false;
    }


    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setMosaicButtonVisibilty(int visible) {
        mosaicImageButton.setVisibility(visible);
    }

    /**
     * Sets up the banner from the app setup JSON. In ad mode, the listener records the load
     * outcome in isAdLoaded and shows or hides the banner, and then an ad is requested with the
     * "admob_banner_android" id. Without ad mode the banner is hidden.
     */
    private void initAdMobView() {

        JSONObject appSteup = AppSetup.getJsonObject(AppSetup.getPreference());
        try {
            if (AppSetup.isAdMode()) {

                // The listener must be installed before requestAd so the first load or failure is
                // caught. showAdView later depends on the flag it sets.
                adBannerView.setBannerListener(new AdBannerView.BannerListener() {
                    @Override
                    public void onBannerLoad() {

                        adBannerView.setVisibility(View.VISIBLE);
                        adBannerView.isAdLoaded = true;

                    }

                    @Override
                    public void onBannerFail() {
                        adBannerView.isAdLoaded = false;
                        adBannerView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onBannerClicked() {

                    }
                });
                // A missing id key throws JSONException here, after the listener is set. The
                // exception is printed and no ad is requested.
                adBannerView.requestAd(appSteup.getString("admob_banner_android"));

            } else {

                adBannerView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after every back-stack change. It restores the title when a root fragment is showing
     * again and hides the mosaic button over the mosaic. Other fragments are left alone, because
     * menu handlers set their own titles.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);

            if (fragment instanceof MosaicFragment) {
                setMosaicButtonVisibilty(View.GONE);
                setActionBarTitle(getString(R.string.channels));
            } else if (fragment instanceof RadioPlayerFragment) {
                setActionBarTitle(getString(R.string.app_name));
            }

        }
    };

    /**
     * The menu is attached with SLIDING_WINDOW, so it slides the whole window, action bar
     * included. With TOUCHMODE_MARGIN the menu opens by dragging from the screen edge. The menu
     * layout inflated here holds the list and buttons that initViews and initCast look up.
     */
    private void initSlidingMenu() {

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setId(R.id.slidingmenumain);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setBehindOffsetRes(R.dimen.slideing_offset);
        slidingMenu.setFadeEnabled(true);
        // When the menu opens or closes, the content behind it fades to a degree of 0.35.
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW, false);
        slidingMenu.setMenu(R.layout.listview_layout);

    }

    /**
     * Replaces the default title with a custom view whose TextView is kept in actionBarTextView.
     * The bar colour comes from the "top_bar_color" design setting; Color.parseColor throws
     * IllegalArgumentException for a malformed colour string.
     */
    private void initActionBar() {

        LayoutInflater inflator = LayoutInflater.from(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(inflator.inflate(R.layout.action_bar_layout, null));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Desing
                .getDesingColor("top_bar_color"))));
        // The menu icon stands in for the up arrow, and its press arrives as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        actionBarTextView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionBarTtleTextView);
        setActionBarTitle(getString(R.string.app_name));

    }

    /**
     * Requires initActionBar to have run first, because actionBarTextView is null until then.
     */
    public void setActionBarTitle(String title) {

        actionBarTextView.setText(title);
    }

    /**
     * The banner and container come from the content view, and the menu widgets come from the
     * sliding menu's own view tree. Both adapters are created once and swapped on the same list as
     * isScheduled changes.
     */
    private void initViews() {
        adBannerView = (AdBannerView) findViewById(R.id.adFrameLayout);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrameLayout);
        menuListView = (ListView) slidingMenu.findViewById(R.id.listView);
        mosaicImageButton = (ImageButton) slidingMenu.findViewById(R.id.mosaicImageButton);
        menuLinearLayout = (LinearLayout) slidingMenu.findViewById(R.id.menuLinearLayout);
        menuTextView = (TextView) slidingMenu.findViewById(R.id.textView);
        // Container and menu list share the "menu_background_color" design colour, and the menu
        // header uses the top bar colour, so the parsed colours must be valid.
        mainFrameLayout.setBackgroundColor(Color.parseColor(Desing.getDesingColor("menu_background_color")));
        menuAdapter = new MenuAdapter();
        weekAdapter = new WeekAdapter();
        if (isScheduled) {
            menuListView.setAdapter(weekAdapter);
        } else {
            menuListView.setAdapter(menuAdapter);
        }

        menuListView.setBackgroundColor(Color.parseColor(Desing.getDesingColor("menu_background_color")));
        menuLinearLayout.setBackgroundColor(Color.parseColor(Desing.getDesingColor("top_bar_color")));

        // The mosaic button only makes sense in mosaic mode. In radio mode it is removed here, and
        // the mosaic visibility checks elsewhere keep it hidden.
        if (!AppSetup.isMosaic()) {
            mosaicImageButton.setVisibility(View.GONE);
        }
        menuListView.setDividerHeight(0);
        menuListView.setSelected(true);
        menuListView.setOnItemClickListener(this);
        mosaicImageButton.setOnClickListener(this);
    }

    /**
     * Fetches the shared cast context and its session manager and wires the media route button in
     * the sliding menu. An exception is printed and leaves the remaining fields unset; onResume
     * retries only the context.
     */
    private void initCast() {
        try {
            castContext = CastContext.getSharedInstance(this);
            sessionManager = castContext.getSessionManager();
            mediaRouteButton = (MediaRouteButton) slidingMenu.findViewById(R.id.mediaRouteButton);
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Refreshes every language-dependent piece after a text change: both menu adapters, the
     * options menu, the radio player text when that player exists, the menu header and the title,
     * which is set to the settings title.
     */
    public void reloadText() {
        menuAdapter.notifyDataSetChanged();
        weekAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
        if (radioPlayerFragment != null) {
            radioPlayerFragment.initText();
        }
        menuTextView.setText(R.string.radio_toolbar);
        setActionBarTitle(getString(R.string.setting));
    }

    /**
     * In main-menu mode, a String row is a fixed item handled by name and any other row is a JSON
     * custom item. In week mode the position is a day. In both modes a new banner ad is requested
     * at the end.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!isScheduled) {
            // Fixed entries are dispatched by their name string, so the name must match a case
            // label in openMenuAtPosition or the click does nothing beyond showing the ad.
            if (menuAdapter.getItem(position) instanceof String) {
                openMenuAtPosition((String) menuAdapter.getItem(position), position);
            } else {
                try {
                    openCustomTab((JSONObject) menuAdapter.getItem(position), position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String week = "";
            Log.d("Position", position + " " + parent.getItemAtPosition(position));
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Row 0 returns to the main menu and leaves the menu open. Rows 1 to 7 map to Sunday
            // through Saturday; for example, row 3 sets week to "Tuesday" and the Tuesday title,
            // which runnable writes again one second later.
            switch (position) {
                case 0:
                    // isScheduled must be cleared together with the adapter swap, or the next
                    // click would still be read as a day.
                    isScheduled = false;
                    menuListView.setAdapter(menuAdapter);
                    break;
                case 1:
                    week = "Sunday";
                    actionBarTitle = getString(R.string.Sunday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Sunday));
                    break;
                case 2:
                    week = "Monday";
                    actionBarTitle = getString(R.string.Monday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Monday));
                    break;

                case 3:
                    week = "Tuesday";
                    actionBarTitle = getString(R.string.Tuesday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Tuesday));
                    break;

                case 4:
                    week = "Wednesday";
                    actionBarTitle = getString(R.string.Wednesday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Wednesday));
                    break;

                case 5:
                    week = "Thursday";
                    actionBarTitle = getString(R.string.Thursday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Thursday));
                    break;
                case 6:
                    week = "Friday";
                    actionBarTitle = getString(R.string.Friday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Friday));
                    break;
                case 7:
                    week = "Saturday";
                    actionBarTitle = getString(R.string.Saturday);
                    actionBarTextView.postDelayed(runnable, 1000);
                    setActionBarTitle(getString(R.string.Saturday));
                    break;

            }
            // Only day rows open a schedule. At the root the day screen is pushed with a "day"
            // argument holding the English day name, such as "Monday".
            if (position > 0) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putString("day", week);
                    SchedulePagerFragment scheduleFragment = new SchedulePagerFragment();
                    scheduleFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, scheduleFragment, SchedulePagerFragment.class.getSimpleName()).commit();
                } else {
                    // Since && binds tighter than ||, a screen that is not one of the three
                    // schedule types is replaced without reading its arguments. A schedule screen
                    // is replaced only when its "day" argument differs: showing "Monday" and
                    // tapping Tuesday pops the menu screens and pushes Tuesday, while tapping
                    // Monday again does nothing.
                    if (!(fragment instanceof SchedulePagerFragment) &&
                            !(fragment instanceof ScheduleFragment) &&
                            !(fragment instanceof FullScheduleFragment) ||
                            !fragment.getArguments().getString("day", "").equals(week)) {
                        fragmentManager.popBackStack(MENU_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Bundle bundle = new Bundle();
                        bundle.putString("day", week);
                        SchedulePagerFragment scheduleFragment = new SchedulePagerFragment();
                        scheduleFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, scheduleFragment, SchedulePagerFragment.class.getSimpleName()).commit();
                    }
                }

                // The menu closes only after a day was opened, so row 0 leaves the menu open to
                // show the main list.
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
            }
        }
        // Runs after every row click in either mode, including row 0 and phone-number rows.
        adBannerView.requestAd();

    }

    /**
     * Only forwards to the base class, which passes results on to fragments that requested
     * permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Dials numberToCall, which openCustomTab sets just before calling here.
     */
    private void callPhone() {

        CommonCode.getInstance().dialWithNumber(this, numberToCall);
    }

    //Open Dynamic menu items using at position using Menu index value as position
    private void openCustomTab(JSONObject object, int position) throws JSONException {

        // CommonCode returns a number when the custom item is a phone entry, and null otherwise.
        String phoneNumber = CommonCode.getInstance().isPhoneNumberType(object);

        if (phoneNumber != null) {
            numberToCall = phoneNumber;
            callPhone();
        } else {
            // For other custom items, CommonCode opens a web screen itself and returns its title.
            // The title is shown at once and again after one second by runnable.
            actionBarTitle = CommonCode.getInstance().openWebFragmentCustomMenuItem(PhoneMainActivity.this, object, position);

            actionBarTextView.setText(actionBarTitle);
            if (AppSetup.isMosaic()) {
                setMosaicButtonVisibilty(View.VISIBLE);
            }
            actionBarTextView.postDelayed(runnable, 1000);
            setActionBarTitle(actionBarTitle);
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            }
        }

    }

    /**
     * One runnable shared by all menu handlers. It reads actionBarTitle when it runs, so two
     * actions within a second both end up showing the later title.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setActionBarTitle(actionBarTitle);
        }
    };

    //Open Fixed Menu Items at different position using position values

    private void openMenuAtPosition(String name, int position) {
        // The banner is shown, if it has loaded, before any screen change. checkAds hides it again
        // for web screens after a back press.
        showAdView();
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Log.d("Position", position + " " + name);
        // Logout stops all playback, clears the stored user and the shared user model, then
        // restarts at the splash screen with "open_login" set and finishes. The return skips the
        // switch.
        if (name.equalsIgnoreCase("Logout")) {
            PlaylistPlayerManager.getInstance().stopAllAndReset();
            PlaylistPlayerManager.getInstance().stopRadioAndPodCastService();
            UserDataModel.clearUser();
            CommonCode.getInstance().mainUserDataModel=null;
            Intent i = new Intent(this, SplashActivity.class);
            i.putExtra("open_login", true);
            startActivity(i);
            finish();
            return;
        }
        switch (name) {

            case "Radio_Player":

                FragmentManager manager = getSupportFragmentManager();
                // Pops down to the root. popBackStack is queued, so the count does not drop during
                // the loop: with 4 entries, i runs 1, 2, 3 and three pops are queued, leaving the
                // root.
                if (manager.getBackStackEntryCount() > 1) {
                    for (int i = 1; i < manager.getBackStackEntryCount(); i++) {
                        manager.popBackStack();
                    }
                }
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;

            // Pattern shared by most cases below. In mosaic mode the mosaic button becomes
            // visible. At the root, the screen is pushed under MENU_STACK with slide animations.
            // Elsewhere it is pushed unless that screen or its detail (here NewsFragment or
            // FullNewsFragment) already shows. Then the title is set now and again after one
            // second, and the menu closes.
            case "News":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new NewsFragment();

                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, NewsFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof NewsFragment) && !(fragment instanceof FullNewsFragment)) {
                        fragment = new NewsFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, NewsFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.News);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.News));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Social":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new SocialFragment();

                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, SocialFragment.class.getSimpleName()).commit();
                } else {
                    // Only SocialFragment itself counts as already showing for this item.
                    if (!(fragment instanceof SocialFragment)) {
                        fragment = new SocialFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, SocialFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Social);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Social));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Song_Request":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new SongRequestFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, SongRequestFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof SongRequestFragment)) {
                        fragment = new SongRequestFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, SongRequestFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Song_Request);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Song_Request));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Contact":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new ContactFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, ContactFragment.class.getSimpleName()).commit();
                } else {
                    // The inbox screen counts as part of contact, so opening contact from the
                    // inbox keeps it in place.
                    if (!(fragment instanceof ContactFragment) && !(fragment instanceof InboxFragment)) {
                        fragment = new ContactFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, ContactFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Contact);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Contact));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Gallery":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new GalleriesFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, GalleriesFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof GalleriesFragment)) {
                        fragment = new GalleriesFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, GalleriesFragment.class.getSimpleName()).commit();
                    }
                }
                actionBarTitle = getString(R.string.Gallery);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Gallery));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            // The programs flow includes seasons, episodes and single episode screens; none of
            // them is replaced when this item is tapped.
            case "Programs":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new ProgramsFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, ProgramsFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof ProgramsFragment) && !(fragment instanceof SeasonsFragment)
                            && !(fragment instanceof EpisodesFragment) && !(fragment instanceof EpisodeFragment)) {
                        fragment = new ProgramsFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, ProgramsFragment.class.getSimpleName()).commit();
                    }
                }
                actionBarTitle = getString(R.string.Programs);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Programs));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Playlist":
                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new PlaylistFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, PlaylistFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof PlaylistFragment)) {
                        fragment = new PlaylistFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, PlaylistFragment.class.getSimpleName()).commit();
                    }
                }
                actionBarTitle = getString(R.string.Playlist);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Playlist));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            // Unlike the common pattern, links may show a credentials dialog instead of the
            // screen, and tapping it while already shown only closes the menu.
            case "Links":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    // Compares the username string resource with a fixed value. On a match the
                    // dialog is shown, and break leaves the switch before the title is set or the
                    // menu is closed.
                    if (getString(R.string.username).equals("98")) {
                        displayUserNamePasswordDialog("links");
                        break;
                    } else {
                        fragment = new LinksFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, LinksFragment.class.getSimpleName()).commit();
                    }
                } else {
                    if (!(fragment instanceof LinksFragment)) {
                        if (getString(R.string.username).equals("98")) {
                            displayUserNamePasswordDialog("links");
                            break;
                        } else {
                            fragment = new LinksFragment();

                            fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_right)
                                    .replace(R.id.mainFrameLayout, fragment, LinksFragment.class.getSimpleName()).commit();
                        }
                    } else {
                        // Links already showing: the menu is closed and break skips the title
                        // update, so the current title stays.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        break;
                    }
                }

                actionBarTitle = getString(R.string.Links);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Links));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "About":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new AboutFragment();

                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, AboutFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof AboutFragment)) {
                        fragment = new AboutFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, AboutFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.About);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.About));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            // Swaps the side list to the week days and leaves the menu open. No screen opens until
            // a day is picked in onItemClick.
            case "Schedule":

                menuListView.setAdapter(weekAdapter);
                isScheduled = true;
                break;
            case "Last_Songs":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new RecentSongsFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, RecentSongsFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof RecentSongsFragment)) {
                        fragment = new RecentSongsFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, RecentSongsFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Last_Songs);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Last_Songs));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Liked_Song":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new FavoriteSongsFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, FavoriteSongsFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof FavoriteSongsFragment)) {
                        fragment = new FavoriteSongsFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, FavoriteSongsFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Liked_Song);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Liked_Song));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            // The chat item first opens the login screen, tagged with its simple name so
            // onActivityResult can find it. A login or chat screen already showing counts as being
            // inside chat.
            case "Chat":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new LoginFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, LoginFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof LoginFragment) && !(fragment instanceof ChatFragment)) {
                        fragment = new LoginFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, LoginFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Chat);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Chat));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Youtube":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new YouTubeFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, YouTubeFragment.class.getSimpleName()).commit();
                } else {
                    // A full-screen video view counts as inside the video section, so the list is
                    // not pushed over it.
                    if (!(fragment instanceof YouTubeFragment) && !(fragment instanceof FullYouTubeFragment)) {
                        fragment = new YouTubeFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, YouTubeFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Youtube);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Youtube));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "RSS":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    RssFeedsFragments rssfeedFragment = new RssFeedsFragments();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, rssfeedFragment, RssFeedsFragments.class.getSimpleName()).commit();
                } else {
                    // isInstance works like instanceof here: the feed list or a single feed
                    // already showing keeps its place and only closes the menu.
                    if (!RssFeedsFragments.class.isInstance(fragment) && !RssFragment.class.isInstance(fragment)) {
                        RssFeedsFragments rssfeedFragment = new RssFeedsFragments();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, rssfeedFragment, RssFeedsFragments.class.getSimpleName()).commit();
                    } else {
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        break;
                    }
                }

                actionBarTitle = getString(R.string.RSS);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.RSS));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Live_Studio":
                // Both playback services are stopped before the video activity starts, so the
                // app's audio does not play over the live video.
                stopService(new Intent(PhoneMainActivity.this, RadioService.class));
                stopService(new Intent(PhoneMainActivity.this, PodcastService.class));
                startActivity(new Intent(this, VideoActivity.class));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Alarm":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new AlarmClockFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, AlarmClockFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof AlarmClockFragment)) {
                        fragment = new AlarmClockFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, AlarmClockFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Alarm);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Alarm));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "SoundCloud":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new SoundCloudFragment();

                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, SoundCloudFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof SoundCloudFragment)) {
                        fragment = new SoundCloudFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, SoundCloudFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.SoundCloud);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.SoundCloud));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Podcast":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    // The podcast item uses the same credentials check as links. The category
                    // screen and the podcast player both count as already inside podcasts.
                    if (getString(R.string.username).equals("98")) {
                        displayUserNamePasswordDialog("podcast");
                        break;
                    } else {
                        fragment = new CategoryFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, CategoryFragment.class.getSimpleName()).commit();
                    }
                } else {
                    if (!(fragment instanceof CategoryFragment) && !(fragment instanceof PodcastPlayerFragment)) {
                        if (getString(R.string.username).equals("98")) {
                            displayUserNamePasswordDialog("podcast");
                            break;
                        } else {
                            fragment = new CategoryFragment();

                            fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_right)
                                    .replace(R.id.mainFrameLayout, fragment, CategoryFragment.class.getSimpleName()).commit();
                        }
                    } else {
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        break;
                    }
                }

                actionBarTitle = getString(R.string.Podcast);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Podcast));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Mixcloud":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new MixCloudFragment();

                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, MixCloudFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof MixCloudFragment)) {
                        fragment = new MixCloudFragment();

                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, MixCloudFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.MixCloud);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.MixCloud));
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;

            case "Polls":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new PollsFragment();

                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, PollsFragment.class.getSimpleName()).commit();
                } else {
                    // The poll list, a question and its results count as one section, so answering
                    // a poll and tapping the item again keeps the current screen.
                    if (!(fragment instanceof PollsFragment) && !(fragment instanceof PollQueastionFragment) &&
                            !(fragment instanceof PollResultsFragment)) {
                        fragment = new PollsFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, PollsFragment.class.getSimpleName()).commit();
                    }
                }
                actionBarTitle = getString(R.string.Polls);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Polls));

                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;

            case "Events":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new EventListFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, EventListFragment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof EventListFragment)) {
                        fragment = new EventListFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, EventListFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Events);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Events));

                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Coupons":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new CompanyFragment();
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, CompanyFragment.class.getSimpleName()).commit();
                } else {
                    // A social login screen also counts as part of the coupon flow, alongside the
                    // company list, coupons and coupon detail.
                    if (!(fragment instanceof SocialLoginFragment) && !(fragment instanceof CompanyFragment) &&
                            !(fragment instanceof CouponsFragment) && !(fragment instanceof CouponDetailFragment)) {

                        fragment = new CompanyFragment();
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, CompanyFragment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.Coupons);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.Coupons));

                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "Rank_App":
                // Opens the app rating flow of the rating library. No screen is pushed and the
                // title is unchanged.
                Appirater.rateApp(this);
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
            case "MediaFire":

                if (AppSetup.isMosaic()) {
                    setMosaicButtonVisibilty(View.VISIBLE);
                }
                fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if (fragment instanceof MosaicFragment || fragment instanceof RadioPlayerFragment) {
                    fragment = new MediaFireFramgment();
                    Bundle bundle = new Bundle();
                    // The "root" argument is set to true for a browser opened from the menu. The
                    // podcast player also counts as inside this section.
                    bundle.putBoolean("root", true);
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                            .replace(R.id.mainFrameLayout, fragment, MediaFireFramgment.class.getSimpleName()).commit();
                } else {
                    if (!(fragment instanceof MediaFireFramgment) && !(fragment instanceof PodcastPlayerFragment)) {
                        fragment = new MediaFireFramgment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("root", true);
                        fragment.setArguments(bundle);
                        fragmentManager.beginTransaction().addToBackStack(MENU_STACK).setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                R.anim.slide_in_right,
                                R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, MediaFireFramgment.class.getSimpleName()).commit();
                    }
                }

                actionBarTitle = getString(R.string.MediaFire);
                actionBarTextView.postDelayed(runnable, 1000);
                setActionBarTitle(getString(R.string.MediaFire));

                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
                break;
        }

    }

    /**
     * Opens the menu entry named by "right_top_icon" as if it were tapped in the menu, then
     * highlights its row. A missing key or malformed array throws JSONException, which is printed.
     */
    public void openRightBarButton() {

        try {
            // Menu names come from the "Menu" string array of the app setup, in the same order as
            // the menu rows.
            JSONArray menuArray = new JSONArray(AppSetup.getStringArray("Menu"));
            String rightButtonTileName = AppSetup.getJsonObject(AppSetup.getPreference()).getString("right_top_icon");
            int position = 0;
            // Linear search for the configured name. For example, with names ["Radio_Player",
            // "News", "Chat"] and icon "Chat", position becomes 2. A name not in the list leaves
            // position at 0 and is still passed to openMenuAtPosition.
            for (int i = 0; i < menuArray.length(); i++) {
                if (menuArray.getString(i).equals(rightButtonTileName)) {
                    position = i;
                    break;
                }
            }

            openMenuAtPosition(rightButtonTileName, position);

            // Position 0 skips highlighting, so a match on the first row or no match leaves the
            // list selection unchanged.
            if (position > 0) {
                menuListView.setItemChecked(position, true);
                menuListView.setSelection(position);
                menuListView.smoothScrollToPosition(position);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the banner directly and ignores isAdLoaded, unlike showAdView.
     */
    public void setAdFrameVisibility(int visibility) {
        adBannerView.setVisibility(visibility);
    }


    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

    }


    /**
     * Only the mosaic button is routed here; other views with this activity as click listener are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mosaicImageButton) {
            displayMosaic();
        }
    }

    /**
     * Returns to the channel mosaic and resets the menu highlight to row 0.
     */
    public void displayMosaic() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
        // A radio player directly on top, for instance one opened from the mosaic, is popped once.
        if (fragment instanceof RadioPlayerFragment) {
            fragmentManager.popBackStack();
        } else {
            // From any other screen, menu screens are popped first, and then everything down to
            // and including a radio player entry, leaving the mosaic root.
            fragmentManager.popBackStack(MENU_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.popBackStack(RADIO_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        setMosaicButtonVisibilty(View.GONE);

        // toggle flips the menu state, so it closes the menu when the button is tapped from the
        // open menu.
        slidingMenu.toggle();

        menuListView.setItemChecked(0, true);
        menuListView.setSelection(0);
        menuListView.smoothScrollToPosition(0);
    }


    public void displayUserNamePasswordDialog(String type) {
    }


    /**
     * Returns the player set in radio mode by initFirstFragment or through the setter, or null in
     * mosaic mode until one is set.
     */
    public RadioPlayerFragment getRadioPlayerFragment() {
        return radioPlayerFragment;
    }

    public void setRadioPlayerFragment(RadioPlayerFragment radioPlayerFragment) {
        this.radioPlayerFragment = radioPlayerFragment;
    }

    /**
     * Queues a background download through the system DownloadManager and stores the returned id
     * in downloadReference.
     */
    private void startDownload() {

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri
                .parse("http://demo.mysamplecode.com/Sencha_Touch/CountryServlet?start=0&limit=999");
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Either Wi-Fi or mobile data may be used, but the download is held back while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        // Setting title of request
        request.setTitle("My Data Download");

        // Setting description of request
        request.setDescription("Android Data download using DownloadManager.");

        // The file goes to the app's own external files directory, under the Downloads folder,
        // with a fixed file name.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "DemoCaster");

        // Enqueue a new download and save the reference id
        downloadReference = downloadManager.enqueue(request);
    }

    /**
     * Number handed from openCustomTab to callPhone. It starts empty and keeps the last number
     * dialled.
     */
    private String numberToCall = "";

    /**
     * Session callbacks that only log, except start, ending and end, which move playback between
     * the device and the cast receiver.
     */
    private class SessionManagerListenerImplementation implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarting(CastSession castSession) {
            Log.d("CastSession", "onSessionStarting");
        }

        @Override
        public void onSessionStarted(CastSession castSession, String s) {
            Log.d("CastSession", "onSessionStarted");

            // When a playlist is loaded, the playlist manager starts casting it. Otherwise the
            // radio service is started with its cast-play action.
            if (PlaylistPlayerManager.getInstance().currentPlaylistModel != null) {
                PlaylistPlayerManager.getInstance().serviceCastPlayStart();
            } else {
                Intent intent = new Intent(PhoneMainActivity.this, RadioService.class);
                intent.setAction("com.listen2myapp.listen2myapp.RadioService.SERVICE_CAST_PLAY");
                startService(intent);
            }

        }

        @Override
        public void onSessionStartFailed(CastSession castSession, int i) {
            Log.d("CastSession", "onSessionStartFailed");
        }

        @Override
        public void onSessionEnding(CastSession castSession) {
            Log.d("CastSession", "onSessionEnding");
            // The position is read while the session still has a remote media client, so
            // onSessionEnded can pass it on after the session is gone.
            if (castSession != null && castSession.getRemoteMediaClient() != null)
                castPosition = castSession.getRemoteMediaClient().getApproximateStreamPosition();

        }

        @Override
        public void onSessionEnded(CastSession castSession, int i) {
            Log.d("CastSession", "onSessionEnded");
            // The captured position goes to the playlist manager when a playlist is current, or to
            // the radio service as the "cast_position" extra with its cast-stop action.
            if (PlaylistPlayerManager.getInstance().currentPlaylistModel != null) {
                PlaylistPlayerManager.getInstance().serviceCastPlayStoped(castPosition);
            } else {
                Intent intent = new Intent(PhoneMainActivity.this, RadioService.class);
                intent.setAction("com.listen2myapp.listen2myapp.RadioService.SERVICE_CAST_STOP");
                intent.putExtra("cast_position", castPosition);
                startService(intent);
            }
        }

        @Override
        public void onSessionResuming(CastSession castSession, String s) {
            Log.d("CastSession", "onSessionResuming");
        }

        @Override
        public void onSessionResumed(CastSession castSession, boolean b) {
            Log.d("CastSession", "onSessionResumed");
        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int i) {
            Log.d("CastSession", "onSessionResumeFailed");
        }

        @Override
        public void onSessionSuspended(CastSession castSession, int i) {
            Log.d("CastSession", "onSessionSuspended");
        }

    }

    /**
     * Added in onResume and removed in onPause.
     */
    private CastStateListener castStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int state) {

            // The route button shows for every cast state except NO_DEVICES_AVAILABLE, that is
            // while not connected, connecting or connected. It becomes invisible but keeps its
            // space when no device is found.
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                mediaRouteButton.setVisibility(View.VISIBLE);

            } else {
                mediaRouteButton.setVisibility(View.INVISIBLE);
            }

        }
    };
}
