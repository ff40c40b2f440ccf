/*
 * Exercises sign-up, log-in, password reset, social sign-in, the user-details form and log-out,
 * starting from SplashActivity and using the account endpoints behind StubServer. The helpers open
 * a welcome button's screen, fill form rows through their inner EditText, read the latest
 * SweetAlert dialog's content text, and pop the class name of the next started activity, which is
 * how each test observes navigation. Server-side effects are read back from
 * AccountEndpoints.USERS, RESET_EMAILS and the stored user preference. The accounts set through
 * GoogleSignIn and LoginManager are static, so the @After method clears them to keep one test's
 * sign-in out of the next.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.util.Map;

import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.signin.AppWelcomeFragment;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AccountEndpoints;
import stub.StubServer;
import stub.UserStore;

public class SignInTest extends AppTestCase {

    /**
     * next(), tap() and answer() read started intents and fragments from this activity. open()
     * sets it to the splash, and tests that move to another screen reassign it.
     */
    private Activity activity;

    @After
    public void signOutStandIns() {
        GoogleSignIn.setAccount(null);
        LoginManager.setAccount(null);
    }

    // The splash's welcome screen, then the sign-in screen one of its buttons opens.
    private View open(int button) throws Exception {
        activity = startSplash();
        // tap() returns the view of the fragment that now fills splashFragmentView, which is the
        // screen the welcome button opened.
        return tap(activity.findViewById(button));
    }

    private View tap(View button) throws Exception {
        button.performClick();
        // The condition is always true, so this call counts only for what waitUntil does before
        // its first check. The fragment lookup below expects the click's fragment change to have
        // taken effect by then.
        waitUntil(() -> true);
        return ((SplashActivity) activity).getSupportFragmentManager().findFragmentById(R.id.splashFragmentView).getView();
    }

    private static EditText field(View screen, int row, String text) {
        // Each form row is a layout holding an EditText with the id editTextCustom; the row id
        // picks the field. Calling field again on the same row overwrites the earlier text.
        EditText editText = screen.findViewById(row).findViewById(R.id.editTextCustom);
        editText.setText(text);
        return editText;
    }

    static String dialogText() {
        // Only the most recent dialog is read, so a message shown earlier and then replaced cannot
        // be checked.
        TextView text = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        return text.getText().toString();
    }

    private static void waitForDialog(String text) throws Exception {
        // This is used where the message text comes from the server's reply, which arrives after
        // the click returns.
        waitUntil(() -> dialogText().equals(text));
    }

    private String next() throws Exception {
        // Waits until some activity has been started, then removes it from the queue. Each call
        // consumes one start, so two navigations need two calls.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // The other app's screen (Google sign-in, image picker) answers the request.
    private static void answer(Activity from, Intent data) {
        ShadowActivity shadow = shadowOf(from);
        // Drops the entry the request left in the started-activity queue, so that a later next()
        // sees only the screen that follows the answer. The for-result request is then answered
        // with RESULT_OK and the given data.
        shadow.getNextStartedActivity();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }
    @Test
    public void signUpChecksFieldsThenOpensUserDetails() throws Exception {
        View screen = open(R.id.btnWelcomeSignUp);
        EditText name = field(screen, R.id.lyCustomFullName, "");
        EditText email = field(screen, R.id.lyCustomEmail, "new@radio");
        EditText password = field(screen, R.id.lyCustomPassword, "abc12");
        EditText retype = field(screen, R.id.lyCustomConfirmPassword, "abc123");
        screen.findViewById(R.id.btnSignUp).performClick();
        // The empty name, the email "new@radio", the five-character password and the non-matching
        // retype each set a field error.
        assertNotNull(name.getError());
        assertNotNull(email.getError());
        assertNotNull(password.getError());
        assertNotNull(retype.getError());
        // The user store still holds only its one existing user, so no sign-up reached the server.
        assertEquals(1, AccountEndpoints.USERS.users.size());

        // With these three fixed, the retype "abc123" now matches the password, and the click
        // signs up and moves on to UserDetailActivity.
        name.setText("New Listener");
        email.setText("new@radiohost.example");
        password.setText("abc123");
        screen.findViewById(R.id.btnSignUp).performClick();
        assertEquals(UserDetailActivity.class.getName(), next());
        assertEquals("abc123", AccountEndpoints.USERS.find("email", "new@radiohost.example").get("password"));

        // The screen is left before the request fails.
        StubServer.override("/account/process_app_user_signup.php", null);
        // Overriding the endpoint with null makes the request fail. The expected network alert
        // shows the failure is still reported after the screen was left.
        backBeforeTheReply((SplashActivity) activity, screen.findViewById(R.id.btnSignUp)::performClick);
        assertEquals(activity.getString(R.string.network_alert), dialogText());
    }

    @Test
    public void logInChecksFieldsAndPassword() throws Exception {
        View screen = open(R.id.btnWelcomeLogin);
        View button = screen.findViewById(R.id.login_email_button);
        // With both fields empty, the click reports the missing-fields message without any
        // request.
        button.performClick();
        assertEquals(activity.getString(R.string.message_email_or_password_missing), dialogText());
        field(screen, R.id.lyCustomEmail, "listener@radiohost");
        EditText password = field(screen, R.id.lyCustomPassword, "secret1");
        button.performClick();
        // "listener@radiohost" is rejected locally with error_email_invalid.
        assertEquals(activity.getString(R.string.error_email_invalid), dialogText());

        field(screen, R.id.lyCustomEmail, UserStore.SEED_EMAIL);
        password.setText("wrong1");
        button.performClick();
        // A known email with the wrong password reaches the server, whose reply text is shown
        // later, so the test waits for that dialog.
        waitForDialog("Wrong email or password");

        // A user added with only name, email and password is sent to UserDetailActivity after
        // log-in. The existing user with the seed credentials goes straight to PhoneMainActivity.
        AccountEndpoints.USERS.add("No Details", "nodetails@radiohost.example", "secret2");
        field(screen, R.id.lyCustomEmail, "nodetails@radiohost.example");
        password.setText("secret2");
        button.performClick();
        assertEquals(UserDetailActivity.class.getName(), next());

        field(screen, R.id.lyCustomEmail, UserStore.SEED_EMAIL);
        password.setText(UserStore.SEED_PASSWORD);
        button.performClick();
        assertEquals(PhoneMainActivity.class.getName(), next());

        // The screen is left before the request fails.
        StubServer.override("/account/process_app_login.php", null);
        backBeforeTheReply((SplashActivity) activity, button::performClick);
        assertEquals(activity.getString(R.string.network_alert), dialogText());
    }

    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        // The Forgot Password button on the log-in screen opens the reset screen in the same
        // splash container.
        View screen = tap(open(R.id.btnWelcomeLogin).findViewById(R.id.btnForgotPassword));
        View button = screen.findViewById(R.id.btnReset);
        field(screen, R.id.lyCustomEmail, "nobody@radiohost.example");
        button.performClick();
        // An unknown email gets the server's own message, while "nobody@" below is caught locally.
        // Only the known email is recorded in RESET_EMAILS.
        waitForDialog("No account uses this email");
        field(screen, R.id.lyCustomEmail, "nobody@");
        button.performClick();
        assertEquals(activity.getString(R.string.error_email_invalid), dialogText());
        field(screen, R.id.lyCustomEmail, UserStore.SEED_EMAIL);
        button.performClick();
        waitForDialog("We sent a reset link to " + UserStore.SEED_EMAIL);
        assertEquals(UserStore.SEED_EMAIL, AccountEndpoints.RESET_EMAILS.get(0));

        // The screen is left before the request fails.
        StubServer.override("/account/reset-password.php", null);
        field(screen, R.id.lyCustomEmail, UserStore.SEED_EMAIL);
        backBeforeTheReply((SplashActivity) activity, button::performClick);
        assertEquals(activity.getString(R.string.network_alert), dialogText());
    }

    @Test
    public void facebookAndGoogleSignInThroughSocialLogin() throws Exception {
        // The Facebook button signs in with this JSON account. The server stores it with
        // social_type "fb", and the saved user preference keeps its social_id.
        LoginManager.setAccount(new JSONObject("{\"id\":\"fb-7\",\"name\":\"Face Listener\"}"));
        open(R.id.btnWelcomeLogin).findViewById(R.id.imgFb).performClick();
        assertEquals(UserDetailActivity.class.getName(), next());
        assertEquals("fb", AccountEndpoints.USERS.find("social_id", "fb-7").get("social_type"));
        assertEquals("fb-7", new JSONObject(UserDataModel.getUserDataPreference()).getString("social_id"));

        // Another first start, with a Google account this time.
        UserDataModel.clearUser();
        // The Google button starts an activity for result. answer() replies with RESULT_OK and an
        // empty intent, after which this account's id and email reach the server as a "google"
        // user.
        GoogleSignIn.setAccount(new GoogleSignInAccount("g-8", "Google Listener", "g@radiohost.example", null));
        open(R.id.btnWelcomeSignUp).findViewById(R.id.imgGoogle).performClick();
        answer(activity, new Intent());
        assertEquals(UserDetailActivity.class.getName(), next());
        Map<String, String> user = AccountEndpoints.USERS.find("social_id", "g-8");
        assertEquals("g@radiohost.example", user.get("email"));
        assertEquals("google", user.get("social_type"));
    }

    @Test
    public void userDetailsUploadThenMainScreen() throws Exception {
        LoginManager.setAccount(new JSONObject("{\"id\":\"fb-9\",\"name\":\"Face Listener\"}"));
        open(R.id.btnWelcomeLogin).findViewById(R.id.imgFb).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The intent the splash started is built into a real UserDetailActivity so that its views
        // can be driven. activity is reassigned so that next() reads what details starts.
        UserDetailActivity details = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        activity = details;
        details.btnSave.performClick();
        // Saving with nothing picked fails first on the gender check.
        assertEquals("Gender is missing", ShadowToast.getTextOfLatestToast());

        details.etGender.performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the gender list is the choice stored as "Female" below.
        genders.performItemClick(null, 1, 1);
        details.etCity.setText("Tartu");
        details.etbday.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so (2000, 4, 6) is 6 May 2000, saved as
        // "05/06/2000" in month/day/year order.
        date.updateDate(2000, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        details.etCountry.performClick();
        waitUntil(() -> true);
        // The country picker is a fragment tagged COUNTRY_PICKER. Its list is scanned for the
        // "Estonia" row instead of relying on a fixed position.
        ListView countries = (ListView) details.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER").getView();
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("Estonia")) {
                countries.performItemClick(null, i, i);
            }
        }
        // The storage permission is granted before the profile image is tapped. answer() then
        // returns a file Uri as the picked image.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.imvUserProfile.performClick();
        answer(details, new Intent().setData(Uri.fromFile(new File("stubs/data/media/user.png"))));

        details.btnSave.performClick();
        assertEquals(PhoneMainActivity.class.getName(), next());
        Map<String, String> user = AccountEndpoints.USERS.find("social_id", "fb-9");
        // The four saved fields are joined so that a single comparison shows every value the
        // server stored.
        assertEquals("Female|Tartu|05/06/2000|Estonia", user.get("gender") + "|" + user.get("city") + "|"
                + user.get("birthday") + "|" + user.get("country"));
        // The uploaded photo is stored under the user's app_user_id.
        assertTrue(AccountEndpoints.USERS.photos.containsKey(user.get("app_user_id")));
    }

    @Test
    public void userDetailsAreNotSavedWithoutASignedInAccount() throws Exception {
        // This activity is built with no intent and no signed-in account, since @After cleared
        // both and nothing sets them here. A fully filled form must therefore fail with
        // something_went_wrong.
        UserDetailActivity details = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        details.etName.setText("Sam Listener");
        details.etGender.setText("Male");
        details.etCity.setText("Tartu");
        details.etbday.setText("05/06/2000");
        details.etCountry.setText("Estonia");
        details.btnSave.performClick();
        assertEquals(details.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToWelcomeScreen() throws Exception {
        PhoneMainActivity main = startMain();
        activity = main;
        tapMenu(main, "Logout");
        Intent splash = shadowOf(main).getNextStartedActivity();
        // Logout starts the splash with open_login set to true. It also clears both the saved user
        // preference and the in-memory user in CommonCode.
        assertTrue(splash.getBooleanExtra("open_login", false));
        assertNull(UserDataModel.getUserDataPreference());
        assertNull(CommonCode.getInstance().mainUserDataModel);
        // Starting the splash from that same intent must land on the welcome fragment once its
        // fragment has been added.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        waitUntil(() -> again.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(again.getSupportFragmentManager().getFragments().get(0) instanceof AppWelcomeFragment);
    }
}
