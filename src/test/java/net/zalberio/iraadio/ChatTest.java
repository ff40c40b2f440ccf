/*
 * Exercises the chat section against ChatEndpoints, whose USERS and MESSAGES collections record
 * what the app posted. openChat waits for either the login or the chat screen, since a stored chat
 * user skips the login. signInToChat then signs in as the app's stored user and waits until the
 * two starting messages are listed, which guarantees the first load has finished before a test
 * acts. The tests cover sending, blank and failed sends, signing out and the Google sign-in path.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.time.Duration;

import net.zalberio.iraadio.fragments.ChatFragment;
import net.zalberio.iraadio.fragments.LoginFragment;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ChatEndpoints;
import stub.StubServer;

public class ChatTest extends AppTestCase {

    @After
    public void signOutGoogle() {
        // An account set by one test would otherwise remain for the tests after it.
        GoogleSignIn.setAccount(null);
    }

    private static void openChat(PhoneMainActivity main) throws Exception {
        tapMenu(main, "Chat");
        waitUntil(() -> currentFragment(main) instanceof LoginFragment || currentFragment(main) instanceof ChatFragment);
    }

    private static ListView messages(PhoneMainActivity main) {
        return (ListView) currentFragment(main).getView().findViewById(R.id.refershListView);
    }

    private static View signInToChat(PhoneMainActivity main) throws Exception {
        openChat(main);
        currentFragment(main).getView().findViewById(R.id.chatAppUserButton).performClick();
        // The server starts with two messages, so a count of 2 means the first load has been
        // shown.
        waitUntil(() -> currentFragment(main) instanceof ChatFragment && messages(main).getCount() == 2);
        return currentFragment(main).getView();
    }

    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.chatEditText)).setText(text);
        chat.findViewById(R.id.chatSendButton).performClick();
    }

    @Test
    public void signedInUserSeesMessagesAndSends() throws Exception {
        PhoneMainActivity main = startMain();
        View chat = signInToChat(main);
        // Signing in registered the stored app user under id "1" with that user's name.
        assertEquals("Sam Listener", ChatEndpoints.USERS.get("1").get("name"));
        ListView list = messages(main);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Welcome to the chat!"));

        send(chat, "Hello radio");
        // The list grows from 2 to 3 once the sent message comes back.
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Hello radio", ChatEndpoints.MESSAGES.get(2).get("message"));
        assertEquals("1", ChatEndpoints.MESSAGES.get(2).get("profile_id"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("Hello radio"));

        // Another listener's message comes with the next refresh.
        ChatEndpoints.add("fan", "Rock Fan", "Play it again", "2030-01-01 00:00:00");
        // idleFor moves the paused main looper's clock forward 5 seconds, so the periodic refresh
        // comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> list.getCount() == 4);
    }

    @Test
    public void emptyMessageSendsNothingAndFailedSendTellsUser() throws Exception {
        PhoneMainActivity main = startMain();
        View chat = signInToChat(main);
        // A whitespace-only text sends nothing, so the count of 3 comes from "Hello" alone.
        send(chat, "  ");
        send(chat, "Hello");
        waitUntil(() -> messages(main).getCount() == 3);
        assertEquals(3, ChatEndpoints.MESSAGES.size());

        // With the server down, the send fails with a toast and MESSAGES keeps its size of 3.
        StubServer.setDown(true);
        send(chat, "Again");
        waitUntil(() -> "Unable to send the message.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ChatEndpoints.MESSAGES.size());
    }

    @Test
    public void signingOutReturnsToLoginNextTime() throws Exception {
        PhoneMainActivity main = startMain();
        signInToChat(main);
        // Back leaves the chat and the sign-in beneath; a stored chat user goes straight to the chat.
        main.onBackPressed();
        waitUntil(() -> currentFragment(main) instanceof RadioPlayerFragment);
        openChat(main);
        waitUntil(() -> currentFragment(main) instanceof ChatFragment);

        // The right-bar menu item opens the panel with the signed-in name and the logout button.
        shadowOf(main).clickMenuItem(R.id.action_right_bar);
        View panel = currentFragment(main).getView().findViewById(R.id.logoutLinearLayout);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(texts(panel).contains("Sam Listener"));
        panel.findViewById(R.id.googleLogoutButton).performClick();
        // Tapping the dialog's cancel_button leads to the login screen, and no chat user is stored
        // afterwards.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        waitUntil(() -> currentFragment(main) instanceof LoginFragment);

        main.onBackPressed();
        waitUntil(() -> currentFragment(main) instanceof RadioPlayerFragment);
        openChat(main);
        // Running the looper first lets any screen change happen before the check that the login
        // screen is still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentFragment(main) instanceof LoginFragment);
    }

    @Test
    public void googleAccountNamesTheChatUser() throws Exception {
        PhoneMainActivity main = startMain();
        openChat(main);
        GoogleSignIn.setAccount(new GoogleSignInAccount("g7", "Gina Rock", "gina@radiohost.example", null));
        currentFragment(main).getView().findViewById(R.id.imgGoogle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The sign-in screen is started with request code 0; receiveResult returns RESULT_OK, and
        // the app then reads the account set on GoogleSignIn.
        assertEquals(0, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> currentFragment(main) instanceof ChatFragment && ChatEndpoints.USERS.containsKey("g7"));
        assertEquals("Gina Rock", ChatEndpoints.USERS.get("g7").get("name"));
        // Users who sign in with Google are registered with profile_type "google".
        assertEquals("google", ChatEndpoints.USERS.get("g7").get("profile_type"));
    }
}
