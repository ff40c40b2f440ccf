/*
 * Records a voice message to a file in the cache directory, plays it back, and uploads it with the
 * user ids as a multipart form. Recorder and player are each non-null only while active, so each
 * button toggles between start and stop. Starting a recording stops playback, and sending stops
 * recording, so the file is not in use when it is replaced or uploaded.
 */
package net.zalberio.iraadio.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.IOException;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.MultipartUtility;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Contact;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONObject;

/**
 * Records a voice message, plays it back and sends it to the station's inbox.
 */
public class InboxFragment extends Fragment implements View.OnClickListener {

    private Button recordButton, playButton, sendButton;
    /**
     * Non-null only while a recording is running. onClick uses this to decide between start and
     * stop.
     */
    private MediaRecorder recorder;
    /**
     * Non-null only while playback is running, which lets the play button act as a toggle.
     */
    private MediaPlayer player;
    /**
     * One fixed path, so each new recording overwrites the previous one and the send button
     * uploads the latest.
     */
    private String fileName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_layout, null);
        // The file is named inbox.3gp inside the app's cache directory.
        fileName = new File(getActivity().getCacheDir(), "inbox.3gp").getPath();
        TextView textView = (TextView) view.findViewById(R.id.inboxTextView);
        recordButton = (Button) view.findViewById(R.id.recordButton);
        playButton = (Button) view.findViewById(R.id.playButton);
        sendButton = (Button) view.findViewById(R.id.sendButton);
        int color = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        textView.setTextColor(color);
        // All three buttons get the same text colour, border and click handler, picked by light or
        // dark mode.
        for (Button button : new Button[]{recordButton, playButton, sendButton}) {
            button.setTextColor(color);
            button.setBackgroundResource(Desing.isLightMode() ? R.drawable.button_border_black : R.drawable.button_border_white);
            button.setOnClickListener(this);
        }
        // On tablets the background is left unset.
        if (!Desing.isTabletDevice())
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recordButton:
                if (recorder == null)
                    startRecording();
                else
                    stopRecording();
                break;
            case R.id.playButton:
                if (player == null)
                    startPlaying();
                else
                    stopPlaying();
                break;
            case R.id.sendButton:
                sendMessage();
                break;
        }
    }

    private void startRecording() {
        // Without the microphone permission this tap only asks for it and returns. Recording
        // starts on a later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // Playback is stopped first, since recording rewrites the file that the player may be
        // reading.
        stopPlaying();
        // The recorder calls follow the order MediaRecorder requires: source, then output format,
        // then file and encoder, then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(fileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.inbox_stop);
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Does nothing when not recording, which lets sendMessage call it at any time.
     */
    public void stopRecording() {
        if (recorder == null)
            return;
        recorder.stop();
        recorder.release();
        recorder = null;
        recordButton.setText(R.string.inbox_record);
    }

    private void startPlaying() {
        // Playing before anything has been recorded makes setDataSource or prepare throw. The
        // player is then released and the button keeps its label.
        player = new MediaPlayer();
        try {
            player.setDataSource(fileName);
            player.prepare();
            player.start();
            playButton.setText(R.string.inbox_stop);
            // When the clip reaches its end, stopPlaying resets the state and button label, as if
            // stop had been tapped.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
        }
    }

    public void stopPlaying() {
        if (player == null)
            return;
        player.release();
        player = null;
        playButton.setText(R.string.inbox_play);
    }

    private void sendMessage() {
        // Any running recording is finished first, so the uploaded file is complete.
        stopRecording();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.text_please_wait));
        progressDialog.show();
        final String userId = getString(R.string.username);
        UserDataModel user = CommonCode.getInstance().mainUserDataModel;
        // With no signed-in user, app_user_id is sent as an empty string.
        final String appUserId = user != null ? user.userID : "";
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    MultipartUtility multipart = new MultipartUtility(String.format(Contact.InboxUrl, "appserver"), "UTF-8");
                    multipart.addFormField("user_id", userId);
                    multipart.addFormField("app_user_id", appUserId);
                    multipart.addFilePart("file", new File(fileName));
                    // The server's JSON reply must contain "result_code". Any exception, including
                    // a missing file, falls through to return null.
                    return new JSONObject(multipart.finish()).getString("result_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                progressDialog.dismiss();
                // The constant-first equals also handles a null result, so every failure shows the
                // unable-to-send message.
                new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Contact))
                        .setContentText(getString("SUCCESS".equals(result) ? R.string.inbox_sent : R.string.msg_unable_toSent)).show();
            }
        }.execute();
    }
}
