/*
 * Checks the contact section, the voice inbox and the song request form against ContactEndpoints,
 * which records uploads and requests. Rows are tapped one at a time, and the intent each one
 * starts is read back from the shadow activity. The map view's marker and camera show the
 * coordinates read from contact.json. StubServer.override and setDown change the replies for the
 * empty-field and failure cases.
 */
package net.zalberio.iraadio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import net.zalberio.iraadio.fragments.ContactFragment;
import net.zalberio.iraadio.fragments.InboxFragment;
import net.zalberio.iraadio.fragments.SongRequestFragment;
import net.zalberio.iraadio.fragments.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import stub.ContactEndpoints;
import stub.StubServer;

public class ContactTest extends AppTestCase {

    private static void openSection(PhoneMainActivity main, String name, Class<?> type) throws Exception {
        tapMenu(main, name);
        waitUntil(() -> type.isInstance(currentFragment(main)));
    }

    /**
     * Returns the next activity intent the activity started, or null if the row started none.
     */
    private static Intent tap(PhoneMainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void contactRowsStartTheirActions() throws Exception {
        PhoneMainActivity main = startMain();
        openSection(main, "Contact", ContactFragment.class);
        for (int row : new int[]{R.id.recordTableRow, R.id.callTableRow, R.id.emailTableRow, R.id.smsTableRow,
                R.id.siteTableRow5, R.id.wazeTableRow, R.id.googleTableRow}) {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        }
        // The "+" of the phone number is encoded as %2B in the tel: URI.
        assertEquals("tel:%2B15550100", tap(main, R.id.callTableRow).getDataString());
        // The email row starts a chooser; the email intent itself is in EXTRA_INTENT.
        Intent email = tap(main, R.id.emailTableRow).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"studio@radiohost.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("sms:+15550101", tap(main, R.id.smsTableRow).getDataString());
        // Both navigation rows build their URIs from the same lat and lng pair.
        assertEquals("waze://?ll=39.7817,-89.6501&navigate=yes", tap(main, R.id.wazeTableRow).getDataString());
        assertEquals("google.navigation:q=39.7817,-89.6501", tap(main, R.id.googleTableRow).getDataString());
        GoogleMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        assertEquals(39.7817, map.getMarkerOptions().getPosition().latitude, 0);
        assertEquals(-89.6501, map.getCameraUpdate().target.longitude, 0);
        main.findViewById(R.id.siteTableRow5).performClick();
        waitUntil(() -> currentFragment(main) instanceof WebFragment);
        // The website row opens inside the app as a WebFragment, with the page passed as its "url"
        // argument.
        assertEquals("http://media.radiohost.example/pages/welcome.html", currentFragment(main).getArguments().getString("url"));
    }

    @Test
    public void emptyPhoneHidesItsRowAndEmptyCoordinatesMarkZero() throws Exception {
        // Empty phone, website, lat and lng fields test how the screen treats blanks.
        StubServer.override("/account/users.assets/16/json/v6.2/contact.json", "{\"channel_id\":\"1\",\"inbox-tab\":\"Hide\","
                + "\"phone\":\"\",\"email\":\"a@radiohost.example\",\"sms_number\":\"1\",\"website\":\"\",\"real_address\":\"1 Rock Street\","
                + "\"extra_details\":\"\",\"lat\":\"\",\"lng\":\"\"}");
        PhoneMainActivity main = startMain();
        openSection(main, "Contact", ContactFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.callTableRow).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emailTableRow).getVisibility());
        GoogleMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        waitUntil(() -> map.getMarkerOptions() != null);
        // An empty "lat" is shown as 0.0 on the map marker.
        assertEquals(0.0, map.getMarkerOptions().getPosition().latitude, 0);
    }

    @Test
    public void inboxRecordsPlaysAndSends() throws Exception {
        PhoneMainActivity main = startMain();
        // Granting RECORD_AUDIO first lets the record button start at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openSection(main, "Contact", ContactFragment.class);
        main.findViewById(R.id.recordTableRow).performClick();
        waitUntil(() -> currentFragment(main) instanceof InboxFragment);
        TextView record = (TextView) main.findViewById(R.id.recordButton);
        record.performClick();
        assertEquals("Stop", record.getText().toString());
        // The device's recorder writes the file.
        File file = new File(main.getCacheDir(), "inbox.3gp");
        // These three bytes are checked at 818, where they must come back as the upload's "file"
        // part.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        record.performClick();
        // The recorded file is given a 1-second length so the play button can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextView play = (TextView) main.findViewById(R.id.playButton);
        play.performClick();
        assertEquals("Stop", play.getText().toString());
        main.findViewById(R.id.sendButton).performClick();
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.inbox_sent)));
        assertArrayEquals(new byte[]{1, 2, 3}, ContactEndpoints.INBOX.get(0).files.get("file").data);

        ShadowDialog.getLatestDialog().dismiss();
        // Starts a new recording; Back while recording must leave the recorder released.
        record.performClick();
        // The recorder is a private field of InboxFragment, so it is read by reflection.
        Field field = InboxFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(currentFragment(main));
        main.onBackPressed();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    private static Dialog send(PhoneMainActivity main, String... fields) throws Exception {
        // The values passed to send fill these fields in this order: name, email, artist, title.
        int[] ids = {R.id.fullNameEditText, R.id.emailEditText, R.id.artistNameEditText, R.id.songTitleEditText};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) main.findViewById(ids[i])).setText(fields[i]);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.sendRequestButton).performClick();
        // Comparing with the earlier dialog and skipping the ProgressDialog means the wait ends
        // only on the new result dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static void assertMessage(PhoneMainActivity main, int message, Dialog dialog) {
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(message)));
        dialog.dismiss();
    }

    @Test
    public void songRequest() throws Exception {
        PhoneMainActivity main = startMain();
        openSection(main, "Song_Request", SongRequestFragment.class);
        assertMessage(main, R.string.request_succes, send(main, "Sam", "sam@radiohost.example", "Queen", "Bicycle"));
        Map<String, String> request = ContactEndpoints.SONG_REQUESTS.get(0);
        assertEquals("Queen", request.get("artist"));
        assertEquals("Bicycle", request.get("title"));
        // A successful request clears the artist field.
        assertEquals("", ((EditText) main.findViewById(R.id.artistNameEditText)).getText().toString());

        // A blank artist and an invalid email are both rejected before any request, so the server
        // still holds only one request.
        assertMessage(main, R.string.fillds_empty, send(main, "Sam", "sam@radiohost.example", "", "Bicycle"));
        assertMessage(main, R.string.error_email_invalid, send(main, "Sam", "sam@", "Queen", "Bicycle"));
        assertEquals(1, ContactEndpoints.SONG_REQUESTS.size());
        // With the server down, the form shows request_failed.
        StubServer.setDown(true);
        assertMessage(main, R.string.request_failed, send(main, "Sam", "sam@radiohost.example", "Queen", "Bicycle"));
    }
}
