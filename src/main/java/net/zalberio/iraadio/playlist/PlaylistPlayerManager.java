package net.zalberio.iraadio.playlist;

import org.json.JSONObject;

public class PlaylistPlayerManager {

    private static PlaylistPlayerManager instance;
    public JSONObject currentPlaylistModel;

    public static synchronized PlaylistPlayerManager getInstance() {
        if (instance == null) {
            instance = new PlaylistPlayerManager();
        }
        return instance;
    }

    public void stopAllAndReset() {
    }

    public void stopRadioAndPodCastService() {
    }

    public void serviceCastPlayStart() {
    }

    public void serviceCastPlayStoped(long position) {
    }
}
