/*
 * Hosts one day's ScheduleFragment in a frame built in code, handing it this fragment's arguments
 * so it gets the same "day".
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.zalberio.iraadio.R;

/**
 * The schedule screen of one day (the "day" argument): holds that day's ScheduleFragment.
 */
public class SchedulePagerFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the child manager restores the earlier ScheduleFragment itself, so adding
        // one again would stack a second copy.
        if (savedInstanceState == null) {
            ScheduleFragment scheduleFragment = new ScheduleFragment();
            scheduleFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.scheduleFrameLayout, scheduleFragment).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // This id must match the container used in onCreate's child transaction, which attaches
        // its view here.
        frameLayout.setId(R.id.scheduleFrameLayout);
        return frameLayout;
    }
}
