/*
 * Lists the programs fetched from the server's "programs" URL, showing each program_name and
 * program_image. A tap opens a SeasonsFragment that receives the tapped program's "seasons" array
 * under the "items" argument.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;

/**
 * The station's programs (programs.json); a program opens its seasons.
 */
public class ProgramsFragment extends JsonListFragment {

    {
        titleKey = "program_name";
        imageKey = "program_image";
    }

    @Override
    protected String url() {
        return CommonCode.getInstance().checkAndUpdateURL(ServerUtilities.getURL("programs", getActivity()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        open(new SeasonsFragment(), "items", items.optJSONObject(i).optJSONArray("seasons"));
    }
}
