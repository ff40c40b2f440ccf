/*
 * Shows the contact options for the station currently selected in the app. It looks up the JSON
 * contact record whose channel_id matches the current channel, and falls back to the first record
 * or to a single stored object. It then sets up the inbox, phone, email, SMS, website, Waze and
 * Google rows and an embedded map, hiding each one whose field is empty. Each init method reads
 * the shared contactJsonObject and styles its row for light or dark mode and for tablet or phone.
 * Clicks go through onClick to methods that launch intents or push fragments. The MapView needs
 * each lifecycle callback forwarded to it, and onMapReady places a marker once the map loads.
 */
package net.zalberio.iraadio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.dataclass.Contact;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all seven rows registered at the end of initViews, and as the map
 * callback passed to getMapAsync in initMap.
 */
public class ContactFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    //Views
    TableRow recordTableRow, phoneTableRow, mailTableRow, smsTableRow, siteTableRow, wazeTableRow, googleTableRow;
    TextView contactTitleTextView, addressTextView, descriptionTextView;
    ImageView titleDividerImageView, recordImageView, phoneDividerImageView, emailDividerImageView, smsDividerImageView,
            siteDivierImageView, mapDividerImageView, wazeDivierImageView;
    LinearLayout mapLinearLayout;
    MapView mapView;
    MapFragment mapFragment;
    /**
     * The contact record chosen in initViews and read by every init and action method. It stays
     * null when no record can be found, and then initViews returns before any of those methods are
     * wired up.
     */
    JSONObject contactJsonObject;
    private static final int MY_PERMISSION_REQUEST_PHONE = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.contact_layout, null);
        initViews(view);
        // Must come after initViews has assigned mapView. MapView needs the host to forward
        // onCreate, together with the saved state, before it can render.
        mapView.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu below would never be invoked for this fragment.
        setHasOptionsMenu(true);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On phones the first three items are hidden and disabled and the fourth is shown. This
        // assumes the host's menu holds at least four items in that order, since getItem throws
        // for an index beyond the menu size.
        if (!Desing.isTabletDevice()) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
            menu.getItem(2).setEnabled(false);
            menu.getItem(3).setVisible(true);
        }
    }

    @Override
    public void onResume() {
        // Forwards resume to the map view so it restarts rendering along with the fragment.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards the forward in case the view was never created.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on so the map can release its caches.
        mapView.onLowMemory();
    }

    /**
     * Binds every view, chooses the contact record, then styles the rows and attaches listeners.
     * The rows use the tags "text" and "image" for their child views, which the init methods look
     * up by tag.
     */
    public void initViews(View view) {
        recordTableRow = (TableRow) view.findViewById(R.id.recordTableRow);
        phoneTableRow = (TableRow) view.findViewById(R.id.callTableRow);
        mailTableRow = (TableRow) view.findViewById(R.id.emailTableRow);
        smsTableRow = (TableRow) view.findViewById(R.id.smsTableRow);
        siteTableRow = (TableRow) view.findViewById(R.id.siteTableRow5);

        contactTitleTextView = (TextView) view.findViewById(R.id.contactTitleTextView);
        titleDividerImageView = (ImageView) view.findViewById(R.id.titleDividerImageView);
        recordImageView = (ImageView) view.findViewById(R.id.recordDividerImageView);
        phoneDividerImageView = (ImageView) view.findViewById(R.id.phoneDividerImageView);
        emailDividerImageView = (ImageView) view.findViewById(R.id.emailDividerImageView);
        smsDividerImageView = (ImageView) view.findViewById(R.id.smsDividerImageView);
        siteDivierImageView = (ImageView) view.findViewById(R.id.siteDivierImageView);
        mapDividerImageView = (ImageView) view.findViewById(R.id.mapDividerImageView);
        wazeDivierImageView = (ImageView) view.findViewById(R.id.wazeDivierImageView);

        wazeTableRow = (TableRow) view.findViewById(R.id.wazeTableRow);
        googleTableRow = (TableRow) view.findViewById(R.id.googleTableRow);

        mapLinearLayout = (LinearLayout) view.findViewById(R.id.mapLinearLayout);
        mapView = (MapView) view.findViewById(R.id.mapView);

        addressTextView = (TextView) view.findViewById(R.id.adressTextView);
        descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);


        // Channel.getCurrentStation() is used as an index into the channel array to read the
        // active channel_id.
        JSONArray channelArray = Channel.getJsonObject(Channel.getPreference());
        try {
            String channelId = channelArray.getJSONObject(Channel.getCurrentStation()).getString("channel_id");

            JSONArray arrayContact = Contact.getJsonArray(Contact.getPreference());
            // The first record is the default. The loop then replaces it with the first record
            // whose channel_id matches, ignoring case. For example, with records A (channel_id
            // "5") and B (channel_id "7") and current id "7", A is assigned first and B replaces
            // it. With current id "9", A stays.
            if (arrayContact != null) {
                if (arrayContact.length() > 0)
                    contactJsonObject = arrayContact.getJSONObject(0);
                for (int i = 0; i < arrayContact.length(); i++) {
                    JSONObject object = arrayContact.getJSONObject(i);
                    if (object.getString("channel_id").equalsIgnoreCase(channelId)) {
                        contactJsonObject = object;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Fallback that reads the same preference as a single JSON object instead of an array. Any
        // exception is only logged.
        if (contactJsonObject == null)
            try {
                contactJsonObject = Contact.getJsonObject(Contact.getPreference());
            } catch (Exception e) {
                e.printStackTrace();
            }

        // With no record, the rows keep their layout defaults, get no click listeners, and the map
        // is never requested.
        if (contactJsonObject == null)
            return;

        // These run only after the record is known, because each one reads a field from it to
        // decide whether its row is shown.
        initRecord();
        initPhone();
        initEmail();
        initSms();
        initSite();

        if (Desing.isLightMode()) {
            contactTitleTextView.setTextColor(Color.DKGRAY);
            if (Desing.isTabletDevice())
                titleDividerImageView.setImageResource(R.mipmap.light_devider);
        } else {
            contactTitleTextView.setTextColor(Color.LTGRAY);
            if (Desing.isTabletDevice())
                titleDividerImageView.setImageResource(R.mipmap.dark_devider);
        }

        initWaze();
        initGoogle();
        initMap();

        recordTableRow.setOnClickListener(this);
        phoneTableRow.setOnClickListener(this);
        mailTableRow.setOnClickListener(this);
        smsTableRow.setOnClickListener(this);
        siteTableRow.setOnClickListener(this);
        wazeTableRow.setOnClickListener(this);
        googleTableRow.setOnClickListener(this);
        // Only phones get the configured background color. Tablets keep the layout's background.
        if (!Desing.isTabletDevice()) {
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        }

    }


    /**
     * Shows the inbox row only when "inbox-tab" is exactly "Show". If the key is missing,
     * getString throws, the exception is logged, and the row is left as the layout defines it.
     */
    public void initRecord() {


        TextView textView = (TextView) recordTableRow.findViewWithTag("text");
        ImageView imageView = (ImageView) recordTableRow.findViewWithTag("image");
        try {

            // The comparison is case-sensitive, so a value of "show" hides the row.
            if (!contactJsonObject.getString("inbox-tab").equals("Show")) {
                recordTableRow.setVisibility(View.GONE);
                // Divider images are only touched on tablets, since the divider handling here and
                // in the other init methods is tablet-only.
                if (Desing.isTabletDevice())
                    recordImageView.setVisibility(View.GONE);
            } else {

                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                    imageView.setImageResource(R.mipmap.light_contact);
                    if (Desing.isTabletDevice())
                        recordImageView.setImageResource(R.mipmap.light_devider);
                } else {
                    textView.setTextColor(Color.WHITE);
                    imageView.setImageResource(R.mipmap.dark_contact);
                    if (Desing.isTabletDevice())
                        recordImageView.setImageResource(R.mipmap.dark_devider);
                }

                // On phones the row gets a state-dependent background. The pressed, focused,
                // selected and activated states use the custom gradient, and the not-activated
                // entry uses the tap gradient. StateListDrawable picks the first entry that
                // matches, so a pressed row that is not activated still gets the custom gradient,
                // while an idle row matches only the last entry and gets the tap gradient.
                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    // setBackground only exists from API 16 (Jelly Bean), so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        recordTableRow.setBackgroundDrawable(states);
                    } else {
                        recordTableRow.setBackground(states);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the phone row and its tablet divider when "phone" is an empty string; otherwise it
     * applies the icon, text color and background for the current mode. A missing key throws, the
     * exception is logged, and the row keeps its layout state.
     */
    public void initPhone() {


        TextView textView = (TextView) phoneTableRow.findViewWithTag("text");
        ImageView imageView = (ImageView) phoneTableRow.findViewWithTag("image");
        try {
            if (contactJsonObject.getString("phone").isEmpty()) {
                phoneTableRow.setVisibility(View.GONE);
                if (Desing.isTabletDevice())
                    phoneDividerImageView.setVisibility(View.GONE);
            } else {
                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                    imageView.setImageResource(R.mipmap.light_phone);
                    if (Desing.isTabletDevice())
                        phoneDividerImageView.setImageResource(R.mipmap.light_devider);
                } else {
                    textView.setTextColor(Color.WHITE);
                    imageView.setImageResource(R.mipmap.dark_phone);
                    if (Desing.isTabletDevice())
                        phoneDividerImageView.setImageResource(R.mipmap.dark_devider);
                }

                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        phoneTableRow.setBackgroundDrawable(states);
                    } else {
                        phoneTableRow.setBackground(states);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as initPhone, keyed on the "email" field and using the email icons.
     */
    public void initEmail() {

        TextView textView = (TextView) mailTableRow.findViewWithTag("text");
        ImageView imageView = (ImageView) mailTableRow.findViewWithTag("image");
        try {
            if (contactJsonObject.getString("email").isEmpty()) {
                mailTableRow.setVisibility(View.GONE);
                if (Desing.isTabletDevice())
                    emailDividerImageView.setVisibility(View.GONE);
            } else {
                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                    imageView.setImageResource(R.mipmap.light_email);
                    if (Desing.isTabletDevice())
                        emailDividerImageView.setImageResource(R.mipmap.light_devider);
                } else {
                    textView.setTextColor(Color.WHITE);
                    imageView.setImageResource(R.mipmap.dark_email);
                    if (Desing.isTabletDevice())
                        emailDividerImageView.setImageResource(R.mipmap.dark_devider);
                }
                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mailTableRow.setBackgroundDrawable(states);
                    } else {
                        mailTableRow.setBackground(states);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as initPhone, keyed on "sms_number". That is the value sendSms later puts after
     * the "sms:" scheme.
     */
    public void initSms() {
        TextView textView = (TextView) smsTableRow.findViewWithTag("text");
        ImageView imageView = (ImageView) smsTableRow.findViewWithTag("image");

        try {
            if (contactJsonObject.getString("sms_number").isEmpty()) {
                smsTableRow.setVisibility(View.GONE);
                if (Desing.isTabletDevice())
                    smsDividerImageView.setVisibility(View.GONE);
            } else {
                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                    imageView.setImageResource(R.mipmap.light_sms);
                    if (Desing.isTabletDevice())
                        smsDividerImageView.setImageResource(R.mipmap.light_devider);
                } else {
                    textView.setTextColor(Color.WHITE);
                    imageView.setImageResource(R.mipmap.dark_sms);
                    if (Desing.isTabletDevice())
                        smsDividerImageView.setImageResource(R.mipmap.dark_devider);
                }
                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        smsTableRow.setBackgroundDrawable(states);
                    } else {
                        smsTableRow.setBackground(states);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void initSite() {


        TextView textView = (TextView) siteTableRow.findViewWithTag("text");
        ImageView imageView = (ImageView) siteTableRow.findViewWithTag("image");

        try {
            // getString is called twice on the same key. Both calls return the same value, so the
            // check is just an OR of the two cases.
            if (contactJsonObject.getString("website").equals("http://") || contactJsonObject.getString("website").isEmpty()) {
                siteTableRow.setVisibility(View.GONE);
                if (Desing.isTabletDevice())
                    siteDivierImageView.setVisibility(View.GONE);
            } else {
                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                    imageView.setImageResource(R.mipmap.light_site);
                    if (Desing.isTabletDevice())
                        siteDivierImageView.setImageResource(R.mipmap.light_devider);
                } else {
                    textView.setTextColor(Color.WHITE);
                    imageView.setImageResource(R.mipmap.dark_site);
                    if (Desing.isTabletDevice())
                        siteDivierImageView.setImageResource(R.mipmap.dark_devider);
                }
                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        siteTableRow.setBackgroundDrawable(states);
                    } else {
                        siteTableRow.setBackground(states);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Decides on "real_address" rather than on "lat" and "lng". So the row can be shown even when
     * the coordinates used by openWaze are missing. No icon is set here; only the text color and
     * backgrounds change.
     */
    public void initWaze() {


        TextView textView = (TextView) wazeTableRow.findViewWithTag("text");
        try {
            if (contactJsonObject.getString("real_address").isEmpty()) {
                wazeTableRow.setVisibility(View.GONE);
                if (Desing.isTabletDevice())
                    wazeDivierImageView.setVisibility(View.GONE);
            } else {
                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                    if (Desing.isTabletDevice())
                        wazeDivierImageView.setImageResource(R.mipmap.light_devider);
                } else {
                    textView.setTextColor(Color.WHITE);
                    if (Desing.isTabletDevice())
                        wazeDivierImageView.setImageResource(R.mipmap.dark_devider);
                }
                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        wazeTableRow.setBackgroundDrawable(states);
                    } else {
                        wazeTableRow.setBackground(states);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses the same "real_address" test as initWaze and initMap, so the Google row, the Waze row
     * and the map section are shown or hidden together. Unlike initWaze, no divider image is
     * touched.
     */
    public void initGoogle() {


        TextView textView = (TextView) googleTableRow.findViewWithTag("text");
        try {
            if (contactJsonObject.getString("real_address").isEmpty()) {
                googleTableRow.setVisibility(View.GONE);
            } else {
                if (Desing.isLightMode()) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }

                if (!Desing.isTabletDevice()) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_focused}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_selected}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{android.R.attr.state_activated}, Desing.getCustomGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    states.addState(new int[]{-android.R.attr.state_activated}, Desing.getTapGradient(Desing.getDesingColor("menu_color"), Desing.isLightMode()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        googleTableRow.setBackgroundDrawable(states);
                    } else {
                        googleTableRow.setBackground(states);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When an address exists, this initializes the Maps SDK before requesting the map. onMapReady
     * then runs later, asynchronously, and places the marker.
     */
    public void initMap() {

        try {
            if (contactJsonObject.getString("real_address").isEmpty()) {
                mapLinearLayout.setVisibility(View.GONE);
            } else {
                // Initializing first lets the SDK's factory classes, such as CameraUpdateFactory
                // used in onMapReady, work before the map is first shown.
                MapsInitializer.initialize(getActivity());
                mapView.getMapAsync(this);

                addressTextView.setText(contactJsonObject.getString("real_address"));
                // A missing "extra_details" key throws here, after the map request and the address
                // text are already set. The description and the text colors below are then
                // skipped.
                descriptionTextView.setText(contactJsonObject.getString("extra_details"));

                if (Desing.isLightMode()) {
                    addressTextView.setTextColor(Color.DKGRAY);
                    descriptionTextView.setTextColor(Color.BLACK);
                } else {
                    addressTextView.setTextColor(Color.LTGRAY);
                    descriptionTextView.setTextColor(Color.WHITE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each click by view id. These ids must stay in step with the ones used in initViews,
     * including siteTableRow5 for the website row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recordTableRow:
                openRecordFragment();
                break;
            case R.id.callTableRow:
                callPhone();
                break;
            case R.id.emailTableRow:
                sendEmail();
                break;
            case R.id.smsTableRow:
                sendSms();
                break;
            case R.id.siteTableRow5:
                visiteSite();
                break;
            case R.id.wazeTableRow:
                openWaze();
                break;
            case R.id.googleTableRow:
                openGoogleMaps();
                break;
        }
    }

    /**
     * Opens InboxFragment in mainFrameLayout with slide animations. Tablets replace the current
     * fragment, while phones add the new one on top so the contact screen stays underneath. Both
     * push onto the "MENU_STACK" back stack, so Back returns here.
     */
    public void openRecordFragment() {
        InboxFragment fragment = new InboxFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (Desing.isTabletDevice()) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right
                    , R.anim.slide_out_right).replace(R.id.mainFrameLayout, fragment).addToBackStack("MENU_STACK").commit();
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right
                    , R.anim.slide_out_right).add(R.id.mainFrameLayout, fragment).addToBackStack("MENU_STACK").commit();
        }
    }

    /**
     * Passes the app name as "title" and the website value as "url" in the arguments bundle. It
     * calls CommonCode.hideAddView before the transaction, then opens WebFragment the same way
     * openRecordFragment opens the inbox.
     */
    private void visiteSite() {
        try {
            WebFragment fragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.app_name));
            bundle.putString("url", contactJsonObject.getString("website"));
            fragment.setArguments(bundle);

            CommonCode.getInstance().hideAddView(getActivity());

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (Desing.isTabletDevice()) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right
                        , R.anim.slide_out_right).replace(R.id.mainFrameLayout, fragment).addToBackStack("MENU_STACK").commit();
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right
                        , R.anim.slide_out_right).add(R.id.mainFrameLayout, fragment).addToBackStack("MENU_STACK").commit();
            }
        } catch (JSONException e) {
            // A missing "website" key aborts before any transaction begins, so nothing is shown
            // and the error is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Builds an "sms:" URI from the stored number and opens it with ACTION_VIEW. A missing key, or
     * no app able to handle the URI, shows the msg_unable_toSent toast instead.
     */
    private void sendSms() {
        try {
            String smsNumber = contactJsonObject.getString("sms_number");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:" + smsNumber));
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.msg_unable_toSent, Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.msg_unable_toSent, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email
     * messages. The address goes in as a one-element EXTRA_EMAIL array, which is how that extra
     * expects recipients.
     */
    private void sendEmail() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{contactJsonObject.getString("email")});
            i.setType("message/rfc822");
            startActivity(Intent.createChooser(i, getString(R.string.choose_email_client)));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.msg_unable_toSent, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dialing is delegated to CommonCode.dialWithNumber. Any exception, including a missing
     * "phone" key, is only logged and nothing is shown to the user.
     */
    private void callPhone() {
        try {
            CommonCode.getInstance().dialWithNumber(getActivity(), contactJsonObject.getString("phone"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only forwards to the superclass; the fragment itself handles no permission result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a Waze navigation URI from the raw "lat" and "lng" strings. For example, lat "1.5"
     * and lng "2.5" give ll=1.5,2.5 with navigate=yes.
     */
    public void openWaze() {
        try {
            String uri = "waze://?ll=" + contactJsonObject.getString("lat") + ","
                            + contactJsonObject.getString("lng") + "&navigate=yes";
            // Throws ActivityNotFoundException when no installed app handles the waze scheme,
            // which sends control to the store fallback below.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException ex) {
            // If Waze is not installed, open it in Google Play:
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze")));
        } catch (JSONException e) {

        }
    }


    /**
     * Formats a google.navigation query from the coordinates. setPackage limits the intent to
     * Google Maps, so when that app is absent an ActivityNotFoundException leads to its store
     * page. A missing coordinate key is only logged.
     */
    public void openGoogleMaps() {

        try {
            Uri gmmIntentUri = Uri.parse(String.format("google.navigation:q=%s,%s", contactJsonObject.getString("lat")
                    , contactJsonObject.getString("lng")));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
        }
    }

    /**
     * Runs once the map requested in initMap has loaded, so it only happens when "real_address" is
     * non-empty.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If lat or lng is missing or empty, the marker falls back to 0.0,0.0. Other values must be
        // numeric strings, since parseDouble throws NumberFormatException otherwise.
        String lat = "0.0", lng = "0.0";
        try {
            lat = contactJsonObject.getString("lat");
            lng = contactJsonObject.getString("lng");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: lat "" and lng "10.5" give a position of (0.0, 10.5).
        LatLng sydney = new LatLng(lat.isEmpty() ? 0.0 : Double.parseDouble(lat), lng.isEmpty() ? 0.0 : Double.parseDouble(lng));
        googleMap.addMarker(new MarkerOptions().position(sydney).title("Marker"));
        // Jumps the camera straight to the marker at zoom level 15, without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15));
    }
}
