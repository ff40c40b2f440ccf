/*
 * Creates accounts from a form of name, email, password and confirmation, and also finishes social
 * logins passed up from SocialFragment. onCreateView inflates the layout, wires the social buttons
 * and styles the four fields. The sign-up button runs validate and then signUpUser, while
 * socialLogin calls signUpUser with no password. signUpUser shows a blocking progress dialog and
 * posts form fields through Volley. On a DATA_FOUND reply, userDetailScreen stores the user and
 * opens either the profile-details screen or home. The alertDialog field is shared between the
 * request callbacks and the confirm listener that dismisses it.
 */
package net.zalberio.iraadio.signin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONObject;

public class AppSignUpFragment extends SocialFragment {
    /**
     * Form fields, looked up inside the included field layouts by updateColor; any field not yet
     * reached stays null if that setup throws.
     */
    EditText emailText;
    EditText passwordText;
    EditText fullNameText;
    EditText retypePasswordText;

    Button btnSignUp;
    /**
     * Progress and message dialog for the request in flight; each signUpUser call creates a new
     * one, and the confirm listener sets it back to null.
     */
    AlertHelper alertDialog;
    /**
     * Track whether each password field is masked; both start true to match the masked input type
     * and closed-eye icon set in updateColor.
     */
    boolean passwordHidden = true;
    boolean rePasswordHidden = true;

    /**
     * Confirm handler for error dialogs: it dismisses the dialog only while it is still showing,
     * then drops the field's reference to it.
     */
    private AlertHelper.OnAlertHelperClickListener onAlertHelperClickListener = new AlertHelper.OnAlertHelperClickListener() {
        @Override
        public void onClick(AlertHelper alertDialog) {
            if (AppSignUpFragment.this.alertDialog != null) {
                if (AppSignUpFragment.this.alertDialog.isShowing()) {
                    AppSignUpFragment.this.alertDialog.dismiss();
                    AppSignUpFragment.this.alertDialog = null;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_sign_up_frg_layout, container, false);
        btnSignUp = view.findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        // initGoogle must run before the bottom text is set below, because initGoogle is what
        // assigns tvSocialBottom.
        initGoogle(view);
        // initFB creates the callback manager that SocialFragment.onActivityResult forwards every
        // result to, so it must run while the view is built.
        initFB(view);
        updateColor(view);


        // The sentence is 31 characters long, so length minus 7 starts the red span at index 24.
        // Only the last seven characters, " Log In" with its leading space, turn red.
        final SpannableString text = new SpannableString("Already have an account? Log In");
        text.setSpan(new ForegroundColorSpan(Color.RED), "Already have an account? Log In".length() - 7, "Already have an account? Log In".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSocialBottom.setText(text, TextView.BufferType.SPANNABLE);

        tvSocialBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin();
            }
        });

        return view;
    }

    /**
     * Replaces this screen with the login fragment in the splash container, using the class simple
     * name as the tag. The change is pushed on the back stack, so Back returns to sign-up. Nothing
     * happens when getFragmentManager returns null because the fragment is detached.
     */
    private void openLogin() {
        AppLoginFragment newLoginFragment = new AppLoginFragment();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right).
                    replace(R.id.splashFragmentView, newLoginFragment, newLoginFragment.getClass().getSimpleName()).
                    addToBackStack("MOSAIS_RADIO_STACK").
                    commit();
        }
    }

    /**
     * Each of the four included layouts reuses the same child ids, so every lookup is scoped to
     * its own layout rather than to the root view. If any view is missing, the exception is only
     * printed and the remaining setup is skipped.
     */
    private void updateColor(View view) {
        try {
            ImageView imgRight, imgLeft;

            View layoutFullName = view.findViewById(R.id.lyCustomFullName);
            View layoutEmail = view.findViewById(R.id.lyCustomEmail);
            View layoutPassword = view.findViewById(R.id.lyCustomPassword);
            View layoutRePassword = view.findViewById(R.id.lyCustomConfirmPassword);

            fullNameText = layoutFullName.findViewById(R.id.editTextCustom);
            emailText = layoutEmail.findViewById(R.id.editTextCustom);
            passwordText = layoutPassword.findViewById(R.id.editTextCustom);
            retypePasswordText = layoutRePassword.findViewById(R.id.editTextCustom);

            fullNameText.setHint(R.string.full_name);
            emailText.setHint(R.string.email_address);
            passwordText.setHint(R.string.password);
            retypePasswordText.setHint(R.string.re_type);
            emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            imgRight = layoutFullName.findViewById(R.id.imvRightField);
            imgLeft = layoutFullName.findViewById(R.id.imvLeftField);
            // Name and email hide the right-hand icon; only the two password fields use it, as a
            // show/hide toggle.
            imgRight.setVisibility(View.INVISIBLE);
            imgLeft.setImageResource(R.drawable.ic_fields_user);

            imgRight = layoutEmail.findViewById(R.id.imvRightField);
            imgLeft = layoutEmail.findViewById(R.id.imvLeftField);
            imgRight.setVisibility(View.INVISIBLE);
            imgLeft.setImageResource(R.drawable.ic_fields_mail);

            final ImageView imgPasswordRight = layoutPassword.findViewById(R.id.imvRightField);
            imgLeft = layoutPassword.findViewById(R.id.imvLeftField);
            imgLeft.setImageResource(R.drawable.ic_fields_lock);
            imgPasswordRight.setImageResource(R.drawable.ic_fields_eye_closed);

            // Switches between plain and masked input and swaps the eye icon to match. The flag
            // flips after the change, so the first tap reveals the text.
            imgPasswordRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passwordHidden) {
                        passwordText.setInputType(InputType.TYPE_CLASS_TEXT);
                        imgPasswordRight.setImageResource(R.drawable.ic_fields_eye);
                    } else {
                        passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        imgPasswordRight.setImageResource(R.drawable.ic_fields_eye_closed);
                    }
                    passwordHidden = !passwordHidden;
                    // applyEditText is reapplied after each input-type change, since changing the
                    // type can reset the field's typeface.
                    CommonCode.getInstance().applyEditText(passwordText, getContext());
                }
            });

            final ImageView imgRetypePassword = layoutRePassword.findViewById(R.id.imvRightField);
            imgLeft = layoutRePassword.findViewById(R.id.imvLeftField);
            imgLeft.setImageResource(R.drawable.ic_fields_lock);
            imgRetypePassword.setImageResource(R.drawable.ic_fields_eye_closed);
            // Both password fields start masked, so their state agrees with passwordHidden and
            // rePasswordHidden starting true.
            retypePasswordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

            imgRetypePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rePasswordHidden) {
                        retypePasswordText.setInputType(InputType.TYPE_CLASS_TEXT);
                        imgRetypePassword.setImageResource(R.drawable.ic_fields_eye);
                    } else {
                        retypePasswordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        imgRetypePassword.setImageResource(R.drawable.ic_fields_eye_closed);
                    }
                    rePasswordHidden = !rePasswordHidden;
                    CommonCode.getInstance().applyEditText(retypePasswordText, getContext());
                }
            });

            // Styling is applied to every field only after its input type has been set above.
            CommonCode.getInstance().applyEditText(emailText, getContext());
            CommonCode.getInstance().applyEditText(passwordText, getContext());
            CommonCode.getInstance().applyEditText(retypePasswordText, getContext());
            CommonCode.getInstance().applyEditText(fullNameText, getContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a form that passes every check reaches the server; the three trailing nulls make this a
     * password sign-up with no social identity.
     */
    private void signUp() {
        if (validate()) {
            signUpUser(emailText.getText().toString(), passwordText.getText().toString(), fullNameText.getText().toString(), null, null, null);
        }
    }

    /**
     * Checks every field rather than stopping at the first failure, so all errors show at once.
     * Each passing field has its error cleared, which removes a message left from an earlier
     * attempt.
     */
    public boolean validate() {
        boolean valid = true;
        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();
        String reTypePassword = retypePasswordText.getText().toString();
        String fullName = fullNameText.getText().toString();

        // The whole string must match Android's EMAIL_ADDRESS pattern, not merely contain an
        // address.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getString(R.string.invalid_email));
            valid = false;
        } else {
            emailText.setError(null);
        }

        // Accepts 6 to 12 characters inclusive: 5 characters fail, 6 and 12 pass, and 13 fail.
        if (password.isEmpty() || password.length() < 6 || password.length() > 12) {
            passwordText.setError("Password is invalid(min 6)");
            valid = false;
        } else {
            passwordText.setError(null);
        }

        // An exact, case-sensitive comparison with the first password, made even when that
        // password itself failed its own check.
        if (reTypePassword.isEmpty() || !reTypePassword.equals(password)) {
            retypePasswordText.setError("Password not match");
            valid = false;
        } else {
            retypePasswordText.setError(null);
        }

        // Only emptiness is checked, so a name made only of spaces passes.
        if (fullName.isEmpty()) {
            fullNameText.setError("Name is missing");
            valid = false;
        } else {
            fullNameText.setError(null);
        }

        return valid;
    }

    /**
     * Shared by form sign-up and social login. A null password selects the login endpoint and
     * leaves the password out of the body; any other null argument is likewise left out. The
     * dialog is made non-cancelable so it cannot be closed while the request is in flight.
     */
    private void signUpUser(final String email, final String password, final String name, final String socialID, final String socialType, final String profileIMG) {
        alertDialog = new AlertHelper(getActivity(), 5);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor(Desing.getDesingColor("top_bar_color")));
        alertDialog.setTitleText("");
        alertDialog.setContentText(getString(R.string.message_singing_in));
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Social logins carry no password and go to the login endpoint
        String url;
        if (password == null) {
            url = "https://accounts.radio-app.example/account/process_app_login.php";
        } else {
            url = "https://accounts.radio-app.example/account/process_app_user_signup.php";
        }

        StringRequest signupRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The spinner is stopped and the dialog made cancelable first, so
                            // every outcome below leaves it closable.
                            alertDialog.getProgressHelper().stopSpinning();
                            alertDialog.setCancelable(true);
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when a key is absent, so a reply missing
                            // result_code or result_msg goes to the catch and ends in the Failed
                            // toast. result_msg is read before the code is checked, so a success
                            // reply needs it too.
                            String result_code = jsonObject.getString(JSONKeys.RESULT_CODE);
                            String result_msg = jsonObject.getString(JSONKeys.RESULT_MESSAGE);
                            // DATA_FOUND is the only success code; the data object then becomes
                            // the stored user.
                            if ("DATA_FOUND".equals(result_code)) {
                                Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                                JSONObject appData = jsonObject.getJSONObject(JSONKeys.DATA);
                                userDetailScreen(name, email, appData);
                                alertDialog.dismiss();
                                return;
                            } else if (result_msg != null) {
                                // Any other code turns the progress dialog into a message dialog
                                // that shows the server's text, with an OK button wired to the
                                // shared dismiss listener.
                                alertDialog.setTitleText("").setTitleText("").setContentText(result_msg)
                                        .setConfirmText(CommonCode.getString(R.string.ok))
                                        .setConfirmClickListener(onAlertHelperClickListener)
                                        .changeAlertType(1);
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached only when something above throws, for example on non-JSON text.
                        // A success reply without a data object also ends here, after Success has
                        // already been shown.
                        alertDialog.dismiss();
                        Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures reuse the same dialog to show the network
                        // alert, closable with OK.
                        alertDialog.getProgressHelper().stopSpinning();
                        alertDialog.setCancelable(true);
                        alertDialog.setTitleText("")
                                .setContentText(CommonCode.getString(R.string.network_alert))
                                .setConfirmText(CommonCode.getString(R.string.ok))
                                .setConfirmClickListener(onAlertHelperClickListener)
                                .changeAlertType(1);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                if (email != null) {
                    params.put(UserDataModel.EMAIL, email);
                }

                if (password != null) {
                    params.put(UserDataModel.PASSWORD, password);
                }
                params.put(UserDataModel.NAME, name);
                params.put(JSONKeys.USER_ID, getString(R.string.username));

                if (socialID != null) {
                    params.put(UserDataModel.SOCIAL_ID, socialID);
                }
                if (socialType != null) {
                    params.put(UserDataModel.SOCIAL_TYPE, socialType);
                }
                if (profileIMG != null) {
                    params.put(UserDataModel.SOCIAL_IMAGE, profileIMG);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The content type declared here matches the form encoding Volley applies to the
                // getParams map.
                Map<String, String> headers = new HashMap<>();
                headers.put("Connection", "keep-alive");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "runscope/0.1");
                return headers;
            }

        };

        // Queued on the app-wide Volley queue; the callbacks above run later on the main thread,
        // after this method has returned.
        AppController.getInstance().addToRequestQueue(signupRequest);
    }

    /**
     * Replaces the signed-in user held on the CommonCode singleton and persists the raw reply, so
     * getUserDataPreference returns it later. An empty gender routes to the details screen to
     * complete the profile; any other value routes to home. Exceptions are only printed, and the
     * caller dismisses the dialog right afterwards either way.
     */
    private void userDetailScreen(String name, String email, JSONObject appData) {
        try {
            CommonCode.getInstance().mainUserDataModel = new UserDataModel(appData);
            UserDataModel.saveUser(appData);
            if (CommonCode.getInstance().mainUserDataModel.gender == null) {
                CommonCode.getInstance().openUserDetailScreen(getActivity());
            }
            if (CommonCode.getInstance().mainUserDataModel.gender.equalsIgnoreCase("")) {
                CommonCode.getInstance().openUserDetailScreen(getActivity());
            } else {
                CommonCode.getInstance().openHomeScreen(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void socialLogin(HashMap<String, String> inputData) {
        // These keys match the UserDataModel constants that SocialFragment writes. Email is
        // optional because the Facebook path never supplies one, and a country entry in the map is
        // not forwarded.
        String profileID = inputData.get("social_id");
        String fullName = inputData.get("name");
        String socialType;
        String profileIMG;
        String email = null;
        socialType = inputData.get("social_type");
        profileIMG = inputData.get("profile_img");
        if (inputData.containsKey("email")) {
            email = inputData.get("email");
        }
        // The null password routes this request to the login endpoint instead of sign-up.
        signUpUser(email, null, fullName, profileID, socialType, profileIMG);
    }
}
