/*
 * Shows the forgot-password screen: an email field, a reset button and a "Sign Up" link that swaps
 * in AppSignUpFragment. Reset first checks the typed email locally. It then sends a GET request
 * through the app-wide Volley queue while one progress AlertHelper, kept in alertDialog, blocks
 * the screen. The request's callbacks turn that same dialog into a success or error alert, or
 * close it and show a toast. The shared confirm listener dismisses the dialog and clears the
 * field.
 */
package net.zalberio.iraadio.signin;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.android.volley.Request;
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

public class AppForgotPasswordFragment extends Fragment {
    /**
     * Bound in updateColor during onCreateView; reset and the success callback read it later.
     */
    EditText emailEditText;
    /**
     * The dialog for the current request. It is set by forgotEmailRequest, reused by both Volley
     * callbacks and set to null by onAlertHelperClickListener after dismissal.
     */
    AlertHelper alertDialog;

    public AppForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_forgot_fragment, container, false);
        // Must run before the click listeners can fire, because it binds emailEditText, which
        // reset reads.
        updateColor(rootView);
        Button button = (Button) rootView.findViewById(R.id.btnReset);

        TextView bottomText = (TextView) rootView.findViewById(R.id.tvSocialBottom);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        String signUpString = "Don’t have an account? Sign Up";
        Spannable wordtoSpan = new SpannableString(signUpString);
        // The string is 30 characters long, so the span covers indices 22 to 30: the space before
        // "Sign Up" plus its seven letters are drawn red.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), signUpString.length() - 8, signUpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bottomText.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignUp();
            }
        });
        return rootView;
    }

    private void openSignUp() {
        Fragment newFragment = new AppSignUpFragment();
        FragmentManager supportFragmentManager = getFragmentManager();
        if (supportFragmentManager != null) {
            // Replaces whatever sits in splashFragmentView and adds the change to the back stack,
            // so Back returns to this screen with the reverse animations.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(R.id.splashFragmentView, newFragment, AppSignUpFragment.class.getSimpleName()).addToBackStack("MOSAIS_RADIO_STACK").commit();
        }
    }

    private void reset() {
        // A blank or whitespace-only entry gets the same invalid-email alert as a malformed one,
        // without running the pattern.
        if (emailEditText.getText().toString().trim().isEmpty()) {
            new AlertHelper(getActivity(), AlertHelper.AlertHelperType.ERROR_TYPE)
                    .setTitleText("")
                    .setContentText(getString(R.string.error_email_invalid))
                    .setConfirmText(getString(R.string.ok))
                    .show();
        } else {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher matcher = pattern.matcher(emailEditText.getText().toString().trim());
            if (!matcher.matches()) {
                new AlertHelper(getActivity(), AlertHelper.AlertHelperType.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText(getString(R.string.error_email_invalid))
                        .setConfirmText(getString(R.string.ok))
                        .show();
            } else {
                // The trimmed text is what gets sent, so surrounding spaces never reach the
                // request.
                forgotEmailRequest(emailEditText.getText().toString().trim());
            }
        }

    }

    /**
     * Configures the reusable custom field layout as an email input with a mail icon and a hidden
     * right icon. Any exception is printed and the rest of the setup is skipped.
     */
    private void updateColor(View rootView) {
        try {
            View myCustomEmail = (View) rootView.findViewById(R.id.lyCustomEmail);
            emailEditText = (EditText) myCustomEmail.findViewById(R.id.editTextCustom);

            emailEditText.setHint(R.string.email_address);
            emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            ImageView imvRightField = (ImageView) myCustomEmail.findViewById(R.id.imvRightField);
            ImageView imvLeftField = (ImageView) myCustomEmail.findViewById(R.id.imvLeftField);

            imvRightField.setVisibility(View.INVISIBLE);
            imvLeftField.setImageResource(R.drawable.ic_fields_mail);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void forgotEmailRequest(final String emailString) {

        // A fresh dialog replaces any earlier one in alertDialog, and the callbacks below act on
        // whichever dialog the field holds when they run.
        alertDialog = new AlertHelper(getActivity(), AlertHelper.AlertHelperType.PROGRESS_TYPE);
        // Color.parseColor throws IllegalArgumentException if the design colour string cannot be
        // parsed.
        alertDialog.getProgressHelper().setBarColor(Color.parseColor(Desing.getDesingColor("top_bar_color")));
        alertDialog.setTitleText("");
        alertDialog.setContentText("Sending...");
        // Not cancelable while sending, so the user cannot close the spinner; both callbacks turn
        // cancel back on.
        alertDialog.setCancelable(false);
        alertDialog.show();

        String getParams = "?user_id=" + getString(R.string.username) + "&email=" + Uri.encode(emailString);
        final String requestUrl = "https://radio-backend.example/account/reset-password.php" + getParams;

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // Runs on the main thread after the reply; the same dialog is reused,
                            // so the spinner must stop before it is retyped.
                            alertDialog.getProgressHelper().stopSpinning();
                            alertDialog.setCancelable(true);
                            String errorString = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = null;
                                // getString throws JSONException when either key is missing, and
                                // that leaves errorString null.
                                String result_code = jsonObject.getString("result_code");
                                result = jsonObject.getString("result_msg");
                                // Only this exact code counts as success. Any other code shows the
                                // server's result_msg as an error.
                                if ("EMAIL_SENT".equals(result_code)) {
                                    if (emailEditText != null) {
                                        emailEditText.setText("");
                                    }
                                    if (result != null) {
                                        // The success alert reuses the progress dialog;
                                        // changeAlertType comes last because it returns void.
                                        alertDialog.setTitleText("")
                                                .setTitleText("")
                                                .setContentText(result)
                                                .setConfirmText(CommonCode.getString(R.string.ok))
                                                .setConfirmClickListener(onAlertHelperClickListener)
                                                .changeAlertType(AlertHelper.AlertHelperType.SUCCESS_TYPE);
                                    }
                                    // Returning here skips the error handling below, so a sent
                                    // email never also shows an error or toast.
                                    return;
                                } else {
                                    errorString = result;
                                }
                            } catch (JSONException jsone) {
                                // unreadable response falls through to the "Failed" toast
                            }

                            // A parsed, non-success reply shows the server's own message in an
                            // error alert, which confirm then dismisses.
                            if (errorString != null) {
                                alertDialog.setTitleText("").setTitleText("").setContentText(errorString)
                                        .setConfirmText(CommonCode.getString(R.string.ok))
                                        .setConfirmClickListener(onAlertHelperClickListener)
                                        .changeAlertType(AlertHelper.AlertHelperType.ERROR_TYPE);
                            } else {
                                // The progress dialog closes and only a toast is shown.
                                alertDialog.dismiss();
                                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This branch leaves alertDialog as it is and only adds a toast.
                            Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network or HTTP failure: the same dialog becomes an error with the generic network
            // message. Its texts are the app's, as the reply can come after this screen has gone.
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.getProgressHelper().stopSpinning();
                alertDialog.setCancelable(true);
                alertDialog.setTitleText("")
                        .setContentText(CommonCode.getString(R.string.network_alert))
                        .setConfirmText(CommonCode.getString(R.string.ok))
                        .setConfirmClickListener(onAlertHelperClickListener)
                        .changeAlertType(AlertHelper.AlertHelperType.ERROR_TYPE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Connection", "keep-alive");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("User-Agent", "runscope/0.1");
                return params;
            }
        };

        // Queued on the shared AppController queue; its callbacks are the only path that ends the
        // progress dialog.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    private AlertHelper.OnAlertHelperClickListener onAlertHelperClickListener = new AlertHelper.OnAlertHelperClickListener() {
        @Override
        public void onClick(AlertHelper alertHelper) {
            // The isShowing check makes a repeated click or an already closed dialog harmless.
            // Setting the field to null lets the next request start with a new helper.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    };
}
