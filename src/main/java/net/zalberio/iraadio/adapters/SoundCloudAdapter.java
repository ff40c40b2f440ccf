package net.zalberio.iraadio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class SoundCloudAdapter extends BaseAdapter {

    private final JSONArray soundCloudArray;
    private ArrayList<String> thumbnails;
    private final Context context;

    public SoundCloudAdapter(JSONArray soundCloudArray, ArrayList<String> thumbnails, Context context) {
        this.soundCloudArray = soundCloudArray;
        this.thumbnails = thumbnails;
        this.context = context;
    }

    public void setSoundcloundThumbnails(ArrayList<String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return soundCloudArray.length();
    }

    @Override
    public Object getItem(int position) {
        return soundCloudArray.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(context);
    }
}
