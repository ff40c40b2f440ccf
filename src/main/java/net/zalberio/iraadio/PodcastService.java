package net.zalberio.iraadio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PodcastService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
