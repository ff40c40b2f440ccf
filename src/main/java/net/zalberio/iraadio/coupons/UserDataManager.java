/*
 * Holds one shared instance that adds the user identifiers to coupon request parameters and signs
 * the user out of Google and Facebook sign-in.
 */
package net.zalberio.iraadio.coupons;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;

public class UserDataManager {


    private static final UserDataManager ourInstance = new UserDataManager();
    public GoogleApiClient mGoogleApiClient;

    public static UserDataManager getInstance() {
        return ourInstance;
    }

    private UserDataManager() {
    }

    public boolean needToUpdatedData() {
        return false;
    }

    public void logoutUser() {

    }

    /**
     * add user_id and social id for coupon api
     */
    public void putUserAndSocialId(Map<String, String> params) {
        params.put("user_id", AppController.getInstance().getString(R.string.username));
        // social_user_id is sent only when a social id is set, while user_id is always added and
        // read from a string resource.
        if (CommonCode.getInstance().mainUserDataModel.socialID != null)
            params.put("social_user_id", CommonCode.getInstance().mainUserDataModel.socialID);
    }

    /**
     * logout from social accounts
     */
    public void logoutSocialAccount() {

        // Google sign-out runs only on a connected client, which is then disconnected. Facebook
        // logout runs in every case.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }

        LoginManager.getInstance().logOut();

    }
}
