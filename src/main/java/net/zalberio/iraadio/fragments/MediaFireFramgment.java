/*
 * Browses one folder of a MediaFire share, listing its subfolders followed by its files in a
 * single list. The folder address comes either from the station's folder key, when the "root"
 * argument is set, or from a "link" argument. A tap on a folder pushes another instance of this
 * fragment for that link. A tap on a file pushes PodcastPlayerFragment with the file's name and
 * link.
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One folder of the station's MediaFire share: "root" the top folder, else the listing at "link".
 * A folder opens another MediaFireFramgment, a file plays in PodcastPlayerFragment.
 */
public class MediaFireFramgment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The %s is filled with the station's username resource to list the root folder.
     */
    public static final String MediaFireUrl = "http://media.radiohost.example/mediafire/folder.php?folder_key=%s";
    ListView listView;
    /**
     * Starting empty means taps or rows before the response arrive, or after a parse failure, see
     * zero folders and zero files.
     */
    JSONArray folders = new JSONArray();
    JSONArray files = new JSONArray();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = JsonListFragment.sectionList(getActivity());
        setHasOptionsMenu(true);
        listView.setOnItemClickListener(this);
        // A nested folder uses the "link" taken from its parent's listing as its full URL.
        String url = getArguments().getBoolean("root") ? String.format(MediaFireUrl, getString(R.string.username)) : getArguments().getString("link");
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject listing = new JSONObject(response);
                    // If "files" is missing, folders is already replaced but files keeps its
                    // previous value.
                    folders = listing.getJSONArray("folders");
                    files = listing.getJSONArray("files");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TwoLineAdapter adapter = new TwoLineAdapter();
                // Folders are added before files, and onItemClick relies on this order to map
                // positions back to the two arrays.
                for (int i = 0; i < folders.length(); i++) {
                    adapter.add(folders.optJSONObject(i).optString("name"), null);
                }
                for (int i = 0; i < files.length(); i++) {
                    adapter.add(files.optJSONObject(i).optString("name"), null);
                }
                listView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The response may arrive after the fragment has left its activity, so the toast
                // is skipped then.
                if (getActivity() != null) {
                    Toasty.someThingWentWrong(getActivity());
                }
            }
        }));
        return listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Rows 0 to folders.length()-1 are folders, and later rows are files shifted by that
        // count. For example, with 3 folders and 2 files, position 4 opens file 1.
        if (i < folders.length()) {
            fragment = new MediaFireFramgment();
            bundle.putString("link", folders.optJSONObject(i).optString("link"));
        } else {
            JSONObject file = files.optJSONObject(i - folders.length());
            fragment = new PodcastPlayerFragment();
            bundle.putString("title", file.optString("name"));
            bundle.putString("url", file.optString("link"));
        }
        fragment.setArguments(bundle);
        CommonCode.getInstance().addFragmentBackStack(getFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right), fragment);
    }
}
