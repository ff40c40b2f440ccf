/*
 * Serves two levels with one class. Without arguments it lists the stored galleries; tapping one
 * reopens this class with that gallery's "pictures" array under "items". With arguments it lists
 * those pictures, and a tap opens the picture's image URL in the web page viewer.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Gallery;

import org.json.JSONObject;

/**
 * The station's galleries (gallery.json); a gallery opens its pictures, and a picture opens full size.
 */
public class GalleriesFragment extends JsonListFragment {

    {
        imageKey = "image";
    }

    @Override
    protected String json() {
        // Having no arguments marks the top level, which reads the stored gallery JSON instead of
        // the "items" argument.
        return getArguments() == null ? Gallery.getPreference() : super.json();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JSONObject item = items.optJSONObject(i);
        // The same test picks the tap action. Because the picture level always has arguments, it
        // never opens a further level.
        if (getArguments() == null)
            open(new GalleriesFragment(), "items", item.optJSONArray("pictures"));
        else
            CommonCode.getInstance().openWebFragmentWith(getFragmentManager(), item.optString("title"), item.optString("image"));
    }
}
