/*
 * Lists a company's coupons in two sections, claimed first and then not used, and opens a detail
 * screen for a tapped coupon. getCouponList posts the company id with the user ids and keeps the
 * two arrays from a successful reply. reloadListViewData then builds a fresh CouponAdapter from
 * those arrays. When the detail screen reports a claim or a redemption, the onCouponUsed callback
 * edits the same arrays and rebuilds again, so the arrays are the source the list is redrawn from.
 * An empty or failed reply shows a no coupons dialog.
 */
package net.zalberio.iraadio.coupons;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.coupons.model.Company;
import net.zalberio.iraadio.coupons.model.Coupon;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.fragments.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows all the recent coupons company wise
 */

public class CouponsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Stays empty when there are no arguments. It becomes null if the arguments lack the key, and
     * then getCouponList sends nothing.
     */
    private String companyID = "";
    public static final String COUPON_STATUS_CLAIMED = "claimed";
    public static final String COUPON_STATUS_REDEEMED = "redeemed";
    public static final String TAG = "CouponsFragment";
    ListView newListView;
    /**
     * Both arrays are replaced or edited by the callbacks below and read by reloadListViewData,
     * which puts a "claimed" key on each entry of the claimed one.
     */
    JSONArray couponNotUsedJsonArray;
    JSONArray couponClaimedJsonArray;
    SwipeRefreshLayout swipeRefreshLayout;
    CouponAdapter companyAdapter;
    /**
     * These flags make each section header appear once, just before the first row of its section.
     */
    boolean isAddedClaimedHeader = false;
    boolean isAddedNotUsedHeader = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container, false);

        if (!Desing.isTabletDevice())
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));

        newListView = (ListView) view.findViewById(R.id.newsListView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayoutCoupons);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull to refresh is turned off, so a swipe does not reach onRefresh.
        swipeRefreshLayout.setEnabled(false);
        newListView.setOnItemClickListener(this);

        if (getArguments() != null) {
            companyID = getArguments().getString(Company.company_id);
        }

        // The request starts as soon as the view is created, and the list stays empty until the
        // reply arrives.
        getCouponList();

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }


    private void getCouponList() {
        // A null company id means no request and no loading indicator.
        if (companyID != null) {
            showLoading();
            final Map<String, String> params = new HashMap<>();

            UserDataManager.getInstance().putUserAndSocialId(params);
            params.put(Company.company_id, companyID);

            String link = Company.CompanyCouponUrl;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, link,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null && response.contains("SUCCESS")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Both arrays must be present and at least one must be
                                    // non-empty; otherwise control falls through to the no coupons
                                    // dialog.
                                    if (jsonObject.has("data_not_used") && jsonObject.has("data_claimed")) {
                                        couponNotUsedJsonArray = jsonObject.getJSONArray("data_not_used");
                                        couponClaimedJsonArray = jsonObject.getJSONArray("data_claimed");


                                        if (couponNotUsedJsonArray.length() > 0 || couponClaimedJsonArray.length() > 0) {
                                            reloadListViewData();
                                            // Returning here skips the error dialog that every
                                            // other path reaches.
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            showError();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showError();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            AppController.getInstance().getRequestQueue().add(stringRequest);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reloadListViewData() {
        hideLoading();
        // The reply or a callback can arrive after the view or the activity is gone, and then
        // nothing is rebuilt.
        if (couponClaimedJsonArray != null && couponNotUsedJsonArray != null && newListView != null && getActivity() != null) {
            // The adapter can only append, so each rebuild starts from a new one.
            companyAdapter = new CouponAdapter(getActivity());
            try {
                isAddedClaimedHeader = false;
                isAddedNotUsedHeader = false;
                // With 2 claimed and 1 unused coupon, the positions are 0 header, 1 and 2 claimed,
                // 3 header and 4 unused. An empty array adds no header, because its loop body
                // never runs.
                for (int i = 0; i < couponClaimedJsonArray.length(); i++) {
                    if (!isAddedClaimedHeader) {
                        addHeader();
                    }

                    JSONObject jsonObject = couponClaimedJsonArray.getJSONObject(i);
                    // Marks the object so CouponDetailFragment opens it in the claimed state. The
                    // key stays on the object inside the array.
                    jsonObject.put("claimed", true);
                    companyAdapter.addItem(jsonObject);
                }

                for (int i = 0; i < couponNotUsedJsonArray.length(); i++) {
                    if (!isAddedNotUsedHeader) {
                        addHeader2();
                    }
                    companyAdapter.addItem(couponNotUsedJsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newListView.setAdapter(companyAdapter);
        }
    }

    private void addHeader() {
        companyAdapter.addSectionHeaderItem("Claimed Coupons");
        isAddedClaimedHeader = true;
    }

    private void addHeader2() {
        companyAdapter.addSectionHeaderItem("Not used Coupons");
        isAddedNotUsedHeader = true;
    }

    private void showError() {
        hideLoading();
        // The reply can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.Coupons))
                    .setContentText(CommonCode.getString(R.string.text_no_coupons))
                    .show();
        }
    }

    @Override
    public void onRefresh() {
        newListView.setScrollContainer(false);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        // Header rows are ignored, and only coupon rows open the detail screen.
        if (companyAdapter.getItemViewType(position) == CouponAdapter.TYPE_ITEM) {

            openCouponDetail(position);
        }

    }

    private void openCouponDetail(int position) {
        JSONObject jsonObject = null;
        try {
            // If the item is not a JSON object, the cast fails and is logged, and nothing opens.
            jsonObject = (JSONObject) newListView.getAdapter().getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject == null)
            return;

        CouponDetailFragment couponDetailFragment = new CouponDetailFragment();
        couponDetailFragment.setOnCouponUsed(onCouponUsed);
        Bundle bundle = new Bundle();
        // The detail screen gets the coupon as a string and parses its own copy, so its changes do
        // not touch these arrays.
        bundle.putString("json", jsonObject.toString());
        couponDetailFragment.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            // Tablets replace the list in the frame, while phones add the detail on top of it.
            // Both go on the back stack, so Back returns to the list.
            if (Desing.isTabletDevice()) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right)
                        .replace(R.id.mainFrameLayout, couponDetailFragment, CouponDetailFragment.class.getSimpleName())
                        .addToBackStack("MOSAIS_RADIO_STACK")
                        .commit();
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right)
                        .add(R.id.mainFrameLayout, couponDetailFragment, CouponDetailFragment.class.getSimpleName())
                        .addToBackStack("MOSAIS_RADIO_STACK")
                        .commit();
            }

        }
    }

    /**
     * Keeps the two arrays in step with what the server accepted, then rebuilds the list.
     */
    CouponDetailFragment.OnCouponUsed onCouponUsed = new CouponDetailFragment.OnCouponUsed() {
        @Override
        public void couponClaimed(String coupon_id) {
            JSONObject jsonObject_copy = null;
            try {
                JSONArray jsonArray = new JSONArray();
                // Ids are compared ignoring case. The matching coupon is set aside, and the rest
                // are copied into a new not-used array.
                for (int i = 0; i < couponNotUsedJsonArray.length(); i++) {

                    JSONObject jsonObject = couponNotUsedJsonArray.getJSONObject(i);
                    if (jsonObject.getString(Coupon.coupon_id).equalsIgnoreCase(coupon_id)) {
                        jsonObject_copy = jsonObject;
                    } else
                        jsonArray.put(jsonObject);
                }
                couponNotUsedJsonArray = jsonArray;

                if (jsonObject_copy != null) {
                    if (couponClaimedJsonArray != null) {
                        // The coupon is appended at the end of the claimed section, and the
                        // rebuild adds its claimed key.
                        couponClaimedJsonArray.put(jsonObject_copy);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reloadListViewData();
        }

        @Override
        public void couponRedeemed(String coupon_id) {
            try {
                JSONArray jsonArray = new JSONArray();
                // A redeemed coupon is dropped from both arrays, so it leaves the list entirely.
                for (int i = 0; i < couponNotUsedJsonArray.length(); i++) {
                    JSONObject jsonObject = couponNotUsedJsonArray.getJSONObject(i);
                    if (!jsonObject.getString(Coupon.coupon_id).equalsIgnoreCase(coupon_id)) {
                        jsonArray.put(jsonObject);
                    }
                }
                couponNotUsedJsonArray = jsonArray;

                jsonArray = new JSONArray();
                for (int i = 0; i < couponClaimedJsonArray.length(); i++) {
                    JSONObject jsonObject = couponClaimedJsonArray.getJSONObject(i);
                    if (!jsonObject.getString(Coupon.coupon_id).equalsIgnoreCase(coupon_id)) {
                        jsonArray.put(jsonObject);
                    }
                }
                couponClaimedJsonArray = jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reloadListViewData();
        }
    };
}
