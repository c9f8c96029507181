/*
 * Lets the user set the alarm, media, notification, ring and system volumes with five seek bars.
 * Each bar is sized to its stream's maximum index and loaded with the current level on resume. A
 * new volume is written only when the user lifts a finger off a bar, and then a five-second
 * preview plays on that stream. While a preview plays, music from the shared player is faded down
 * on a background thread, and the stop task fades it back up. The fade counter makes each new fade
 * end any older one still running.
 */
package com.lorranex.volumeeq.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lorranex.volumeeq.R;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;

public class VolumeFragmentVolumeMax extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar mSeekBarAlarm;
    private SeekBar mSeekBarMedia;
    private SeekBar mSeekBarNotify;
    private SeekBar mSeekBarPhone;
    private SeekBar mSeekBarSystem;



    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private Ringtone ringtone;
    private Handler handler;
    private MediaPlayer mediaPlayerMusic;
    /**
     * Bumped by each fade; a fade thread stops once a newer one has started.
     */
    private volatile int fade = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volume,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same MediaPlayer the shared music player plays through. The fades here change only its
        // left and right volume, and only while that player's state is PLAYER_PLAY.
        mediaPlayerMusic = MusicPlayerVolumeMax.getInstance().getMediaPlayer();
        handler = new Handler();
        mSeekBarAlarm = (SeekBar) view.findViewById(R.id.sb_alarm);
        mSeekBarMedia = (SeekBar) view.findViewById(R.id.sb_media);
        mSeekBarNotify = (SeekBar) view.findViewById(R.id.sb_notification);
        mSeekBarPhone = (SeekBar) view.findViewById(R.id.sb_phone);
        mSeekBarSystem = (SeekBar) view.findViewById(R.id.sb_system);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Each bar runs from 0 to its stream's maximum index, so a bar's progress is used directly
        // as the volume index with no scaling.
        mSeekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        mSeekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekBarNotify.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        mSeekBarPhone.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        mSeekBarSystem.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));

        mSeekBarAlarm.setOnSeekBarChangeListener(this);
        mSeekBarMedia.setOnSeekBarChangeListener(this);
        mSeekBarNotify.setOnSeekBarChangeListener(this);
        mSeekBarPhone.setOnSeekBarChangeListener(this);
        mSeekBarSystem.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read every time the fragment resumes, so the bars follow changes made elsewhere while
        // it was hidden. Setting progress from code reaches only the empty onProgressChanged, so
        // no volume is written and no preview plays.
        mSeekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        mSeekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mSeekBarNotify.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        mSeekBarPhone.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        mSeekBarSystem.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Dragging alone writes nothing; the value at release is applied. Flags 0 change the volume
     * without showing the system volume panel or playing its sound.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_alarm:
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, seekBar.getProgress(), 0);
                playSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),AudioManager.STREAM_ALARM);
                break;
            case R.id.sb_media:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                // A null uri makes playSound use the app's bundled raw sound instead of a system
                // default.
                playSound(null,AudioManager.STREAM_MUSIC);
                break;
            case R.id.sb_notification:
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, seekBar.getProgress(), 0);
                playSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),AudioManager.STREAM_NOTIFICATION);
                break;
            case R.id.sb_phone:
                audioManager.setStreamVolume(AudioManager.STREAM_RING, seekBar.getProgress(), 0);
                playSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),AudioManager.STREAM_RING);
                break;
            case R.id.sb_system:
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, seekBar.getProgress(), 0);
                playSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL),AudioManager.STREAM_SYSTEM);
                break;
        }
    }

    /**
     * Plays uri on stream type for 5 s and ducks playing music meanwhile. Errors are printed, and
     * the stop runs at once, so music ducked by an earlier preview fades back up.
     */
    private void playSound(Uri uri, int type) {
        try {
            // Stops and releases any earlier preview and drops its pending stop, so a new 5 s
            // window starts and two previews never overlap.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                handler.removeCallbacks(stopRing);
            }
            mediaPlayer = new MediaPlayer();
            if(uri == null){
                // Builds an android.resource URI from the package name and the raw resource id.
                mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://com.lorranex.volumeeq/" + R.raw.congrats));
            }else {
                mediaPlayer.setDataSource(getContext(), uri);
            }
            // Set before prepare, so the preview is heard through the stream whose volume was just
            // changed.
            mediaPlayer.setAudioStreamType(type);
            // prepare is synchronous, so the calling thread waits until the sound is loaded.
            mediaPlayer.prepare();
            mediaPlayer.start();
            downVolumeMusic();
            handler.postDelayed(stopRing,5000);
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(stopRing);
        }
    }
    /**
     * Stops and resets the preview player rather than releasing it, so the next playSound can
     * still stop and release that object. Music is faded up only when a preview player has been
     * created.
     */
    private Runnable stopRing = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                upVolumeMusic();
            }
        }
    };

    private void downVolumeMusic(){
        if(MusicPlayerVolumeMax.getInstance().getState() == MusicPlayerVolumeMax.PLAYER_PLAY) {

            // The thread keeps the id it was given. Any later fade down or up increments fade, so
            // this loop ends at its next check.
            final int id = ++fade;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isRun = true;
                    // v steps 96, 92, … 20, so 20 steps of 100 ms take about two seconds. The
                    // curve 1 − ln(100 − v)/ln(100) gives about 0.70 at v=96 and about 0.05 at
                    // v=20, so music ends ducked, not silent.
                    int v = 100;
                    while (isRun && id == fade){
                        v = v - 4;
                        if (v <= 20) {
                            isRun = false;
                        }
                        float volume = (float) (1.0 - Math.log(100 - v) / Math.log(100));
                        mediaPlayerMusic.setVolume(volume, volume);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
    private void upVolumeMusic(){
        if(MusicPlayerVolumeMax.getInstance().getState() == MusicPlayerVolumeMax.PLAYER_PLAY) {
            final int id = ++fade;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isRun = true;
                    // v steps 23, 26, … 98, then 99, so 27 steps take about 2.7 s. v=23 gives
                    // about 0.06, close to where the fade down stopped.
                    int v = 20;
                    while (isRun && id == fade){
                        v = v + 3;
                        // The last step goes from 98 to 99, where the curve gives full volume (1.0),
                        // and ends the loop; v=98 gives about 0.85.
                        if (v >= 100) {
                            isRun = false;
                            v = 99;
                        }
                        float volume = (float) (1.0 - Math.log(100 - v) / Math.log(100));
                        mediaPlayerMusic.setVolume(volume, volume);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
}
