/*
 * Shows a song-request screen in one of two forms, chosen by whether the username string resource
 * equals "33": a WebView that loads a remote request page, or a native form of six text fields and
 * a send button. onCreateView picks the layout and initViews binds the views with the same test,
 * so the two must agree. Tapping send shows a progress dialog, gathers the field text and passes
 * it to Song.requestSong, whose callback string picks the alert to show. Editor actions hide the
 * soft keyboard on Done, or on a hardware key press in the song title field.
 */
package net.zalberio.iraadio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.Song;

/**
 * The fragment registers itself as both the button's click listener and the fields' editor action
 * listener, so onClick and onEditorAction serve every view that is wired up in initViews.
 */
public class SongRequestFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText fullNameEditText;
    private EditText emailEditText;
    private EditText artistNameEditText;
    private EditText songTitleEditText;
    private Button sendRequestButton;
    /**
     * Bound only in the WebView layout; in that mode the EditText, Button and TextView fields
     * below are never assigned and stay null.
     */
    private WebView webview;
    private EditText phoneNumberEditText;
    private EditText cityEditText;
    private LinearLayout linearLayout;
    private TextView fillInTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This changes the hosting activity's window, not just this fragment: the window pans so
        // the focused field stays visible instead of resizing, and the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This test must match the one in initViews, or findViewById will look for ids that are
        // not in the inflated layout.
        View view = inflater.inflate(getString(R.string.username).equals("33") ? R.layout.webview_layout : R.layout.song_request_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablets the menu is left as inflated; on phones the first three items are hidden and
        // disabled and the fourth is shown, so the menu must hold at least four items.
        if (Desing.isTabletDevice())
            return;
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);

        menu.getItem(0).setEnabled(false);
        menu.getItem(1).setEnabled(false);
        menu.getItem(2).setEnabled(false);
        menu.getItem(3).setVisible(true);
    }

    /**
     * A WebViewClient that loads each clicked link inside the same WebView instead of handing it
     * to another app.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return (false);
        }
    }

    public void initViews(View view) {
        if (getString(R.string.username).equals("33")) {
            webview = (WebView) view.findViewById(R.id.webView);
            getArguments();
            WebSettings settings = webview.getSettings();
            // JavaScript is turned on so the remote page's scripts run; wide viewport and zoom let
            // a wide page be scaled to fit the screen.
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            webview.setWebViewClient(new Callback());
            webview.setWebChromeClient(new WebChromeClient() {

            });
            webview.loadUrl("http://station-host.example/station/request-index.html");

        } else {
            linearLayout = (LinearLayout) view.findViewById(R.id.requestSongLinearlayout);


            fillInTextView = (TextView) view.findViewById(R.id.fillInTextView);
            fullNameEditText = (EditText) view.findViewById(R.id.fullNameEditText);
            emailEditText = (EditText) view.findViewById(R.id.emailEditText);
            artistNameEditText = (EditText) view.findViewById(R.id.artistNameEditText);
            songTitleEditText = (EditText) view.findViewById(R.id.songTitleEditText);
            sendRequestButton = (Button) view.findViewById(R.id.sendRequestButton);

            cityEditText = (EditText) view.findViewById(R.id.cityEditText);
            phoneNumberEditText = (EditText) view.findViewById(R.id.phoneNumberEditText);

            sendRequestButton.setOnClickListener(this);


            // Light mode gets black text, hints and border drawable; any other mode gets white, so
            // the form stays readable on the design background.
            if (Desing.isLightMode()) {
                fillInTextView.setTextColor(Color.BLACK);
                fullNameEditText.setTextColor(Color.BLACK);
                fullNameEditText.setHintTextColor(Color.BLACK);

                emailEditText.setTextColor(Color.BLACK);
                emailEditText.setHintTextColor(Color.BLACK);

                artistNameEditText.setTextColor(Color.BLACK);
                artistNameEditText.setHintTextColor(Color.BLACK);

                songTitleEditText.setTextColor(Color.BLACK);
                songTitleEditText.setHintTextColor(Color.BLACK);

                phoneNumberEditText.setTextColor(Color.BLACK);
                phoneNumberEditText.setHintTextColor(Color.BLACK);

                cityEditText.setTextColor(Color.BLACK);
                cityEditText.setHintTextColor(Color.BLACK);

                sendRequestButton.setTextColor(Color.BLACK);
                sendRequestButton.setBackgroundResource(R.drawable.button_border_black);
            } else {
                fillInTextView.setTextColor(Color.WHITE);
                fullNameEditText.setTextColor(Color.WHITE);
                fullNameEditText.setHintTextColor(Color.WHITE);
                emailEditText.setTextColor(Color.WHITE);
                emailEditText.setHintTextColor(Color.WHITE);
                artistNameEditText.setTextColor(Color.WHITE);
                artistNameEditText.setHintTextColor(Color.WHITE);
                songTitleEditText.setTextColor(Color.WHITE);
                songTitleEditText.setHintTextColor(Color.WHITE);
                cityEditText.setTextColor(Color.WHITE);
                cityEditText.setHintTextColor(Color.WHITE);
                phoneNumberEditText.setTextColor(Color.WHITE);
                phoneNumberEditText.setHintTextColor(Color.WHITE);

                sendRequestButton.setTextColor(Color.WHITE);
                sendRequestButton.setBackgroundResource(R.drawable.button_border_white);
            }

            // Only these four fields report editor actions; the city and phone fields are not
            // registered, so Done in them takes the default handling.
            fullNameEditText.setOnEditorActionListener(this);
            emailEditText.setOnEditorActionListener(this);
            artistNameEditText.setOnEditorActionListener(this);
            songTitleEditText.setOnEditorActionListener(this);
        }
        // On phones the root background comes from the design's "background_color"; on tablets the
        // layout's own background is kept.
        if (!Desing.isTabletDevice()) {
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog can be cancelled by the user; otherwise it stays up until the request
        // callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.text_please_wait));
        progressDialog.setCancelable(true);
        progressDialog.show();
        Song song = new Song();

        String cityString = "", phoneChar = "";

        String temp = "";

        // City and phone are read only when they hold text; otherwise the blank strings set above
        // are passed on.
        if (cityEditText.getText() != null) {
            temp = cityEditText.getText().toString();
            if (temp.length() > 0) {
                cityString = cityEditText.getText().toString();
            }
        }


        if (phoneNumberEditText.getText() != null) {
            temp = phoneNumberEditText.getText().toString();
            if (temp.length() > 0) {
                phoneChar = phoneNumberEditText.getText().toString();
            }
        }
        // Arguments go in this order: name, email, artist, title, the callback, then city and
        // phone.
        song.requestSong(fullNameEditText.getText().toString(), emailEditText.getText().toString(), artistNameEditText.getText().toString(), songTitleEditText.getText().toString(), new Song.SongInterface() {
            @Override
            public void postResponse(String string) {
                // The dialog is dismissed before any branch, so it closes even for a response
                // string that matches none of the cases below, which then shows no alert.
                progressDialog.dismiss();
                if (string.equals("SUCCESS")) {
                    new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Song_Request)).setContentText(getString(R.string.request_succes)).show();
                    // The fields are cleared only on success, so after a failed or rejected
                    // request the user's entries remain for correction.
                    artistNameEditText.setText("");
                    songTitleEditText.setText("");
                    fullNameEditText.setText("");
                    emailEditText.setText("");
                    cityEditText.setText("");
                    phoneNumberEditText.setText("");
                } else if (string.equals("error")) {
                    new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Song_Request)).setContentText(getString(R.string.request_failed)).show();
                } else if (string.equals("empty")) {
                    new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Song_Request)).setContentText(getString(R.string.fillds_empty)).show();
                } else if (string.equals("emailInvalid")) {
                    new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Song_Request)).setContentText(getString(R.string.error_email_invalid)).show();
                }

            }
        }, cityString, phoneChar);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // A null key event means the action came from the soft keyboard: only Done goes on to hide
        // the keyboard, and every other action returns false so the system's default (such as
        // moving focus on Next) runs.
        if (keyEvent == null) {
            //Soft Keyboard
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    return false;
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                    return false;
                default:
                    return false;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token is taken from the song title field, but all fields share one window, so
            // this hides the keyboard whichever field sent Done.
            imm.hideSoftInputFromWindow(songTitleEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (actionId == EditorInfo.IME_NULL) {
            //pc keyboard
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return true;
            // Only Enter in the song title field hides the keyboard; in the other fields the down
            // event is still consumed.
            if (view == songTitleEditText) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(songTitleEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            return false;
        }
        // Returning true tells the framework the action was handled, so no default behavior
        // follows.
        return true;
    }

    /**
     * Calls the WebView's onPause or onResume through reflection; any exception, including when
     * webview is null, is caught and ignored.
     */
    private void toggleWebViewState(boolean pause) {
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod(pause ? "onPause" : "onResume", (Class[]) null)
                    .invoke(webview, (Object[]) null);

        } catch (Exception e) {
        }

    }
}
