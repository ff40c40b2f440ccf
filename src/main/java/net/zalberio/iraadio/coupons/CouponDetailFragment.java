/*
 * Shows one coupon, passed in as a JSON string argument, and drives it through two server steps:
 * claim, then redeem. initWithView reads the JSON, sets isCouponClaimed from whether a "claimed"
 * key is present, and picks the button text. A tap asks for confirmation before a claim but
 * redeems at once when the coupon is already claimed. callViewCouponAPI re-reads the coupon id,
 * and apiViewCoupons posts it with the matching status. On a reply containing SUCCESS, the screen
 * moves to the next state and tells the OnCouponUsed listener, if one is set, so the list can
 * update.
 */
package net.zalberio.iraadio.coupons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.coupons.model.Coupon;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.fragments.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of a single coupon and lets the user claim or redeem it
 */

public class CouponDetailFragment extends BaseFragment {

    private TextView tvPleaseShow;
    private Button btnCoupon;
    /**
     * Shared by initWithView, the tap handler and the request reply. It chooses both the dialog
     * and the status that is sent, and flips to true after a successful claim.
     */
    private boolean isCouponClaimed = false;

    /**
     * Callbacks fired after the server accepts a claim or a redemption, with the coupon id that
     * was sent.
     */
    public interface OnCouponUsed {
        void couponClaimed(String coupon_id);

        void couponRedeemed(String coupon_id);
    }

    /**
     * May stay null; every call site checks it before use.
     */
    private OnCouponUsed onCouponUsed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_detail, container, false);
        initWithView(view);
        setHasOptionsMenu(true);
        return view;
    }

    @SuppressLint("SimpleDateFormat")
    private void initWithView(View view) {
        // Phones get the configured background color, while tablets keep the layout's background.
        if (!Desing.isTabletDevice())
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));

        TextView tvCouponName, tvCouponDate, tvCouponDesc;

        tvCouponName = (TextView) view.findViewById(R.id.tvCouponName);
        tvCouponDate = (TextView) view.findViewById(R.id.tvCouponDate);
        tvCouponDesc = (TextView) view.findViewById(R.id.tvCouponDesc);
        tvPleaseShow = (TextView) view.findViewById(R.id.tvPleaseShow);

        ImageView imvQrCode = (ImageView) view.findViewById(R.id.imvQrCode);
        btnCoupon = (Button) view.findViewById(R.id.btnCoupon);
        btnCoupon.setOnClickListener(onUseTapClickListener);

        if (Desing.isLightMode()) {
            tvCouponName.setTextColor(Color.BLACK);
            tvCouponDate.setTextColor(Color.BLACK);
            tvCouponDesc.setTextColor(Color.BLACK);
            tvPleaseShow.setTextColor(Color.BLACK);
        } else {
            tvCouponName.setTextColor(Color.WHITE);
            tvCouponDate.setTextColor(Color.WHITE);
            tvCouponDesc.setTextColor(Color.WHITE);
            tvPleaseShow.setTextColor(Color.WHITE);
        }

        try {

            // A missing required key throws here or below and skips the rest of the setup, leaving
            // the later views at their layout defaults.
            JSONObject jsonObject = new JSONObject(getArguments().getString("json"));


            // CouponsFragment puts this key on coupons from its claimed list, so only the key's
            // presence matters, not its value.
            if (jsonObject.has("claimed")) {
                isCouponClaimed = true;
            }

            tvCouponName.setText(jsonObject.getString(Coupon.coupon_name).replaceAll("&#39;?", "\'"));
            tvCouponDesc.setText(jsonObject.getString(Coupon.coupon_description).replaceAll("&#39;?", "\'"));
            // Lets long descriptions scroll inside the text view.
            tvCouponDesc.setMovementMethod(new ScrollingMovementMethod());

            String banner_thumbnail = jsonObject.getString(Coupon.banner_thumbnail);
            Picasso.with(getActivity()).load(banner_thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(imvQrCode);

            try {
                String expiry_date = jsonObject.getString(Coupon.expiry_date);
                // The server's yyyy-MM-dd HH:mm:ss text is shown as dd-MM-yyyy. If parsing fails,
                // the raw string is shown instead.
                Date date_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expiry_date);
                tvCouponDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(date_date));
            } catch (Exception e) {
                e.printStackTrace();
                tvCouponDate.setText(jsonObject.getString(Coupon.expiry_date));
            }
            if (isCouponClaimed) {
                tvPleaseShow.setVisibility(View.VISIBLE);
                btnCoupon.setText(R.string.text_changed_to_use);
            } else {
                tvPleaseShow.setVisibility(View.INVISIBLE);
                btnCoupon.setText(R.string.text_use);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * when user taps on use coupon
     */
    View.OnClickListener onUseTapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The first tap on an unclaimed coupon asks for confirmation, while a claimed one is
            // redeemed without a prompt.
            if (!isCouponClaimed) {
                builder.setTitle("")
                        .setMessage(R.string.text_user_sure)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callViewCouponAPI();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        })
                        .show();

            } else {
                callViewCouponAPI();
            }
        }
    };

    /**
     * Builds the form parameters from the user ids, the coupon id and a status, queues a POST on
     * the shared Volley queue, and updates the button when the reply comes back.
     */
    private void apiViewCoupons(final String coupon_id) {
        showLoading();

        final Map<String, String> params = new HashMap<>();
        UserDataManager.getInstance().putUserAndSocialId(params);

        params.put(Coupon.coupon_id, coupon_id);

        // A coupon already claimed asks the server to redeem it; any other coupon asks the server
        // to claim it.
        if (isCouponClaimed) {
            params.put(Coupon.coupon_status, CouponsFragment.COUPON_STATUS_REDEEMED);
        } else {
            params.put(Coupon.coupon_status, CouponsFragment.COUPON_STATUS_CLAIMED);
        }

        String link = Coupon.ViewCouponUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, link,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by the reply containing the text SUCCESS anywhere,
                        // without parsing it.
                        if (response != null && response.contains("SUCCESS")) {
                            hideLoading();

                            // Redemption is final: the button is greyed out and disabled, so the
                            // request cannot be sent again from this screen.
                            if (isCouponClaimed) {
                                btnCoupon.setText(R.string.text_used_already);
                                btnCoupon.setBackgroundColor(Color.LTGRAY);
                                btnCoupon.setEnabled(false);
                                tvPleaseShow.setVisibility(View.INVISIBLE);
                                if (onCouponUsed != null) {
                                    onCouponUsed.couponRedeemed(coupon_id);
                                }
                            } else {
                                // Flipping the flag here makes the next tap send the redeem status
                                // without a confirmation dialog.
                                isCouponClaimed = true;
                                tvPleaseShow.setVisibility(View.VISIBLE);
                                btnCoupon.setText(R.string.text_changed_to_use);
                                if (onCouponUsed != null) {
                                    onCouponUsed.couponClaimed(coupon_id);
                                }
                            }
                        } else {
                            // A non-success reply is shown as a toast when it is present, and both
                            // paths end with the loading indicator hidden.
                            if (response != null) {
                                showError(response);
                            }
                            showError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError();
                    }
                }) {

            // Volley reads the form body from here when it sends the POST, so the map built above
            // is what goes out.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    private void showError(String response) {
        hideLoading();
        // The reply can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
        }
    }


    private void showError() {
        hideLoading();
    }

    /**
     * call view coupon api
     */
    private void callViewCouponAPI() {
        try {
            // The coupon id is parsed again from the arguments instead of being kept from
            // initWithView. A missing id is logged and no request is sent.
            if (getArguments() != null) {
                JSONObject jsonObject = new JSONObject(getArguments().getString("json"));
                String coupon_id = jsonObject.getString(Coupon.coupon_id);
                apiViewCoupons(coupon_id);

            }
        } catch (Exception _ne) {
            _ne.printStackTrace();
        }

    }

    /**
     * CouponsFragment sets this before it commits the fragment, so claim and redeem results move
     * the coupon between its lists.
     */
    public void setOnCouponUsed(OnCouponUsed onCouponUsed) {
        this.onCouponUsed = onCouponUsed;
    }
}
