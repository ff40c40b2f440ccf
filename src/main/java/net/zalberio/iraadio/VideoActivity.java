package net.zalberio.iraadio;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.dataclass.Contact;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the video of the "url" extra titled by "name", or with no extras the live studio video
 * (video_address of the current channel's contact).
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = liveAddress();
            setTitle(R.string.Live_Studio);
        } else {
            setTitle(getIntent().getStringExtra("name"));
        }
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private String liveAddress() {
        try {
            String channelId = Channel.getJsonObject(Channel.getPreference()).getJSONObject(Channel.getCurrentStation()).getString(Channel.channelID);
            JSONArray contacts = Contact.getJsonArray(Contact.getPreference());
            JSONObject contact = contacts.getJSONObject(0);
            for (int i = 0; i < contacts.length(); i++) {
                if (contacts.getJSONObject(i).getString("channel_id").equals(channelId))
                    contact = contacts.getJSONObject(i);
            }
            return contact.getString(Contact.video_address);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
