/*
 * onCreate picks the address and title from the intent. It builds a VideoView with media controls
 * as the whole content view and starts it at once. liveAddress reads the stored station contact
 * JSON.
 */
package net.zalberio.iraadio;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import net.zalberio.iraadio.dataclass.Contact;

/**
 * Plays the video of the "url" extra titled by "name", or with no extras the live studio video
 * (the station contact's video_address).
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the "name" extra is never read.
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
            // Any failure reading or parsing the stored contact is caught, and the address is then
            // empty.
            return Contact.getJsonObject(Contact.getPreference()).getString(Contact.video_address);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
