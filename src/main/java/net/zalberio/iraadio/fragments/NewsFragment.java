package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.JsonListAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.News;

import org.json.JSONArray;

/**
 * The station's news; a tap opens the article.
 */
public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener {

    JSONArray newsArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsArray = News.getJsonObject(News.getPreference());
        setHasOptionsMenu(true);
        return JsonListAdapter.listView(getActivity(), newsArray, "title", "date", this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Fragment fragment = new FullNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("news", newsArray.optJSONObject(i).toString());
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.mainFrameLayout, fragment, FullNewsFragment.class.getSimpleName())
                .addToBackStack("MENU_STACK").commit();
    }
}
