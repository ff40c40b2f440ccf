/*
 * Lists SoundCloud tracks whose JSON is cached in preferences, and refreshes that cache from the
 * server on a pull-to-refresh gesture. initViews fills the list from the cached array; onRefresh
 * starts SoundCloudAsyncTask, which downloads and stores the JSON and then rebuilds the adapter.
 * Each time an adapter is built, SoundCloudThumnailAsyncTask fetches one artwork URL per track in
 * the background and hands the list to that adapter. Tapping a row opens FullSoundCloudFragment
 * with the track's title and id.
 */
package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.SoundCloudAdapter;
import net.zalberio.iraadio.assets.AlertDialogManager;
import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.SoundCloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundCloudFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by the list, the click handler and both tasks; onItemClick uses the row position as
     * an index into it, so it is replaced together with each new adapter.
     */
    JSONArray soundCloudArray;
    ListView soundCloudListView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_list_layout, null);
        initViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Desing.isTabletDevice())
            return;
        // On phones the first three menu items are hidden and disabled and the fourth is shown; on
        // tablets the menu is left unchanged.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);

        menu.getItem(0).setEnabled(false);
        menu.getItem(1).setEnabled(false);
        menu.getItem(2).setEnabled(false);
        menu.getItem(3).setVisible(true);
    }

    public void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLatout);

        soundCloudListView = (ListView) view.findViewById(R.id.refershListView);
        // The array is parsed from the cached preference string; if it is null or empty, no
        // adapter is set and the user gets two notices, a SweetAlert and an AlertDialogManager
        // dialog.
        soundCloudArray = SoundCloud.getJsonObject(SoundCloud.getPreference());
        if (soundCloudArray != null && soundCloudArray.length() > 0) {

            if (Desing.isLightMode())
                soundCloudListView.setDivider(getResources().getDrawable(R.mipmap.light_devider));
            else
                soundCloudListView.setDivider(getResources().getDrawable(R.mipmap.dark_devider));

            // The adapter starts with null thumbnails; the task started next fills them in when it
            // finishes.
            SoundCloudAdapter soundCloudAdapter = new SoundCloudAdapter(soundCloudArray, null, getActivity());
            soundCloudListView.setAdapter(soundCloudAdapter);

            new SoundCloudThumnailAsyncTask().execute(soundCloudArray);
        } else {
            new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.SoundCloud)).setContentText(String.format(getString(R.string.no_soundclous), getString(R.string.app_name))).show();
            new AlertDialogManager().showAlertDialog(getActivity(), getString(R.string.SoundCloud),
                    String.format(getString(R.string.no_soundclous), getString(R.string.app_name)), true);
        }

        // Listeners are attached in both branches, so a refresh can still fill a list that started
        // empty.
        soundCloudListView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        if (!Desing.isTabletDevice())
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            // A missing "soundcloud-title" or "soundcloud-track_id" throws JSONException, which is
            // logged, and no screen opens.
            JSONObject jsonObject = soundCloudArray.getJSONObject(i);
            Fragment soundCloud = new FullSoundCloudFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", jsonObject.getString("soundcloud-title"));
            bundle.putString("track", jsonObject.getString("soundcloud-track_id"));
            soundCloud.setArguments(bundle);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // On tablets the detail screen replaces the list; on phones it is added over it. Both
            // go on the "MENU_STACK" back stack, so Back returns to the list.
            if (Desing.isTabletDevice()) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                        .replace(R.id.mainFrameLayout, soundCloud, FullSoundCloudFragment.class.getSimpleName())
                        .addToBackStack("MENU_STACK").commit();
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                        .add(R.id.mainFrameLayout, soundCloud, FullSoundCloudFragment.class.getSimpleName())
                        .addToBackStack("MENU_STACK").commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        // Turned off while the refresh runs and turned back on in onPostExecute, whether or not
        // the download succeeded.
        soundCloudListView.setScrollContainer(false);
        new SoundCloudAsyncTask().execute();
    }

    private class SoundCloudAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The host part and version are fixed, the account path comes from the username
            // resource, and the appended current time makes each request URL unique, so a cached
            // copy is not returned.
            String url = String.format("http://%s.radio-app.example/account/users.assets/%s/json/%s/soundcloud.json", "appserver", getString(R.string.username), "v6.2") + "?time=" + System.currentTimeMillis();
            url = CommonCode.getInstance().checkAndUpdateURL(url);
            String jsonObject =  ServerUtilities.getJsonParsing(url);
            // The cache is written with whatever came back, null included; the return value only
            // decides whether the list is rebuilt.
            SoundCloud.saveInPrefrecenc((jsonObject != null ? jsonObject.toString() : null));
            if (jsonObject != null)
                return true;
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On failure the old adapter stays in place; in every case the refresh spinner is
            // stopped below.
            if (aBoolean) {
                soundCloudArray = SoundCloud.getJsonObject(SoundCloud.getPreference());
                if (Desing.isLightMode())
                    soundCloudListView.setDivider(getResources().getDrawable(R.mipmap.light_devider));
                else
                    soundCloudListView.setDivider(getResources().getDrawable(R.mipmap.dark_devider));

                SoundCloudAdapter soundCloudAdapter = new SoundCloudAdapter(soundCloudArray, null, getActivity());
                soundCloudListView.setAdapter(soundCloudAdapter);
                new SoundCloudThumnailAsyncTask().execute(soundCloudArray);
            }
            soundCloudListView.setScrollContainer(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private class SoundCloudThumnailAsyncTask extends AsyncTask<JSONArray, Void, java.util.ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(JSONArray... jsonArrays) {
            ArrayList<String> al = new ArrayList<>();
            // Each iteration adds exactly one entry, on success, on a null response, on missing
            // artwork and in both catch blocks, so index i of the result lines up with track i of
            // the array.
            for (int i = 0; i < jsonArrays[0].length(); i++) {
                try {
                    JSONObject jsonObject1 = jsonArrays[0].getJSONObject(i);
                    // One request per track to SoundCloud's tracks API, keyed by the track id and
                    // run one after another on this background thread.
                    String center = ServerUtilities.getJsonParsing(String.format("https://api.soundcloud.com/tracks/%s?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", jsonObject1.getString("soundcloud-track_id")));
                    JSONObject jsonObject;
                    if(center ==null){
                        al.add("");
                    }
                    else{
                        jsonObject = new JSONObject(center);

                    // isNull is true both for a missing key and for a JSON null, so either case
                    // falls through to the uploader's avatar, and then to a blank entry.
                    if (!jsonObject.isNull("artwork_url"))
                        al.add(jsonObject.getString("artwork_url"));
                    else if (jsonObject.has("user") && !jsonObject.isNull("user")) {
                        JSONObject userObject = jsonObject.getJSONObject("user");
                        if (!userObject.isNull("avatar_url"))
                            al.add(userObject.getString("avatar_url"));
                        else
                            al.add("");
                    } else
                        al.add("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    al.add("");
                } catch (Exception e) {
                    e.printStackTrace();
                    al.add("");
                }

            }
            return al;
        }

        @Override
        protected void onPostExecute(java.util.ArrayList<String> strings) {
            super.onPostExecute(strings);
            // The thumbnails are handed to whichever adapter the list holds when the task
            // finishes, and the list is redrawn.
            SoundCloudAdapter soundCloudAdapter = (SoundCloudAdapter) soundCloudListView.getAdapter();
            soundCloudAdapter.setSoundcloundThumbnails(strings);
            soundCloudAdapter.notifyDataSetChanged();
        }
    }

}
