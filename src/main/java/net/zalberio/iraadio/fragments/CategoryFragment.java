/*
 * Fills a two-line list from CommonCode's shared categoryModels in one of two modes, chosen by
 * whether arguments are present. A tap opens the next level as a new fragment on the back stack. A
 * category reopens this class with its index, and a podcast passes its title, description, URL and
 * image to the player.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.CategoryModel;

import org.json.JSONObject;

/**
 * The podcast categories the splash screen loaded, or with a "category" index the podcasts of
 * that category; a podcast opens in PodcastPlayerFragment2.
 */
public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Stays null in the category-list mode; onItemClick uses that to decide what a tap opens.
     */
    CategoryModel categoryModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = JsonListFragment.sectionList(getActivity());
        setHasOptionsMenu(true);

        TwoLineAdapter adapter = new TwoLineAdapter();
        // Any arguments bundle selects podcast mode; a bundle without "category" reads index 0.
        if (getArguments() == null) {
            for (CategoryModel model : CommonCode.getInstance().categoryModels) {
                adapter.add(model.categoryName, model.categoryDesc);
            }
        } else {
            // Indexes the shared list directly, so the list must still hold that index.
            categoryModel = CommonCode.getInstance().categoryModels.get(getArguments().getInt("category"));
            // The null check in the loop condition gives an empty list for a category without
            // podcasts.
            for (int i = 0; categoryModel.categoryPodcastArray != null && i < categoryModel.categoryPodcastArray.length(); i++) {
                JSONObject podcast = categoryModel.categoryPodcastArray.optJSONObject(i);
                adapter.add(podcast.optString("podcast_title"), podcast.optString("podcast_description"));
            }
        }
        // An empty list still gets its adapter; the dialog only tells the user there is no audio.
        if (adapter.getCount() == 0) {
            new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Podcast))
                    .setContentText(String.format(getString(R.string.no_audio), getString(R.string.app_name))).show();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
        // Positions match indexes because rows were added in list order, so position 2 means
        // categoryModels entry 2 or podcast entry 2.
        if (categoryModel == null) {
            fragment = new CategoryFragment();
            bundle.putInt("category", i);
        } else {
            fragment = new PodcastPlayerFragment2();
            JSONObject podcast = categoryModel.categoryPodcastArray.optJSONObject(i);
            bundle.putString("title", podcast.optString("podcast_title"));
            bundle.putString("description", podcast.optString("podcast_description"));
            bundle.putString("url", podcast.optString("podcast_url"));
            // Passes null, not an empty string, when the podcast has no image.
            bundle.putString("image", podcast.optString("podcast_image", null));
        }
        fragment.setArguments(bundle);
        // The four animations are enter, exit, pop enter and pop exit, so going back plays the
        // right-side slides.
        CommonCode.getInstance().addFragmentBackStack(getFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right), fragment);
    }
}
