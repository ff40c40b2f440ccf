/*
 * Base fragment that turns Google or Facebook sign-in into a map of profile fields and hands it to
 * the subclass's socialLogin. initGoogle builds a sign-in client and wires the Google image.
 * initFB routes the Facebook image to a hidden LoginButton whose success triggers a Graph me
 * request. Both init methods must run before an activity result arrives, because onActivityResult
 * forwards every result to mCallbackManager and reads Google results by request code.
 */
package net.zalberio.iraadio.signin;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import net.zalberio.iraadio.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocialFragment extends Fragment {
    /**
     * Created by initFB and used by onActivityResult, so it must exist before any result comes
     * back.
     */
    public CallbackManager mCallbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that marks the Google sign-in result in onActivityResult.
     */
    private static int RC_SIGN_IN = 1;
    LoginButton facebookLoginButton;
    /**
     * Bottom text view, found by initGoogle and filled in by the subclass.
     */
    TextView tvSocialBottom;

    // Google
    public void initGoogle(View view) {
        // Asks for an ID token for the web client id in resources, plus the email address, so the
        // returned account can carry an email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The client needs an activity, so it is built only while the fragment is attached.
        if (getActivity() != null) {
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }
        View customGoogleButton = view.findViewById(R.id.imgGoogle);
        customGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInGoogle();
            }
        });

        tvSocialBottom = view.findViewById(R.id.tvSocialBottom);
    }

    // Facebook
    public void initFB(View view) {
        mCallbackManager = CallbackManager.Factory.create();
        facebookLoginButton = view.findViewById(R.id.login_button);

        // The custom image forwards its clicks to the hidden Facebook login button
        View customFbButton = view.findViewById(R.id.imgFb);
        customFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });


        // Clears any existing Facebook session, so a tap always goes through a new login.
        LoginManager.getInstance().logOut();
        // Binding the button to this fragment sends the login result back through this fragment's
        // onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // The login result carries only a token, so the profile fields come from a second,
                // asynchronous Graph me request.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                if (object != null) {
                                    getFacebookProfileInformation(object);
                                }
                            }
                        });
                request.executeAsync();
            }

            // Cancel and error leave the screen unchanged and show no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    public void fbLogin() {

    }

    /**
     * A missing id or name becomes an empty string, and the picture address is built from the id.
     * The country is taken from location.name when present; a malformed location aborts the login
     * with only a printed trace.
     */
    private void getFacebookProfileInformation(JSONObject object) {
        HashMap<String, String> postParam = new HashMap<>();

        try {
            postParam.put(UserDataModel.SOCIAL_ID, object.has("id") ? object.getString("id") : "");
            postParam.put(UserDataModel.SOCIAL_TYPE, UserDataModel.TYPE_FB);
            postParam.put(UserDataModel.SOCIAL_IMAGE, "https://graph.facebook.com/" + postParam.get(UserDataModel.SOCIAL_ID) + "/picture?type=normal");
            if (object.has("location")) {
                postParam.put(UserDataModel.COUNTRY, object.getJSONObject("location").getString("name"));
            }
            postParam.put(UserDataModel.NAME, object.has("name") ? object.getString("name") : "");
            socialLogin(postParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void signInGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every result; the Facebook manager acts only on request codes it
        // registered.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; that is logged
                // and no login follows.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                HashMap<String, String> postParam = new HashMap<>();
                postParam.put(UserDataModel.SOCIAL_ID, account.getId());
                if (account.getEmail() != null) {
                    postParam.put(UserDataModel.EMAIL, account.getEmail());
                }
                postParam.put(UserDataModel.SOCIAL_TYPE, UserDataModel.TYPE_GOOGLE);
                postParam.put(UserDataModel.SOCIAL_IMAGE, "https://graph.facebook.com/" + postParam.get("profile_id") + "/picture?type=normal");
                postParam.put(UserDataModel.NAME, account.getDisplayName());

                socialLogin(postParam);


            } catch (ApiException e) {
                Log.w("Google_login", "Google sign in failed", e);
            }
        }
    }

    /**
     * Called once per successful social sign-in, with keys from UserDataModel. social_id,
     * social_type, profile_img and name are always put; email comes only from Google when the
     * account has one, and country only from Facebook when present.
     */
    abstract void socialLogin(HashMap<String, String> inputData);
}
