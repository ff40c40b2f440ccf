/*
 * Shows the station's chat for the app's username and sends new messages from the signed-in user.
 * onCreateView loads the whole chat once. While the fragment is resumed, a self-rescheduling
 * Runnable asks the server for the time of the latest message and fetches only newer messages when
 * that time differs from the newest shown. Every fetch goes through getMessages. It appends to
 * both the messages array and the adapter, which therefore stay in step. lastMessage() reads the
 * newest entry of that array to build follow-up requests.
 */
package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.request.StringRequest;
import com.android.volley.ui.NetworkImageView;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Chat;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The station's chat, newest message at the bottom, checked for new messages every
 * AppSetup.getChatRequestRate() seconds while shown. The right-bar item toggles a panel with the chat
 * user and sign-out.
 */
public class ChatFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {

    ListView chatListView;
    EditText chatEditText;
    LinearLayout logoutLinearLayout;
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Shown messages in arrival order, kept parallel to chatAdapter's rows. The last entry is the
     * reference point for every "newer than" check and follow-up URL.
     */
    JSONArray messages = new JSONArray();
    TwoLineAdapter chatAdapter = new TwoLineAdapter();
    /**
     * lastTimeUrl returns only the server's latest message time. nextUrl ends with
     * "<message_id>=", so appending the newest shown id asks for messages after it.
     */
    String lastTimeUrl;
    String nextUrl;
    Handler handler = new Handler();
    /**
     * Each run posts itself again one period later, so polling continues until onPause removes it.
     * For example, a rate of 5 gives a 5000 ms delay.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            checkLastChatTime();
            handler.postDelayed(this, AppSetup.getChatRequestRate() * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mosaic_up);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mosaic_down);
        hideAnimation.setAnimationListener(this);
        showAnimation.setAnimationListener(this);
        // Both URLs are built once per fragment from the literal "appserver" and the username
        // string and then reused for every poll.
        lastTimeUrl = String.format(Chat.LastChantUrl, "appserver", getString(R.string.username));
        nextUrl = String.format(Chat.RecentChatMessagesUrl, "appserver", getString(R.string.username), "v6.2") + "?" + Chat.message_id + "=";
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_layout, container, false);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        // The layout's swipe-to-refresh container is switched off because refreshing is done by
        // the timer.
        view.findViewById(R.id.swipeRefreshLatout).setEnabled(false);
        chatListView = (ListView) view.findViewById(R.id.refershListView);
        chatListView.setDividerHeight(0);
        chatListView.setAdapter(chatAdapter);
        chatEditText = (EditText) view.findViewById(R.id.chatEditText);
        view.findViewById(R.id.chatSendButton).setOnClickListener(this);
        view.findViewById(R.id.googleLogoutButton).setOnClickListener(this);
        view.findViewById(R.id.facebookLoginButton).setVisibility(View.GONE);
        logoutLinearLayout = (LinearLayout) view.findViewById(R.id.logoutLinearLayout);

        // The user array is read as name at [0], image URL at [1] and profile id at [2], the same
        // order onClick sends them in.
        String[] user = Chat.getUserFromPreference();
        TextView userTextView = (TextView) view.findViewById(R.id.userTextView);
        userTextView.setText(user[0]);
        int textColor = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        userTextView.setTextColor(textColor);
        chatEditText.setTextColor(textColor);
        // An empty image URL means the user has no picture, so the image view is left as it is.
        if (!user[1].equals("")) {
            ((NetworkImageView) view.findViewById(R.id.userImageView)).setImageUrl(user[1], AppController.getInstance().getImageLoader());
        }

        // The first load passes through the same id filter as later fetches, so it only adds
        // messages because the list starts empty.
        getMessages(String.format(Chat.ChatUrl, "appserver", getString(R.string.username)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first poll waits a full period, since onCreateView has just loaded the list.
        handler.postDelayed(refreshRunnable, AppSetup.getChatRequestRate() * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending Runnable stops the polling chain, because each run schedules the
        // next one.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_right_bar) {
            hideDisplaySetting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the send and logout buttons have this listener, so any click that is not logout is
        // treated as send.
        if (v.getId() == R.id.googleLogoutButton) {
            logout();
            return;
        }
        // Blank or whitespace-only input is not sent.
        String text = chatEditText.getText().toString().trim();
        if (text.equals("")) {
            return;
        }
        String[] user = Chat.getUserFromPreference();
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", getString(R.string.username));
        data.put(Chat.name, user[0]);
        data.put(Chat.profile_img, user[1]);
        data.put(Chat.profile_id, user[2]);
        data.put(Chat.message, text);
        Chat.sendChatMessage(data, new Chat.ChatInterface() {
            @Override
            public void postResponse(String response) {
                // Any response containing "SUCCESS" counts as sent. The input is cleared and only
                // messages after the newest shown are fetched, which includes the one just posted.
                if (response.contains("SUCCESS")) {
                    chatEditText.setText("");
                    getMessages(nextUrl + lastMessage().optString(Chat.message_id));
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.msg_unable_toSent, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns an empty JSONObject when nothing is shown. Callers then read id 0 and an empty
     * date_time, so every real message counts as newer.
     */
    JSONObject lastMessage() {
        JSONObject last = messages.optJSONObject(messages.length() - 1);
        return last == null ? new JSONObject() : last;
    }

    // Both the chat list and the next messages answer a JSON array; only messages newer than the last shown are added.
    void getMessages(String url) {
        // The error listener is null, so a failed request leaves the list unchanged. A reply that
        // is not a JSON array is logged and dropped.
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject message = array.getJSONObject(i);
                        // Because lastMessage() moves forward as messages are appended, the reply
                        // must be in ascending id order. With the newest shown id at 41, replies
                        // 40, 41, 42 add only 42; a reply of 43, 42 adds only 43.
                        if (message.optInt(Chat.message_id) > lastMessage().optInt(Chat.message_id)) {
                            messages.put(message);
                            chatAdapter.add(message.optString(Chat.name) + "  " + Chat.convertFromGmtDateToLocale(message.optString(Chat.date_time)),
                                    message.optString(Chat.message));
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the newest message, at the bottom.
                    chatListView.setSelection(messages.length() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null));
    }

    void checkLastChatTime() {
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, lastTimeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Compares date_time strings exactly. Any difference, including the empty
                    // string while nothing is shown, triggers a fetch after the newest id. A reply
                    // without date_time throws and is only logged.
                    if (!new JSONObject(response).getString(Chat.date_time).equals(lastMessage().optString(Chat.date_time))) {
                        getMessages(nextUrl + lastMessage().optString(Chat.message_id));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null));
    }

    void logout() {
        // The confirm button carries the cancel label and only closes the dialog. The cancel
        // button carries the log-out label and performs the sign-out.
        new SweetAlertDialog(getActivity())
                .setTitleText("")
                .setContentText(String.format(getString(R.string.com_facebook_loginview_logged_in_as), Chat.getUserFromPreference()[0]))
                .setConfirmText(getString(R.string.com_facebook_loginview_cancel_action))
                .setCancelText(getString(R.string.com_facebook_loginview_log_out_action))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Clears the stored name, image and profile id, so the next
                        // getUserFromPreference call returns empty values.
                        Chat.saveUserInPreference("", "", "");
                        LoginManager.getInstance().logOut();
                        // Back to LoginFragment beneath.
                        getFragmentManager().popBackStack();
                    }
                })
                .show();
    }

    public void hideDisplaySetting() {
        // isShown decides the direction, so each tap of the right-bar item reverses the panel's
        // current state.
        if (logoutLinearLayout.isShown()) {
            logoutLinearLayout.startAnimation(hideAnimation);
        } else {
            logoutLinearLayout.startAnimation(showAnimation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The panel is made visible when the show animation starts, so it can be seen while it
        // slides in.
        if (animation == showAnimation) {
            logoutLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The panel is hidden only after the hide animation ends, so the slide-out is seen before
        // the panel leaves the layout.
        if (animation == hideAnimation) {
            logoutLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
