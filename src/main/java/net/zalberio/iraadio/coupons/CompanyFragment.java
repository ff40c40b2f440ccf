/*
 * Shows the companies returned by a POST request as a list with two companies per row, and opens a
 * CouponsFragment for the company whose logo is tapped. initViews starts the request, and a
 * successful reply stores the "data" array in companyJsonArray. The adapter draws from that array,
 * and onClickOnItem indexes into it with the flat index kept in each logo's tag. The screen also
 * carries a panel with the signed-in user's name and picture, slid in and out by two animations
 * loaded in onCreate, and a log-out dialog that clears the user and returns to the splash screen.
 */
package net.zalberio.iraadio.coupons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.ui.NetworkImageView;
import com.facebook.AccessTokenTracker;
import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.SplashActivity;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.coupons.model.Company;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.playlist.PlaylistPlayerManager;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {

    Button googleButton;
    LoginButton facebookLoginButton;
    AccessTokenTracker accessTokenTracker;
    NetworkImageView userImageView;
    TextView userTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageButton settingImageButton;
    Animation showAnimation;
    Animation hideAnimation;
    LinearLayout logoutLinearLayout;
    private ListView mosaicListView;
    /**
     * Set only from a reply's "data" array. The same array is given to the adapter, so the logo
     * tags index into it.
     */
    private JSONArray companyJsonArray;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both animations report to this fragment, whose start and end callbacks change the
        // panel's visibility.
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mosaic_up);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mosaic_down);

        hideAnimation.setAnimationListener(this);
        showAnimation.setAnimationListener(this);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.refresh_list_layout, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAnimationStart(Animation animation) {

        // The panel must be visible as the slide-in starts and is removed only once the slide-out
        // ends, so both animations can be seen.
        if (animation == showAnimation) {
            logoutLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if (animation == hideAnimation) {
            logoutLinearLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Tablets keep the menu unchanged. On phones it needs at least four items: the first three
        // are hidden and disabled, and the fourth is shown.
        if (Desing.isTabletDevice()) {
            return;
        }

        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);
        menu.getItem(0).setEnabled(false);
        menu.getItem(1).setEnabled(false);
        menu.getItem(2).setEnabled(false);
        menu.getItem(3).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // On phones the panel is toggled from this bar item, since the settings button gets a
        // listener only on tablets.
        if (item.getItemId() == R.id.action_right_bar) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDisplaySetting();
                    }
                });
            }

        }

        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // Every item except home is reported as handled.
        return true;
    }


    void initViews(View view) {
        if (!Desing.isTabletDevice()) {
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLatout);
        mosaicListView = (ListView) view.findViewById(R.id.refershListView);
        mosaicListView.setDividerHeight(0);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        // Pull-to-refresh is turned off, so the list loads once each time the view is created.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        // The request is sent after mosaicListView is found, because the reply sets that list's
        // adapter.
        getCompaniesList();
        facebookLoginButton = (LoginButton) view.findViewById(R.id.facebookLoginButton);
        googleButton = (Button) view.findViewById(R.id.googleLogoutButton);
        settingImageButton = (ImageButton) view.findViewById(R.id.chatSettingImageButton);
        googleButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        if (Desing.isTabletDevice()) {
            settingImageButton.setOnClickListener(this);
        }

        initLogutView(view);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chatSettingImageButton:
                hideDisplaySetting();
                break;

            case R.id.facebookLoginButton:

                break;

            case R.id.googleLogoutButton:
                googleLogout(true);
                break;

        }

    }


    /**
     * Asks before logging out, putting the name from userTextView into the logged-in text. The
     * confirm slot carries the cancel label and only closes the dialog. The cancel slot carries
     * the log-out label and runs openLoginScreen.
     */
    public void googleLogout(boolean isDismiss) {

        new SweetAlertDialog(getActivity())
                .setTitleText("")
                .setContentText(String.format(getString(R.string.com_facebook_loginview_logged_in_as), userTextView.getText().toString()))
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
                        openLoginScreen();

                    }
                })
                .show();
    }

    /**
     * Fills the panel from CommonCode's main user model, which must be set when this view is
     * built. The text colour follows light or dark mode.
     */
    public void initLogutView(View v) {
        logoutLinearLayout = (LinearLayout) v.findViewById(R.id.logoutLinearLayout);
        userTextView = (TextView) v.findViewById(R.id.userTextView);
        userImageView = (NetworkImageView) v.findViewById(R.id.userImageView);
        userTextView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
        userTextView.setText(CommonCode.getInstance().mainUserDataModel.name);
        userImageView.setImageUrl(CommonCode.getInstance().mainUserDataModel.profileURL, AppController.getInstance().getImageLoader());
    }

    // Logs out as the menu's Logout does.
    private void openLoginScreen() {
        // Playback and its service are stopped, and the stored and in-memory user cleared, before
        // the splash screen starts with open_login set. Finishing this activity keeps Back from
        // returning to it.
        PlaylistPlayerManager.getInstance().stopAllAndReset();
        PlaylistPlayerManager.getInstance().stopRadioAndPodCastService();
        UserDataModel.clearUser();
        CommonCode.getInstance().mainUserDataModel = null;
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.putExtra("open_login", true);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Posts the fields that UserDataManager puts into objectMap to the company coupon URL.
     */
    private void getCompaniesList() {

        final Map<String, String> objectMap = new HashMap<>();
        UserDataManager.getInstance().putUserAndSocialId(objectMap);
        String url = Company.CompanyCouponUrl;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply can arrive after the fragment has left its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Any reply without the text "SUCCESS" counts as a failure. A successful
                        // reply without a "data" key leaves the list as it was, and malformed JSON
                        // is only printed.
                        if (response == null || !response.contains("SUCCESS")) {
                            showError();
                            return;
                        }

                        try {
                            JSONObject allObject = new JSONObject(response);

                            if (allObject.has("data")) {

                                companyJsonArray = allObject.getJSONArray("data");
                                CompanyAdapter mosaicAdapter = new CompanyAdapter(getActivity(), companyJsonArray);
                                mosaicListView.setAdapter(mosaicAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley sends this map as the form-encoded body.
                return objectMap;
            }
        };

        AppController.getInstance().getRequestQueue().add(request);

    }


    private class CompanyAdapter extends BaseAdapter implements View.OnClickListener {

        JSONArray jsonArray;
        LayoutInflater mInflater;
        Context context;

        CompanyAdapter(Context context, JSONArray jsonArray) {
            this.context = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.jsonArray = jsonArray;
        }

        // Each row shows two companies side by side.
        @Override
        public int getCount() {
            // For example, 5 companies give ceil(2.5) = 3 rows, the last holding only the fifth
            // company.
            return (int) Math.ceil(jsonArray.length() / 2.0);
        }

        /**
         * Returns the row's pair, or a one-element array when the second slot is past the end. For
         * 5 companies, row 2 starts at index 4, and 5 is not below 5, so only index 4 is returned.
         * A JSON failure gives null.
         */
        @Override
        public JSONObject[] getItem(int position) {

            if (((position * 2) + 1) < jsonArray.length()) {
                try {
                    return new JSONObject[]{jsonArray.getJSONObject(position * 2), jsonArray.getJSONObject((position * 2) + 1)};
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    return new JSONObject[]{jsonArray.getJSONObject(position * 2)};
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View viewInput, ViewGroup parent) {

            ViewHolderCompany viewHolder;

            // A new row is inflated, with its four views cached in a ViewHolderCompany tag, only
            // when no recycled row is passed in.
            if (viewInput == null) {

                viewInput = mInflater.inflate(R.layout.mosaic_entry, parent, false);

                viewHolder = new ViewHolderCompany();

                viewHolder.channelImageView1 = (CircularImageView) viewInput.findViewById(R.id.channelImageView1);
                viewHolder.channelImageView2 = (CircularImageView) viewInput.findViewById(R.id.channelImageView2);

                viewHolder.nameTextView1 = (TextView) viewInput.findViewById(R.id.channelTextView1);
                viewHolder.nameTextView2 = (TextView) viewInput.findViewById(R.id.channelTextView2);

                viewInput.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolderCompany) viewInput.getTag();
            }

            try {

                JSONObject jsonObject = jsonArray.getJSONObject(position * 2);

                // Turns the sequence "&#39", with or without its ";", in names into an apostrophe.
                viewHolder.nameTextView1.setText(jsonObject.getString(Company.name).replaceAll("&#39;?", "'"));

                String imageUrl = "";
                // An empty logo string falls back to Desing.logoBanner(). Both images are resized
                // to 150 by 150 and center-cropped.
                if (jsonObject.getString(Company.company_logo).equals("")) {
                    imageUrl = Desing.logoBanner();
                } else {
                    imageUrl = jsonObject.getString(Company.company_logo);
                }
                Picasso.with(context)
                        .load(imageUrl)
                        .resize(150, 150)
                        .centerCrop()
                        .into(viewHolder.channelImageView1);

                // The tag holds the company's index in the whole array, not the row index, so row
                // 1 tags its logos 2 and 3.
                viewHolder.channelImageView1.setTag(position * 2);
                viewHolder.channelImageView1.setOnClickListener(CompanyAdapter.this);

                // The second slot is hidden first because a recycled row may still show an earlier
                // pair. It is shown again only when a second company exists.
                viewHolder.nameTextView2.setVisibility(View.INVISIBLE);
                viewHolder.channelImageView2.setVisibility(View.INVISIBLE);

                if (((position * 2) + 1) < jsonArray.length()) {

                    JSONObject jsonObject2 = jsonArray.getJSONObject((position * 2) + 1);

                    viewHolder.nameTextView2.setText(jsonObject2.getString(Company.name).replaceAll("&#39;?", "'"));
                    String imageUrl2 = "";
                    if (jsonObject2.getString(Company.company_logo).equals("")) {
                        imageUrl2 = Desing.logoBanner();
                    } else {
                        imageUrl2 = jsonObject2.getString(Company.company_logo);
                    }
                    Picasso.with(context)
                            .load(imageUrl2)
                            .resize(150, 150)
                            .centerCrop()
                            .into(viewHolder.channelImageView2);


                    viewHolder.channelImageView2.setTag((position * 2) + 1);
                    viewHolder.channelImageView2.setOnClickListener(CompanyAdapter.this);

                    viewHolder.nameTextView2.setVisibility(View.VISIBLE);
                    viewHolder.channelImageView2.setVisibility(View.VISIBLE);
                }

                if (Desing.isLightMode()) {
                    viewHolder.nameTextView1.setTextColor(Color.BLACK);
                    viewHolder.nameTextView2.setTextColor(Color.BLACK);
                } else {
                    viewHolder.nameTextView1.setTextColor(Color.WHITE);
                    viewHolder.nameTextView2.setTextColor(Color.WHITE);
                }


            } catch (JSONException e) {
                // A missing name or logo key stops filling the row partway, leaving what was set
                // so far.
                e.printStackTrace();
            }

            return viewInput;
        }


        @Override
        public void onClick(View v) {
            // The Integer tag set in getView is unboxed into an index into companyJsonArray; a
            // null view falls back to index 0.
            int position = 0;
            if (v == null) {
                position = 0;
            } else {
                position = (int) v.getTag();
            }

            onClickOnItem(position);
        }
    }

    /**
     * Caches a row's two logos and two names so recycled rows skip findViewById.
     */
    public static class ViewHolderCompany {

        CircularImageView channelImageView1;
        CircularImageView channelImageView2;

        TextView nameTextView1;
        TextView nameTextView2;


    }

    private void showError() {

        // The toast needs an activity, which may already be gone when the request fails.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Failed to get data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the coupon list for the company at this index, passing its company_id. If reading the
     * ID fails, the fragment opens with no arguments.
     */
    private void onClickOnItem(int position) {

        CouponsFragment couponsFragment = new CouponsFragment();
        FragmentTransaction ftTransaction = getFragmentManager().beginTransaction();

        try {
            Bundle bundle = new Bundle();
            JSONObject jsonObject = companyJsonArray.getJSONObject(position);
            bundle.putString(Company.company_id, jsonObject.getString(Company.company_id));
            couponsFragment.setArguments(bundle);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tablets replace the content so this list leaves, while phones add on top and keep it
        // underneath. Both use the same slide animations and back-stack name, so Back returns to
        // this list.
        if (Desing.isTabletDevice()) {
            ftTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            ftTransaction.replace(R.id.mainFrameLayout, couponsFragment, CouponsFragment.class.getSimpleName());
            ftTransaction.addToBackStack("MOSAIS_RADIO_STACK").commit();
        } else {

            ftTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            ftTransaction.add(R.id.mainFrameLayout, couponsFragment, CouponsFragment.class.getSimpleName());
            ftTransaction.addToBackStack("MOSAIS_RADIO_STACK").commit();
        }

    }

    /**
     * isShown is true only when the panel and all its ancestors are visible, and that picks hide
     * or show. The animation listener then sets the final visibility.
     */
    public void hideDisplaySetting() {

        if (logoutLinearLayout.isShown()) {
            logoutLinearLayout.startAnimation(hideAnimation);
        } else {
            logoutLinearLayout.startAnimation(showAnimation);
        }

    }

}
