/*
 * Robolectric tests drive the phone main activity through the coupon screens. The side menu opens
 * a company list, a company logo opens that company's coupon list, and a coupon row opens its
 * detail screen. Screens appear only after asynchronous replies, so every step waits on the
 * current fragment's class or on an adapter before it acts. The main field is set by openCoupons,
 * or directly by a test, and is then read by openCompany. The tests cover claiming and then
 * redeeming a coupon, a company with no coupons, a server that is down, late replies after back,
 * and logging out from the side panel.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.coupons.CompanyFragment;
import net.zalberio.iraadio.coupons.CouponDetailFragment;
import net.zalberio.iraadio.coupons.CouponsFragment;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.signin.AppWelcomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.CouponEndpoints;
import stub.StubServer;

public class CouponsTest extends AppTestCase {

    /**
     * Activity under test. It must be assigned before openCompany runs, because that method's
     * waits read it.
     */
    private PhoneMainActivity main;

    /**
     * Starts the main activity, picks Coupons and waits for the company fragment. The returned
     * list's adapter may still be null, so callers wait on it before reading rows.
     */
    private ListView openCoupons() throws Exception {
        main = startMain();
        tapMenu(main, "Coupons");
        waitUntil(() -> currentFragment(main) instanceof CompanyFragment);
        return currentFragment(main).getView().findViewById(R.id.refershListView);
    }

    // Taps the first company logo of a row.
    private ListView openCompany(ListView companies, int row) throws Exception {
        // The adapter builds a fresh row view because no recycled view is passed. Clicking its
        // logo fires whatever handler the adapter set on it, and the method then waits for the
        // coupons fragment and returns that fragment's list.
        waitUntil(() -> companies.getAdapter() != null);
        companies.getAdapter().getView(row, null, companies).findViewById(R.id.channelImageView1).performClick();
        waitUntil(() -> currentFragment(main) instanceof CouponsFragment);
        return currentFragment(main).getView().findViewById(R.id.newsListView);
    }

    /**
     * Flattens a list into strings so a whole screen can be compared in one assertion. A
     * JSONObject row contributes its coupon_id and any other row is cast to String, as the section
     * headers are. For example, one header and two coupons give "[Not used Coupons, 11, 12]".
     */
    private static List<String> rows(ListView list) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            rows.add(item instanceof JSONObject ? ((JSONObject) item).getString("coupon_id") : (String) item);
        }
        return rows;
    }

    /**
     * The first tap on Use, confirmed in the dialog, claims coupon 11. The coupon moves under
     * Claimed Coupons and the button text changes. The second tap redeems it, which drops it from
     * the list and disables the button. After each tap, the stub's status for the social id and
     * coupon id shows that the request reached it.
     */
    @Test
    public void claimThenRedeemACoupon() throws Exception {
        ListView companies = openCoupons();
        // A social sign-in's coupons are kept under its social id.
        CommonCode.getInstance().mainUserDataModel.socialID = "fb-5";
        waitUntil(() -> companies.getAdapter() != null);
        // Two companies are expected. Row 0 has coupons 11 and 12, and row 1 has none, which the
        // next test relies on.
        assertEquals(2, companies.getAdapter().getCount());
        ListView coupons = openCompany(companies, 0);
        waitUntil(() -> coupons.getAdapter() != null);
        assertEquals("[Not used Coupons, 11, 12]", rows(coupons).toString());

        // Position 0 is the section header, so position 1 opens coupon 11.
        coupons.performItemClick(null, 1, 1);
        waitUntil(() -> currentFragment(main) instanceof CouponDetailFragment);
        Button use = currentFragment(main).getView().findViewById(R.id.btnCoupon);
        use.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The coupon list regroups asynchronously after the claim, so the test polls for the new
        // order instead of asserting at once.
        waitUntil(() -> rows(coupons).toString().equals("[Claimed Coupons, 11, Not used Coupons, 12]"));
        assertEquals("claimed", CouponEndpoints.status("fb-5", "11"));
        assertEquals(main.getString(R.string.text_changed_to_use), use.getText());

        // No dialog is pressed this time; the second tap is expected to redeem directly.
        use.performClick();
        waitUntil(() -> rows(coupons).toString().equals("[Not used Coupons, 12]"));
        assertEquals("redeemed", CouponEndpoints.status("fb-5", "11"));
        assertFalse(use.isEnabled());
    }

    /**
     * Opening company row 1 must show the text_no_coupons dialog. After the test leaves for the
     * radio player and the stub server goes down, reopening Coupons must show the failure toast.
     */
    @Test
    public void companyWithoutCouponsThenServerDown() throws Exception {
        openCompany(openCoupons(), 1);
        String noCoupons = main.getString(R.string.text_no_coupons);
        waitUntil(() -> noCoupons.equals(SignInTest.dialogText()));

        tapMenu(main, "Radio_Player");
        // Waiting until the coupon list is gone makes sure that setDown affects only the next
        // Coupons request.
        waitUntil(() -> !(currentFragment(main) instanceof CouponsFragment));
        StubServer.setDown(true);
        tapMenu(main, "Coupons");
        waitUntil(() -> "Failed to get data".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each backBeforeTheReply call wraps a tap that sends a request. The assertion that follows
     * checks that the late reply left the app on the screen that back returned to: the radio
     * player for the company list, the company list for the coupon fetch, and the coupon list for
     * the coupon-use request.
     */
    @Test
    public void repliesArrivingAfterBackAreLeftAlone() throws Exception {
        main = startMain();
        ListView menu = main.findViewById(R.id.listView);
        int row = menuRow(menu, "Coupons");
        // The menu row is clicked through performItemClick inside the lambda, so that the tap
        // happens within backBeforeTheReply.
        backBeforeTheReply(main, () -> menu.performItemClick(null, row, row));
        assertTrue(currentFragment(main) instanceof RadioPlayerFragment);

        tapMenu(main, "Coupons");
        waitUntil(() -> currentFragment(main) instanceof CompanyFragment);
        ListView companies = currentFragment(main).getView().findViewById(R.id.refershListView);
        waitUntil(() -> companies.getAdapter() != null);
        // The coupon-list request now gets a FAILED result, yet the company list must still be
        // showing afterwards.
        StubServer.override("/account/process_get_companies_and_coupon.php", "{\"result_code\":\"FAILED\"}");
        backBeforeTheReply(main, () -> companies.getAdapter().getView(0, null, companies).findViewById(R.id.channelImageView1).performClick());
        assertTrue(currentFragment(main) instanceof CompanyFragment);

        // Reset brings back the normal replies, so the company opens this time.
        StubServer.reset();
        ListView coupons = openCompany(companies, 0);
        waitUntil(() -> coupons.getAdapter() != null);
        coupons.performItemClick(null, 1, 1);
        waitUntil(() -> currentFragment(main) instanceof CouponDetailFragment);
        // The failing reply with message "Not now" is installed only once the detail screen is
        // showing.
        StubServer.override("/account/process_view_coupons.php", "{\"result_code\":\"FAILED\",\"result_msg\":\"Not now\"}");
        Button use = currentFragment(main).getView().findViewById(R.id.btnCoupon);
        backBeforeTheReply(main, () -> {
            use.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertTrue(currentFragment(main) instanceof CouponsFragment);
    }

    /**
     * From the coupons screen, the right-bar panel shows the signed-in user's name. Logging out
     * there and pressing the alert's cancel_button makes the activity start the splash with
     * open_login set to true.
     */
    @Test
    public void panelLogOutReturnsToWelcomeScreen() throws Exception {
        openCoupons();
        View panel = main.findViewById(R.id.logoutLinearLayout);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_right_bar));
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Sam Listener", ((TextView) panel.findViewById(R.id.userTextView)).getText().toString());
        panel.findViewById(R.id.googleLogoutButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertTrue(splash.getBooleanExtra("open_login", false));
        // Robolectric records started activities without launching them, so the splash is built by
        // hand from the recorded intent, and its first fragment must be the welcome screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        waitUntil(() -> again.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(again.getSupportFragmentManager().getFragments().get(0) instanceof AppWelcomeFragment);
    }
}
