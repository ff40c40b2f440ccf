/*
 * Runs the chat sign-in screen and moves on to ChatFragment once a chat user is known. A chat user
 * can come from the app account, from Facebook or from Google. In every case signIn stores the
 * user locally, posts it to the server and opens the chat. The Facebook flow reports back through
 * callbackManager, while the Google flow is started by the activity. Both results come back
 * through onActivityResult, so the activity must forward request code 0 to this fragment for
 * Google sign-in to complete.
 */
package net.zalberio.iraadio.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Chat;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONObject;

/**
 * The chat sign-in: the signed-in app user, Facebook or Google names the chat user, then ChatFragment
 * opens above this screen. A chat user stored before opens the chat at once.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView and fed every activity result in onActivityResult, so a Facebook
     * login reaches the callback registered below.
     */
    CallbackManager callbackManager;
    /**
     * Kept so the Facebook image button can trigger it with performClick; the layout's own button
     * is not otherwise wired here.
     */
    LoginButton facebookLoginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on creation, so returning here from the chat (sign-out) stays on this screen.
        if (!Chat.getUserFromPreference()[0].equals("")) {
            // A non-empty first entry of the stored user means a chat user was saved by an earlier
            // signIn.
            openChat();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_login_layout, container, false);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));

        // The app account button is shown and made clickable only when an app user with a name
        // exists, which is why onClick can read user.name without a check.
        UserDataModel user = CommonCode.getInstance().mainUserDataModel;
        Button appUserButton = (Button) view.findViewById(R.id.chatAppUserButton);
        if (user != null && user.name != null) {
            appUserButton.setText(String.format(getString(R.string.chat_as), user.name));
            appUserButton.setVisibility(View.VISIBLE);
            appUserButton.setOnClickListener(this);
        }
        view.findViewById(R.id.imgFb).setOnClickListener(this);
        view.findViewById(R.id.imgGoogle).setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (LoginButton) view.findViewById(R.id.login_button);
        // Binding the button to this fragment makes the Facebook login deliver its result to this
        // fragment's onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The login result holds only a token, so a second asynchronous Graph "me" request
                // fetches the name and id.
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object, for example when the Graph request fails, ends the flow
                        // silently without signing in.
                        if (object != null) {
                            String id = object.optString("id");
                            // The picture address is built from the Facebook id, so no further
                            // request is needed to get the image.
                            signIn(object.optString("name"), "https://graph.facebook.com/" + id + "/picture?type=normal", id, UserDataModel.TYPE_FB);
                        }
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatAppUserButton:
                UserDataModel user = CommonCode.getInstance().mainUserDataModel;
                // The literal "app" marks the profile type of an app-account sign-in, alongside
                // the TYPE_FB and TYPE_GOOGLE constants.
                signIn(user.name, user.profileURL, user.userID, "app");
                break;
            case R.id.imgFb:
                facebookLoginButton.performClick();
                break;
            case R.id.imgGoogle:
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                // Started by the activity, which hands request code 0 back here.
                getActivity().startActivityForResult(GoogleSignIn.getClient(getActivity(), gso).getSignInIntent(), 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first, and the same intent is then read as a
        // Google sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        try {
            // If the intent holds no Google account, getResult throws ApiException, which is
            // logged and leaves the screen as it is.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // A Google account without a photo sends an empty image string rather than null.
            signIn(account.getDisplayName(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), account.getId(), UserDataModel.TYPE_GOOGLE);
        } catch (ApiException e) {
            Log.w("Chat_login", "Google sign in failed", e);
        }
    }

    void signIn(String name, String image, String id, String type) {
        // A null image is stored and posted as an empty string.
        image = image == null ? "" : image;
        // Saving locally before posting means the next onCreate opens the chat directly, whatever
        // the server does with the post.
        Chat.saveUserInPreference(name, image, id);

        HashMap<String, String> data = new HashMap<>();
        // The station is identified by its username string resource, and the chat user by the keys
        // Chat defines.
        data.put("user_id", getString(R.string.username));
        data.put(Chat.profile_id, id);
        data.put(Chat.name, name);
        data.put(Chat.profile_img, image);
        data.put(Chat.profile_type, type);
        Chat.postUserToServer(data);
        openChat();
    }

    void openChat() {
        // Adding to the back stack lets Back from the chat return to this sign-in screen.
        getFragmentManager().beginTransaction().addToBackStack("MENU_STACK")
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.mainFrameLayout, new ChatFragment(), ChatFragment.class.getSimpleName()).commit();
    }
}
