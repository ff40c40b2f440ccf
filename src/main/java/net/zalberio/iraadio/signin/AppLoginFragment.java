/*
 * Runs the sign-in screen. It checks an email and password, or takes social sign-in fields, and
 * posts them to the account backend. It then stores the returned user and opens the next screen.
 * onCreateView wires the buttons and calls updateColor, which binds the two text fields that
 * loginUser later reads, so loginUser depends on onCreateView having run. Email and social logins
 * both go through login, which builds one Volley request whose parameters include only the
 * credentials that are present. The alertDialog field is shared: a request shows it as progress,
 * the callbacks turn it into a result message, and the confirm listener dismisses and clears it.
 */
package net.zalberio.iraadio.signin;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLoginFragment extends SocialFragment {
    public static final String USER_DATA = "USER_DATA";

    EditText emailEditText;
    EditText passwordEditText;
    Button loginButton;
    boolean passwordHidden = true;
    /**
     * Holds one dialog reference at a time. Each request replaces it, the network callbacks change
     * it in place, and onAlertHelperClickListener sets it back to null.
     */
    AlertHelper alertDialog;

    /**
     * Confirm handler given to every result dialog. It closes the current dialog and drops the
     * reference, so a later click cannot dismiss a dialog twice.
     */
    private AlertHelper.OnAlertHelperClickListener onAlertHelperClickListener = new AlertHelper.OnAlertHelperClickListener() {
        @Override
        public void onClick(AlertHelper alertHelper) {
            // The null and isShowing checks let a late or repeated click do nothing once the
            // dialog has already been cleared.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_login_frg_layout, container, false);
        loginButton = (Button) rootView.findViewById(R.id.login_email_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUser();
            }
        });
        ((Button) rootView.findViewById(R.id.btnForgotPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordUser();
            }
        });
        // updateColor must run during view creation because it assigns emailEditText and
        // passwordEditText, which loginUser and forgotEmailRequest read later.
        initGoogle(rootView);
        initFB(rootView);
        updateColor(rootView);
        Spannable word = new SpannableString("Don’t have an account? Sign Up");
        // Colours the last 8 characters red. The text is 30 characters long, so the span runs from
        // index 22 to 30 and covers " Sign Up", including the leading space.
        word.setSpan(new ForegroundColorSpan(Color.RED), "Don’t have an account? Sign Up".length() - 8, "Don’t have an account? Sign Up".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // tvSocialBottom is not declared in this class, so it comes from SocialFragment. The whole
        // line opens sign-up.
        tvSocialBottom.setText(word, TextView.BufferType.SPANNABLE);
        tvSocialBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignUp();
            }
        });
        return rootView;
    }

    private void openSignUp() {
        AppSignUpFragment signUpFragment = new AppSignUpFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached, and the navigation is
        // then skipped.
        if (fragmentManager != null) {
            // Replaces this fragment in splashFragmentView and adds the transaction to the back
            // stack, so Back returns to the login screen.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                            R.anim.slide_out_right)
                    .replace(R.id.splashFragmentView, signUpFragment, AppSignUpFragment.class.getSimpleName())
                    .addToBackStack("MOSAIS_RADIO_STACK").commit();
        }
    }

    private void forgotPasswordUser() {
        AppForgotPasswordFragment forgotPasswordFrg = new AppForgotPasswordFragment();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Uses the same transaction as openSignUp: same animations, container and back-stack
            // name, with the forgot-password fragment in place of sign-up.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                            R.anim.slide_out_right)
                    .replace(R.id.splashFragmentView, forgotPasswordFrg, AppForgotPasswordFragment.class.getSimpleName())
                    .addToBackStack("MOSAIS_RADIO_STACK").commit();
        }
    }

    private void updateColor(View v) {
        try {
            View lyEmail = v.findViewById(R.id.lyCustomEmail);
            View lyPassword = v.findViewById(R.id.lyCustomPassword);
            // Both text fields have the id editTextCustom. Searching inside each wrapper layout,
            // not the root, picks the right field for each.
            emailEditText = (EditText) lyEmail.findViewById(R.id.editTextCustom);
            passwordEditText = (EditText) lyPassword.findViewById(R.id.editTextCustom);
            emailEditText.setHint(R.string.email_address);
            passwordEditText.setHint(R.string.password);
            emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ImageView img_right = (ImageView) lyEmail.findViewById(R.id.imvRightField);
            ImageView img_left = (ImageView) lyEmail.findViewById(R.id.imvLeftField);
            // INVISIBLE hides the email field's right icon but keeps its space, so both rows keep
            // the same layout.
            img_right.setVisibility(View.INVISIBLE);
            img_left.setImageResource(R.drawable.ic_fields_mail);
            final ImageView pass_right = (ImageView) lyPassword.findViewById(R.id.imvRightField);
            ImageView pass_left = (ImageView) lyPassword.findViewById(R.id.imvLeftField);
            pass_left.setImageResource(R.drawable.ic_fields_lock);
            pass_right.setImageResource(R.drawable.ic_fields_eye_closed);
            pass_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // passwordHidden starts true, matching the password input type set above. The
                    // first tap shows plain text and the open-eye icon, and the second tap masks
                    // it again.
                    if (passwordHidden) {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        pass_right.setImageResource(R.drawable.ic_fields_eye);
                    } else {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        pass_right.setImageResource(R.drawable.ic_fields_eye_closed);
                    }
                    passwordHidden = !passwordHidden;
                    // setInputType can reset the field's typeface, so the shared styling is
                    // applied again after every switch.
                    CommonCode.getInstance().applyEditText(passwordEditText, getContext());
                }
            });
            CommonCode.getInstance().applyEditText(passwordEditText, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginUser() {
        // Both values are trimmed first, so input made only of spaces counts as missing and shows
        // the missing-field alert.
        if (!emailEditText.getText().toString().trim().isEmpty() && !passwordEditText.getText().toString().trim().isEmpty()) {
            Pattern pattern;
            Matcher matcher;
            final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            pattern = Pattern.compile(EMAIL_PATTERN);
            matcher = pattern.matcher(emailEditText.getText().toString().trim());
            if (!matcher.matches()) {
                new AlertHelper(getActivity(), 1)
                        .setTitleText("").
                        setContentText(getString(R.string.error_email_invalid))
                        .setConfirmText(getString(R.string.ok))
                        .show();
                // Stops here so no request is sent for a malformed address.
                return;
            }
            // Passes the trimmed values, so spaces at either end of the password are removed
            // before it is sent.
            loginEmail(emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
        } else {
            new AlertHelper(getActivity(), 1)
                    .setTitleText("")
                    .setContentText(getString(R.string.message_email_or_password_missing))
                    .setConfirmText(getString(R.string.ok)).
                    show();
        }
    }

    private void loginEmail(String email, String password) {
        // Email login sends no social fields, so getParams posts only email, password and user_id.
        login(email, password, null, null, null, null);
    }

    private void login(final String email, final String password, final String social_id,
                       final String social_type, final String name, final String profile_img) {
        // Creates a new progress dialog and replaces any earlier reference held in alertDialog.
        alertDialog = new AlertHelper(getActivity(), 5);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor(Desing.getDesingColor("top_bar_color")));
        alertDialog.setTitleText("");
        alertDialog.setContentText(getString(R.string.message_singing_in));
        // The dialog cannot be cancelled until a response or error arrives. Both callbacks make it
        // cancelable again.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Method 1 is POST
        StringRequest strReq = new StringRequest(1,
                "https://api.radio-backend.example/account/process_app_login.php", new Response
                .Listener<String>() {
            // Handles the server's JSON reply. A success navigates away; a known failure shows
            // result_msg in the same dialog. Anything else falls through to dismiss plus a
            // "Failed" toast.
            @Override
            public void onResponse(String response) {
                try {
                    alertDialog.getProgressHelper().stopSpinning();
                    alertDialog.setCancelable(true);
                    String msg = null;
                    try {
                        JSONObject result_obj = new JSONObject(response);
                        // getString throws if a key is absent. The inner catch then leaves msg
                        // null, and the code reaches the "Failed" toast path.
                        String result_code = result_obj.getString("result_code");
                        String result_msg = result_obj.getString("result_msg");
                        // Only "DATA_FOUND" counts as success. Its "data" object is stored and
                        // drives navigation before the dialog is dismissed.
                        if ("DATA_FOUND".equals(result_code)) {
                            saveUserAndMove(result_obj.getJSONObject("data"));
                            alertDialog.dismiss();
                            return;
                        } else {
                            msg = result_msg;
                        }
                    } catch (JSONException ex) {
                    }

                    // A failure code with a message turns the progress dialog into an alert with
                    // an OK button, instead of dismissing it.
                    if (msg != null) {
                        alertDialog.setTitleText("")
                                .setTitleText("")
                                .setContentText(msg)
                                .setConfirmText(CommonCode.getString(R.string.ok))
                                .setConfirmClickListener(onAlertHelperClickListener)
                                .changeAlertType(1);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the reply is not valid JSON, a key is missing, or an exception
                // occurred above.
                alertDialog.dismiss();
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error shows the generic network alert in the same dialog.
                alertDialog.getProgressHelper().stopSpinning();
                alertDialog.setCancelable(true);
                alertDialog.setTitleText("")
                        .setContentText(CommonCode.getString(R.string.network_alert))
                        .setConfirmText(CommonCode.getString(R.string.ok))
                        .setConfirmClickListener(onAlertHelperClickListener)
                        .changeAlertType(1);
            }
        }) {

            // Builds the form body on demand, adding email and password only when they are
            // non-null; social logins may pass null for either.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                final Map<String, String> params = new HashMap<String, String>();
                if (null != email)
                    params.put("email", email);
                if (null != password)
                    params.put("password", password);
                // All four social fields are added whenever social_id is present, even if some of
                // them are null.
                if (null != social_id) {
                    params.put("social_id", social_id);
                    params.put("social_type", social_type);
                    params.put("name", name);
                    params.put("profile_img", profile_img);
                }
                // user_id is sent on every login and comes from the string resource
                // R.string.username, not from anything the user typed.
                params.put("user_id", getString(R.string.username));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Connection", "keep-alive");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "runscope/0.1");
                return headers;
            }
        };
        // Only enqueues the request. The listeners above run later, after the network call
        // completes.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends a password-reset request for the email. It uses the same dialog lifecycle as login,
     * but with a GET and different success handling.
     */
    private void forgotEmailRequest(String email) {
        alertDialog = new AlertHelper(getActivity(), 5);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor(Desing.getDesingColor("top_bar_color")));
        alertDialog.setTitleText("");
        alertDialog.setContentText("Sending...");
        alertDialog.setCancelable(false);
        alertDialog.show();
        String params = "?user_id=" + getString(R.string.username) + "&email=" + Uri.encode(email);
        String url = "https://api.radio-backend.example/account/reset-password.php" + params;
        // Method 0 is GET
        StringRequest strReq = new StringRequest(0,
                url, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    alertDialog.getProgressHelper().stopSpinning();
                    alertDialog.setCancelable(true);
                    String msg = null;
                    try {
                        JSONObject result_obj = new JSONObject(response);
                        String result_code = result_obj.getString("result_code");
                        String result_msg = result_obj.getString("result_msg");
                        // On "EMAIL_SENT" the email field is cleared and the server's message is
                        // shown in the dialog.
                        if ("EMAIL_SENT".equals(result_code)) {
                            if (null != emailEditText)
                                emailEditText.setText("");
                            if (null != result_msg)
                                alertDialog.setTitleText("")
                                        .setTitleText("")
                                        .setContentText(result_msg)
                                        .setConfirmText(CommonCode.getString(R.string.ok))
                                        .setConfirmClickListener(onAlertHelperClickListener)
                                        .changeAlertType(2);
                            // Returns without dismissing, so the success message stays up until OK
                            // is pressed.
                            return;
                        } else {
                            msg = result_msg;
                        }
                    } catch (JSONException ex) {
                    }

                    if (msg != null) {
                        alertDialog.setTitleText("")
                                .setTitleText("")
                                .setContentText(msg)
                                .setConfirmText(CommonCode.getString(R.string.ok))
                                .setConfirmClickListener(onAlertHelperClickListener)
                                .changeAlertType(1);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for invalid JSON or missing keys; the dialog is closed and a short
                // "Failed" toast is shown.
                alertDialog.dismiss();
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                // The body map is empty because every parameter is already in the URL query
                // string.
                final Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Connection", "keep-alive");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "runscope/0.1");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Saves the returned user, sets it as CommonCode's current user, and routes by gender: null or
     * empty opens the detail screen, and any other value opens home.
     */
    private void saveUserAndMove(JSONObject object) {
        UserDataModel.saveUser(object);
        CommonCode.getInstance().mainUserDataModel = new UserDataModel(object);
        Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_SHORT).show();
        if (CommonCode.getInstance().mainUserDataModel.gender == null) {
            CommonCode.getInstance().openUserDetailScreen(getActivity());
        } else if (CommonCode.getInstance().mainUserDataModel.gender.equalsIgnoreCase(""))
            CommonCode.getInstance().openUserDetailScreen(getActivity());
        else
            CommonCode.getInstance().openHomeScreen(getActivity());
    }

    /**
     * Overrides the SocialFragment hook. It reads the social fields from the map and logs in with
     * a null password, so no password parameter is posted.
     */
    @Override
    void socialLogin(HashMap<String, String> params) {
        String social_id = params.get("social_id");
        String name = params.get("name");
        String social_type = params.get("social_type");
        String profile_img = params.get("profile_img");
        // When the map has no "email" key, email stays null and getParams leaves it out of the
        // request.
        String email = params.containsKey("email") ? params.get("email") : null;
        login(email, null, social_id, social_type, name, profile_img);
    }
}
