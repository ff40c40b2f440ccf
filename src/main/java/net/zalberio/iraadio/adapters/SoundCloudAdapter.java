/*
 * The image key passed up is null, and imageUrl is overridden to read from a separate thumbnail
 * list instead. The setter swaps that list without notifying, so new thumbnails appear at the next
 * redraw.
 */
package net.zalberio.iraadio.adapters;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * SoundCloud rows: the track titles, and their thumbnails once fetched.
 */
public class SoundCloudAdapter extends MediaAdapter {

    private ArrayList<String> thumbnails;

    public SoundCloudAdapter(JSONArray soundCloudArray, ArrayList<String> thumbnails, Context context) {
        super(soundCloudArray, "soundcloud-title", null, context);
        this.thumbnails = thumbnails;
    }

    public void setSoundcloundThumbnails(ArrayList<String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    protected String imageUrl(int position) {
        // A null list or a position past its end gives null, and the row shows no picture.
        return thumbnails != null && position < thumbnails.size() ? thumbnails.get(position) : null;
    }
}
