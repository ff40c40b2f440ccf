/*
 * Shows the songs that RadioPlayerFragment stores under this class's simple name, using the same
 * list view that RecentSongsFragment builds, plus the shared options menu.
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zalberio.iraadio.common.CommonCode;

/**
 * Liked_Song: the titles the user liked in the player, newest first.
 */
public class FavoriteSongsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The key is the class's simple name, so renaming this class changes which stored song
        // list is shown.
        return RecentSongsFragment.songList(getActivity(), RadioPlayerFragment.getSongs(FavoriteSongsFragment.class.getSimpleName()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }
}
