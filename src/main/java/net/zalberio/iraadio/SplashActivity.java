/*
 * Shows the splash screen while it downloads the app configuration and a series of JSON content
 * feeds from the asset server, stores each in preferences through its dataclass, and then opens
 * the next screen. onCreate sets CommonCode.modeCheck to IndoMainServer and starts
 * SplashAsyncTask, whose doInBackground checks connectivity, reads the configuration, and fetches
 * each feed that checkForNeedToCallAPI reports as changed. onPostExecute either reruns the load
 * once against the original server or shows an error with a retry button. On success it saves the
 * API_TIMES used by the next launch, then goes through the interstitial ad or splash video to
 * startNewActivity. The CommonCode singleton carries the mode, configuration and user model shared
 * with later screens.
 */
package net.zalberio.iraadio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.ui.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sbstrm.appirater.Appirater;
import com.startapp.android.publish.StartAppAd;

import io.fabric.sdk.android.services.settings.AppSettingsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.zalberio.iraadio.ads.InterstitialAdView;
import net.zalberio.iraadio.assets.AlertDialogManager;
import net.zalberio.iraadio.assets.AppConfiguration;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.assets.Artist;
import net.zalberio.iraadio.assets.ConnectionDetector;
import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.ModeCheck;
import net.zalberio.iraadio.dataclass.About;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.dataclass.Contact;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.Events;
import net.zalberio.iraadio.dataclass.Gallery;
import net.zalberio.iraadio.dataclass.Language;
import net.zalberio.iraadio.dataclass.Links;
import net.zalberio.iraadio.dataclass.News;
import net.zalberio.iraadio.dataclass.Polls;
import net.zalberio.iraadio.dataclass.RSS;
import net.zalberio.iraadio.dataclass.Schedule;
import net.zalberio.iraadio.dataclass.Social;
import net.zalberio.iraadio.dataclass.SoundCloud;
import net.zalberio.iraadio.dataclass.YouTube;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.playlist.PlaylistModel;
import net.zalberio.iraadio.signin.AppWelcomeFragment;
import net.zalberio.iraadio.signin.UserDataModel;
import net.zalberio.iraadio.test.Dev;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the MediaPlayer listeners so that the splash video set up in initSplashVideo reports
 * its end and its errors back to this activity.
 */
public class SplashActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String TAG = "GCMDemo";
    /**
     * Receives the activity's resume and pause events from onResume and onPause.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private String regid;
    /**
     * Last-modify times saved after the previous fully successful load. checkForNeedToCallAPI
     * parses them from the API_TIMES preference on first use. The field stays null when nothing
     * was saved or the saved text doesn't parse, and in that case every feed is fetched.
     */
    JSONArray APITimesOLD = null;
    /**
     * The default instance exists so getRequestURL can build the first request. doInBackground
     * replaces it with the configuration parsed from the server and also publishes that on
     * CommonCode; if parsing fails, this instance stays in place.
     */
    AppConfiguration appConfiguration = new AppConfiguration();
    private NetworkImageView splashImageView;
    private TextView splashTextView;
    private ProgressBar progressBar;
    private Button btnRetry;
    private VideoView videoView;
    private InterstitialAdView interstitialAdView;
    /**
     * Retry sets the original-server mode directly, so a failure on retry goes straight to the
     * error display instead of triggering the one-time fallback in onPostExecute again.
     */
    private View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnRetry.setVisibility(View.INVISIBLE);
            // Each attempt needs a new task object, because an AsyncTask instance can be executed
            // only once.
            CommonCode.getInstance().modeCheck = ModeCheck.OriginalServer;
            SplashAsyncTask splashAsyncTask = new SplashAsyncTask();
            splashAsyncTask.execute();
        }
    };
    TabLayout tabLayout;
    ViewPager viewPager;

    // The splash video has played to its end; the next screen opens once the loading is done too.
    private boolean isSplashVideoDone;

    /**
     * Works with onPostExecute so that whichever finishes second, the video or the load, opens the
     * next screen. A successful load tags videoView with Boolean.TRUE. A failed load tags it with
     * the error text, so this check fails and the activity stays where it is.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isSplashVideoDone = true;
        if (Boolean.TRUE.equals(videoView.getTag())) {
            startNewActivity();
        }
    }

    /**
     * Returning false leaves the error to VideoView's default handling instead of consuming it
     * here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs every network fetch off the main thread. Progress values carry a splash image URL. The
     * NetworkResponse result tells onPostExecute whether to continue, fall back to the other
     * server, or show an error.
     */
    private class SplashAsyncTask extends AsyncTask<Void, String, NetworkResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar.setVisibility(View.VISIBLE);
                // A design cached by an earlier run lets the splash image appear before any
                // download. The getString calls throw when that cached design can't supply the
                // key, and the catch then skips showing the image.
                String preference = Desing.getPreference();
                if (preference != null) {
                    if (Desing.isTabletDevice()) {
                        Desing.getJsonObject(preference).getString("ipad_splash_screen");
                    } else {
                        Desing.getJsonObject(preference).getString("splash_screen");
                    }
                    splashImageView.setImageResource(R.drawable.hard_rock_bg);
                    splashImageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Receives the splash image URL published after the design feed arrives. An empty
            // string leaves the views unchanged.
            if (values != null && values.length > 0 && (values[0] instanceof String)) {
                if (!values[0].isEmpty()) {
                    // The image is fetched through the shared ImageLoader held by AppController.
                    splashImageView.setImageUrl(values[0], AppController.getInstance().getImageLoader());
                    splashImageView.setImageResource(R.drawable.hard_rock_bg);
                    splashImageView.setVisibility(View.VISIBLE);
                    splashTextView.setText("Done");
                }
            }
        }

        @Override
        protected NetworkResponse doInBackground(Void... params) {
            // The checks fail fast in this order: no network, then a probe of a public site that
            // separates a dead connection (ProviderDown) from a down asset server, then the
            // configuration request.
            if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                return NetworkResponse.NetworkDisconnected;
            }
            if (!ServerUtilities.cheackUrlExist("https://www.google.com")) {
                return NetworkResponse.ProviderDown;
            }
            // Base of every feed URL, which is built as this prefix plus username plus
            // /json/v6.2/<name>.json. For example, username u gives parentURL +
            // "u/json/v6.2/design.json?time=<millis>". In backup mode, replacing only this prefix
            // moves the whole URL to the backup host and keeps the rest.
            String parentURL = String.format("https://%s.radiohost.example/account/users.assets/", "assetserver");
            CommonCode commonCode = CommonCode.getInstance();
            // Read once, so every feed in one attempt uses the same host.
            boolean isOriginalServer = CommonCode.getInstance().modeCheck == ModeCheck.OriginalServer;
            /*
        Get Configration
         */
            String strDefault = ServerUtilities.getJsonParsing(appConfiguration.getRequestURL());
            // A null configuration body aborts the whole attempt. A body that doesn't parse is
            // only logged.
            if (strDefault == null) {
                return NetworkResponse.ServerDown;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(strDefault);
                    appConfiguration = new AppConfiguration(jsonObject);
                    CommonCode.getInstance().appConfiguration = appConfiguration;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
             /*
            Get Design
             */
            if (checkForNeedToCallAPI("design")) {
                strDefault = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/design.json", getString(R.string.username));
                strDefault += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    strDefault = strDefault.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                strDefault = ServerUtilities.getJsonParsing(strDefault);
                if (strDefault == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    strDefault = commonCode.updateImageURLWithMode(strDefault);
                    // The design is stored before its splash image is published, so onPreExecute
                    // on a later attempt can already use it.
                    Desing.saveInPrefrecenc(strDefault);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(strDefault);
                        // Tablets get the iPad splash key and phones get the regular one. A
                        // missing key is only logged and no image is published.
                        if (Desing.isTabletDevice()) {
                            publishProgress(jsonObject.getString("ipad_splash_screen"));
                        } else {
                            publishProgress(jsonObject.getString("splash_screen"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            /*
            Get App Setup
             */
            String appSetupJSON = null;
            // When this feed is skipped, the menu is rebuilt from the app setup cached earlier.
            // Menu preferences are therefore rewritten on every launch, fetched or not.
            if (checkForNeedToCallAPI("app-setup")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/app-setup.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    AppSetup.saveInPrefrecenc(appSetupJSON);
                    JSONObject jsonArray = null;
                    try {
                        // The setup is a JSON array whose first object holds the account fields.
                        jsonArray = new JSONArray(appSetupJSON).getJSONObject(0);
                        // The comparison ignores case, so "Free" also ends the load with
                        // AccountSuspend. The setup is already saved above, but the menu is not
                        // rebuilt.
                        if (jsonArray.getString("user_package").toLowerCase().equals("free")) {
                            return NetworkResponse.AccountSuspend;
                        }
                        AppSetup.saveMenuInPreferences(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                JSONObject jsonObject = AppSetup.getJsonObject(AppSetup.getPreference());
                AppSetup.saveMenuInPreferences(jsonObject);
            }
           /*
            Get Channel
             */
            if (checkForNeedToCallAPI("serverview")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/serverview.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    // The stored channel list is the one whose current station is reset to index 0
                    // at the end of a successful load.
                    Channel.saveInPrefrecenc(appSetupJSON);
                }
            }
                 /*
            Get Contact
             */
            if (checkForNeedToCallAPI("contact")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/contact.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Contact.saveInPrefrecenc(appSetupJSON);
                }
            }
                /*
            Get Links
            */
            if (checkForNeedToCallAPI("links")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/links.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Links.saveInPrefrecenc(appSetupJSON);
                }
            }

            // Offset of the device time zone from UTC at this instant, in milliseconds. Converting
            // to hours truncates, so 19800000 ms (5.5 h) becomes 5.
            long TimeMilli = new GregorianCalendar().getTimeZone()
                    .getOffset(new Date().getTime());
            long TimeHours = TimeUnit.HOURS.convert(TimeMilli, TimeUnit.MILLISECONDS);
            /*
                    Get News
                    */
            if (checkForNeedToCallAPI("news")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/news.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    News.saveInPrefrecenc(appSetupJSON);
                }
            }
            /*
            Get Podcast
            */
            if (checkForNeedToCallAPI("podcast")) {
                // Unlike the other feeds, podcast data is not saved through a dataclass.
                // CommonCode.parseCategoryData parses it instead.
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/podcast.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    commonCode.parseCategoryData(appSetupJSON);
                }
            }
                /*
            Get Polls
            */
            if (checkForNeedToCallAPI("polls")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/polls.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Polls.saveInPrefrecenc(appSetupJSON);
                }
            }
            /*
            Get Schedule
            */
            if (checkForNeedToCallAPI("schedule")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/schedule.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Schedule.saveInPrefrecenc(appSetupJSON);
                }
            }
            /*
            Get Social
            */
            if (checkForNeedToCallAPI("social")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/social.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Social.saveInPrefrecenc(appSetupJSON);
                }
            }
               /*
            Get YouTube
            */
            if (checkForNeedToCallAPI("youtube")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/youtube.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    YouTube.saveInPrefrecenc(appSetupJSON);
                }
            }
               /*
            Get About
             */
            if (checkForNeedToCallAPI("about")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/about.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    About.saveInPrefrecenc(appSetupJSON);
                }
            }
             /*
            Get SoundCloud
            */
            if (checkForNeedToCallAPI("soundcloud")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/soundcloud.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    SoundCloud.saveInPrefrecenc(appSetupJSON);
                }
            }
            /*
            Get Gallery
            */
            if (checkForNeedToCallAPI("gallery")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/gallery.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Gallery.saveInPrefrecenc(appSetupJSON);
                }
            }
            /*
           Get Artist
           */
            if (checkForNeedToCallAPI("artist-thumbnail")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/artist-thumbnail.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    Artist.saveInPrefrecenc(appSetupJSON);
                }
            }
              /*
           Get RSS
             */
            if (checkForNeedToCallAPI("rss")) {
                appSetupJSON = String.format(parentURL + "%s/json/"
                        + "v6.2" + "/rss.json", getString(R.string.username));
                appSetupJSON += "?time=" + System.currentTimeMillis();
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                // RSS is the only fetched feed whose failure does not abort the load. A null body
                // is simply skipped, and the body is stored without the image URL rewrite.
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON != null) {
                    RSS.saveInPrefrecenc(appSetupJSON);
                }
            }
            /*
            Get Events
            */
            if (checkForNeedToCallAPI("events")) {
                // Events and playlist take their URL from ServerUtilities.getURL instead of the
                // format above. The backup-host replace changes that URL only if it contains
                // parentURL, and no time parameter is added here.
                appSetupJSON = ServerUtilities.getURL("events", SplashActivity.this);
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    appSetupJSON = commonCode.updateImageURLWithMode(appSetupJSON);
                    new Events().saveInPreference(appSetupJSON);
                }
            }
            /*
            Get PlayList
            */
            if (checkForNeedToCallAPI("playlist")) {
                appSetupJSON = ServerUtilities.getURL("playlist", SplashActivity.this);
                if (!isOriginalServer) {
                    appSetupJSON = appSetupJSON.replace(parentURL, "https://backupserver.radiohost.example/assetserver/");
                }
                appSetupJSON = ServerUtilities.getJsonParsing(appSetupJSON);
                if (appSetupJSON == null) {
                    return NetworkResponse.ServerDown;
                } else {
                    // The playlist body is stored as fetched, without the image URL rewrite.
                    new PlaylistModel().saveInPreference(appSetupJSON);
                }
            }


            // Firebase is used only when Play services report success. Any exception from these
            // calls is only logged, so the load still completes.
            try {
                // Get updated InstanceID token.
                int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SplashActivity.this);
                if (resultCode == ConnectionResult.SUCCESS) {
                    // With package a.b this subscribes to "/topics/a.b_android".
                    String topic = String.format("/topics/%s_android", getPackageName());
                    // getToken can return null before a token has been issued, and that value is
                    // then posted as it is.
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    postStatistics(refreshedToken);
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The language and the current station are set only after every feed has been stored.
            setBaseLanguage();
            Channel.setCurrentStation(0);
            return NetworkResponse.NetworkConnected;
        }

        @Override
        protected void onPostExecute(NetworkResponse networkResponse) {
            super.onPostExecute(networkResponse);
            // The first attempt runs in IndoMainServer mode, so feeds come from the backup host.
            // Any failure there, AccountSuspend included, reruns the full load once on the
            // original server. Only a failure in that second mode reaches the user.
            if (networkResponse != NetworkResponse.NetworkConnected) {
                if (CommonCode.getInstance().modeCheck == ModeCheck.IndoMainServer) {
                    CommonCode.getInstance().modeCheck = ModeCheck.OriginalServer;
                    SplashAsyncTask splashAsyncTask = new SplashAsyncTask();
                    splashAsyncTask.execute();
                    return;
                }
                btnRetry.setVisibility(View.VISIBLE);
                String test = "";
                // The message chosen here feeds both the toast and the videoView tag.
                // AccountSuspend also opens a dialog.
                switch (networkResponse) {
                    case NetworkDisconnected:
                        test = getString(R.string.internet_connection);
                        break;
                    case ServerDown:
                        test = getString(R.string.server_down_msg_2);
                        break;
                    case ProviderDown:
                        test = getString(R.string.internet_provider);
                        break;
                    case AccountSuspend:
                        test = "App is suspended. please contact radio admin";
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.showAlertDialog(SplashActivity.this, getString(R.string.app_name), "App is suspended. please contact radio admin", true);

                        break;
                }
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), test, Toast.LENGTH_LONG).show();
                // A tag other than Boolean.TRUE keeps onCompletion from opening the next screen
                // after a failed load.
                videoView.setTag(test);
            } else {
                // API_TIMES is saved only after a fully successful load. After a failure the older
                // times stay in place, so the next launch still sees newer server times and
                // fetches those feeds again.
                SharedPreferences.Editor preferences = getSharedPreferences(AppSettingsData.class.getSimpleName(), Context.MODE_PRIVATE).edit();
                preferences.putBoolean("app_splash_loaded", true).apply();
                if (appConfiguration != null && appConfiguration.apiNameArray != null) {
                    preferences.putString("API_TIMES", appConfiguration.apiNameArray.toString()).apply();
                }
                // Every build except the one whose username is tested here goes through the
                // interstitial ad. That one build waits for the splash video instead, and moves on
                // now only if the video has already finished.
                if (!getString(R.string.username).equals("98")) {
                    createInterstitalAd();
                } else {
                    videoView.setTag(Boolean.TRUE);
                    if (isSplashVideoDone) {
                        startNewActivity();
                    }
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("", "fgh");
        if (Desing.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.splash_layout);
        splashImageView = (NetworkImageView) findViewById(R.id.splashImageView);
        btnRetry = (Button) findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(onRetryClickListener);
        splashTextView = (TextView) findViewById(R.id.splashTextView);
        progressBar = (ProgressBar) findViewById(R.id.refreshProgressBar);
        videoView = (VideoView) findViewById(R.id.splashVideoView);
        interstitialAdView = (InterstitialAdView) findViewById(R.id.interstitialAdView);
        // Clears every value in the preferences file named after RadioPlayerFragment on each
        // launch.
        getSharedPreferences(RadioPlayerFragment.class.getSimpleName(), Context.MODE_PRIVATE).edit().clear().commit();

        if (Dev.isDeveloperMode) {
            Dev.openTestActivity(SplashActivity.this);
        } else {
            // The first attempt always starts in IndoMainServer mode, which leaves room for the
            // one fallback in onPostExecute.
            CommonCode.getInstance().modeCheck = ModeCheck.IndoMainServer;
            SplashAsyncTask splashAsyncTask = new SplashAsyncTask();
            splashAsyncTask.execute();
        }
        /*
        Rating Dialog
         */
        Appirater.appLaunched(this, new Appirater.RatingButtonListener() {
            @Override
            public void onRate() {

            }

            @Override
            public void onDeclined() {

            }

            @Override
            public void onLater() {

            }
        });
        // The video can be set up after the task has started, because onPostExecute runs on the
        // main thread only after onCreate returns.
        initSplashVideo();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the welcome fragment to the splash layout's fragment container, tagged with its class
     * string.
     */
    private void loadWelComeScreen() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AppWelcomeFragment fragment = new AppWelcomeFragment();
        fragmentTransaction.add(R.id.splashFragmentView, fragment, fragment.getClass().toString());
        fragmentTransaction.commit();
    }

    /**
     * Reached from startNewActivity when no user data is saved. It hides the spinner and shows the
     * welcome fragment in place of the next screen.
     */
    private void updateSignIn() {
        progressBar.setVisibility(View.INVISIBLE);
        loadWelComeScreen();
    }

    /**
     * Outcome of one load attempt. Only NetworkConnected continues; each of the others picks the
     * message in onPostExecute.
     */
    public enum NetworkResponse {
        NetworkConnected, ServerDown, ProviderDown, NetworkDisconnected, AccountSuspend
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    public void initSplashVideo() {
        if (getString(R.string.username).equals("98")) {
            splashImageView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video);
            videoView.setVideoURI(video);
            videoView.start();
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
        }
    }

    /**
     * Returns false only when fast loading is on and both the saved and the current time lists
     * contain this API name, matched without case, with a server time no newer than the saved one.
     * For example, saved 1500 and new 1500 skips the feed, while new 1600 fetches it. A missing
     * entry, disabled fast loading or any exception returns true.
     */
    private boolean checkForNeedToCallAPI(String api_name) {
        if (appConfiguration != null && appConfiguration.isFastLoanEnable) {

            // The saved list is read from preferences once and then reused for every later API
            // name in the same activity.
            if (APITimesOLD == null) {
                String jsonArray = getSharedPreferences(AppSettingsData.class.getSimpleName(), Context.MODE_PRIVATE).getString("API_TIMES", null);
                if (jsonArray != null) {
                    try {
                        APITimesOLD = new JSONArray(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (APITimesOLD != null) {
                try {
                    JSONObject oldTime = null;
                    // oldTime is set to null on each mismatch and kept only on a break, so after
                    // the loop it is either the matching entry or null.
                    for (int i = 0; i < APITimesOLD.length(); i++) {
                        oldTime = APITimesOLD.getJSONObject(i);
                        if (oldTime.getString("api_name").equalsIgnoreCase(api_name)) {
                            break;
                        } else {
                            oldTime = null;
                        }
                    }
                    JSONObject newTImes = null;
                    for (int i = 0; i < appConfiguration.apiNameArray.length(); i++) {
                        newTImes = appConfiguration.apiNameArray.getJSONObject(i);
                        if (newTImes.getString("api_name").equalsIgnoreCase(api_name)) {
                            break;
                        } else {
                            newTImes = null;
                        }
                    }
                    if (oldTime != null && newTImes != null) {
                        // The times are stored as strings. A non-numeric value throws, lands in
                        // the catch below, and the feed is fetched.
                        long oldtime = Long.parseLong(oldTime.getString("last_modify_time"));
                        long newtime = Long.parseLong(newTImes.getString("last_modify_time"));
                        if (newtime <= oldtime) {
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Uses the cached app setup. When ad_android is Show and the alarm flag is off, it loads an
     * interstitial and any of fail, click or close opens the next screen. Otherwise it opens the
     * next screen at once. In both branches, auto_play set to Show turns the alarm flag on.
     */
    public void createInterstitalAd() {
        JSONObject jsonObject = AppSetup.getJsonObject(AppSetup.getPreference());
        try {
            // The alarm flag is read before auto_play can set it, so setting it in this run does
            // not skip the ad in this run.
            if (jsonObject != null && jsonObject.getString("ad_android").equals("Show") && !AppSetup.isAlarmOn()) {
                if (jsonObject.getString("auto_play").equals("Show")) {
                    AppSetup.setIsAlarmOn(true);
                }
                interstitialAdView.setInterstitalListener(new InterstitialAdView.InterstitialListener() {
                    @Override
                    public void onInterstitialLoad() {

                    }

                    @Override
                    public void onInterstitialFail() {
                        startNewActivity();
                    }

                    @Override
                    public void onInterstitialClicked() {
                        startNewActivity();
                    }

                    @Override
                    public void onInterstitialClose() {
                        startNewActivity();
                    }
                });
                // The ad unit comes from the same setup object. A missing key throws and falls
                // through to the catch below.
                interstitialAdView.requestAd(jsonObject.getString("admob_interstial_android"));
            } else {
                if (jsonObject != null && jsonObject.getString("auto_play").equals("Show")) {
                    AppSetup.setIsAlarmOn(true);
                }
                startNewActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A setup without one of these keys still goes on to the next screen.
            startNewActivity();
        }
    }

    /**
     * With saved user data, it restores CommonCode.mainUserDataModel and picks the next screen by
     * build username and then device type, always at position 0. Without saved data it stays here
     * and shows the welcome fragment.
     */
    public void startNewActivity() {
        String saveData = UserDataModel.getUserDataPreference();
        if (saveData != null) {
            try {
                JSONObject jsonObject = new JSONObject(saveData);
                // A parse failure is only logged, and navigation still goes ahead without a
                // restored user model.
                CommonCode.getInstance().mainUserDataModel = new UserDataModel(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = null;
            if (getString(R.string.username).equals("137")) {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            } else if (Desing.isTabletDevice()) {
                intent = new Intent(SplashActivity.this, TabletMainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, PhoneMainActivity.class);
            }
            intent.putExtra("position", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            // finish removes the splash screen from the back stack, so Back from the next screen
            // does not return here.
            finish();
        } else {
            updateSignIn();
        }
    }

    /**
     * Sends device id, brand with model, country, language and username as POST form fields. It is
     * called from doInBackground, but Volley's queue does the network work, and the response or
     * error is only logged.
     */
    private void postStatistics(final String deviceID) {
        String manufacturer = Build.MODEL;
        // For example, BRAND "samsung" with MODEL "X1" gives "SAMSUNG X1".
        String model = Build.BRAND.toUpperCase() + " " + manufacturer;
        String language = getApplicationContext().getResources()
                .getConfiguration().locale.getLanguage();
        // Java's Locale reports Hebrew with the legacy code "iw", which is sent as "he". "vi" is
        // sent as "nv".
        if (language.equals("iw")) {
            language = "he";
        }
        if (language.equals("vi")) {
            language = "nv";
        }
        // Copied into final locals so the anonymous request below can read them.
        final String tmpModel = model;
        final String tmpLanguage = language;
        final String tmpLocation = getResources().getConfiguration().locale.getCountry();
        String url = String.format("https://%s.radiohost.example/account/process_statistics.php", "assetserver");
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("DevicePost", response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DevicePost", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_id", deviceID);
                params.put("device_type", tmpModel);
                params.put("country", tmpLocation);
                params.put("language", tmpLanguage);
                params.put("user_id", getString(R.string.username));
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * On the first run (no saved index and an empty saved code) it maps the device language to a
     * fixed index and saves both values. Later runs apply the saved code as the default locale and
     * the resource configuration.
     */
    private void setBaseLanguage() {
        int languageIndex = -1;
        String languageDefault = getApplicationContext().getResources()
                .getConfiguration().locale.getLanguage();
        String languageCode = Language.getLanguageCode();
        languageIndex = Language.getLanguageIndex();
        if (languageIndex == -1 && languageCode.isEmpty()) {
            // Each line overwrites the index only when its code matches, so one language at most
            // applies. For example, "fr" gives 3. An unlisted language keeps -1, but its code is
            // still saved, so the next launch takes the else branch.
            languageIndex = (languageDefault.equals("en") ? 0 : languageIndex);
            languageIndex = (languageDefault.equals("es") ? 1 : languageIndex);
            languageIndex = (languageDefault.equals("pt") ? 2 : languageIndex);
            languageIndex = (languageDefault.equals("fr") ? 3 : languageIndex);
            languageIndex = (languageDefault.equals("de") ? 4 : languageIndex);
            languageIndex = (languageDefault.equals("el") ? 5 : languageIndex);
            languageIndex = (languageDefault.equals("it") ? 6 : languageIndex);
            languageIndex = (languageDefault.equals("ru") ? 7 : languageIndex);
            languageIndex = (languageDefault.equals("nl") ? 8 : languageIndex);
            languageIndex = (languageDefault.equals("ar") ? 9 : languageIndex);
            languageIndex = (languageDefault.equals("iw") ? 10 : languageIndex);
            languageIndex = (languageDefault.equals("tr") ? 11 : languageIndex);
            languageIndex = (languageDefault.equals("zh") ? 12 : languageIndex);
            languageIndex = (languageDefault.equals("fa") ? 13 : languageIndex);
            languageIndex = (languageDefault.equals("mi") ? 14 : languageIndex);
            languageIndex = (languageDefault.equals("ko") ? 15 : languageIndex);
            Language.setLanguageCode(languageDefault);
            Language.setLanguageIndex(languageIndex);
        } else {
            // Sets the JVM default locale and the application resources to the saved code, so
            // strings loaded afterwards use that language.
            Locale myLocale = new Locale(languageCode);
            Locale.setDefault(myLocale);
            Configuration conf = new Configuration();
            conf.locale = myLocale;
            getApplicationContext().getResources()
                    .updateConfiguration(conf, null);
        }
    }

    /**
     * Pager adapter backed by two lists that addFragment keeps aligned. A position indexes both,
     * so a position outside the added range throws from the list.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
