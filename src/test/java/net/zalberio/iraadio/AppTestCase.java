package net.zalberio.iraadio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import stub.StubServer;

/**
 * Shared steps of the app's tests: the stand-in server, the app started from SplashActivity as
 * Android starts it, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// The JDK's own TLS serves the stand-in server's HTTPS in this JVM.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetState() throws Exception {
        StubServer.reset();
        // The app keeps these in static fields for the life of its process.
        for (String name : new String[]{"isMosaic", "isAdMode", "isAlarmOn", "isSlider", "customTitle"}) {
            setStatic(AppSetup.class, name, null);
        }
        setStatic(Desing.class, "isLightMode", null);
        setStatic(Desing.class, "logoBanner", null);
        setStatic(CommonCode.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds, letting worker threads finish.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts SplashActivity and waits until it has loaded the station and opened its next screen.
     */
    protected static SplashActivity startSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.isFinishing() || splash.getSupportFragmentManager().getFragments().size() > 0
                || splash.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        return splash;
    }

    /**
     * Opens a screen whose request is then running, and goes Back before its reply arrives: the
     * stand-in server answers no request while its lock is held.
     */
    protected static void backBeforeTheReply(FragmentActivity activity, Runnable open) throws Exception {
        synchronized (StubServer.class) {
            open.run();
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.onBackPressed();
            // The screen's slide-out ends and it leaves the activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * A signed-in user's start: the splash, then the main screen it opens.
     */
    protected static PhoneMainActivity startMain() throws Exception {
        UserDataModel.saveUser(new JSONObject("{\"app_user_id\":\"1\",\"name\":\"Sam Listener\",\"email\":\"listener@radiohost.example\","
                + "\"gender\":\"male\",\"birthday\":\"1990-01-01\",\"country\":\"Estonia\",\"city\":\"Tallinn\"}"));
        SplashActivity splash = startSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<PhoneMainActivity> controller = Robolectric.buildActivity(PhoneMainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Taps the menu row of a fixed entry's name or a custom tab's title.
     */
    protected static void tapMenu(PhoneMainActivity main, String name) {
        ListView menu = (ListView) main.findViewById(R.id.listView);
        tapRow(menu, menuRow(menu, name));
    }

    protected static int menuRow(ListView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item.equals(name) || item instanceof JSONObject && ((JSONObject) item).optString("title").equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no menu row " + name);
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Serves station 16's app-setup with each pair of texts replaced.
     */
    protected static void overrideSetup(String... replacements) throws Exception {
        String path = "account/users.assets/16/json/v6.2/app-setup.json";
        String setup = new String(Files.readAllBytes(StubServer.dataDir().resolve(path)), "UTF-8");
        for (int i = 0; i < replacements.length; i += 2) {
            setup = setup.replace(replacements[i], replacements[i + 1]);
        }
        StubServer.override("/" + path, setup);
    }

    protected static Fragment currentFragment(PhoneMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
