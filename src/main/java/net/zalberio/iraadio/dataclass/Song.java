package net.zalberio.iraadio.dataclass;

public class Song {

    public interface SongInterface {
        void postResponse(String string);
    }

    public void requestSong(String name, String email, String artist, String title, SongInterface songInterface, String city, String phone) {
    }
}
