/*
 * Checks the volume sliders, the preview sound played when one is released, the return of music to
 * full volume after a preview, and the boost button on page 1. Every stream starts at a distinct
 * volume set in setUp. STREAMS and SLIDERS are parallel arrays, so index i links a stream to its
 * slider. Sounds are faked through ShadowMediaPlayer with media info or exceptions per data
 * source, and the boost sequence runs as main-looper time is advanced.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranex.volumeeq.fragments.VolumeFragmentVolumeMax;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VolumeBoostTest extends AppTest {

    /**
     * This must stay in the same order as SLIDERS.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};
    private static final int[] SLIDERS = {R.id.sb_alarm, R.id.sb_media, R.id.sb_notification,
            R.id.sb_phone, R.id.sb_system};

    private AudioManager audio;

    @Before
    public void setUp() {
        // Sets volumes 2 to 6 in STREAMS order (alarm 2 up to system 6), so a slider bound to the
        // wrong stream would be caught.
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            audio.setStreamVolume(STREAMS[i], i + 2, 0);
        }
    }

    @Test
    public void volumeSlidersShowStreamsAndReleasePlaysAPreview() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        for (int i = 0; i < STREAMS.length; i++) {
            assertEquals(i + 2, ((SeekBar) activity.findViewById(SLIDERS[i])).getProgress());
        }
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Pausing and resuming must re-read the stream volumes into the sliders.
        controller.pause().resume();
        assertEquals(5, ((SeekBar) activity.findViewById(R.id.sb_phone)).getProgress());

        Uri media = Uri.parse("android.resource://com.lorranex.volumeeq/" + R.raw.congrats);
        // The app's raw congrats sound is given a 10-second length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, media), new MediaInfo(10000, 0));
        VolumeFragmentVolumeMax page = (VolumeFragmentVolumeMax) fragmentOf(activity, 0);
        SeekBar slider = activity.findViewById(R.id.sb_media);
        slider.setProgress(11);
        // Releasing the media slider sets STREAM_MUSIC to the slider's value and plays the preview
        // on that stream.
        page.onStopTrackingTouch(slider);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        MediaPlayer preview = field(page, "mediaPlayer");
        assertEquals(DataSource.toDataSource(activity, media), shadowOf(preview).getDataSource());
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(preview).getTheAudioStreamType());
        assertTrue(preview.isPlaying());
        // The sound lasts 10 s, so being stopped and reset to IDLE after 5 s shows the page ends
        // the preview itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(preview.isPlaying());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(preview).getState());

        // The alarm slider previews the default alarm ringtone on STREAM_ALARM with a new player,
        // so the field is read again.
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, alarm), new MediaInfo(10000, 0));
        slider = activity.findViewById(R.id.sb_alarm);
        slider.setProgress(1);
        page.onStopTrackingTouch(slider);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        preview = field(page, "mediaPlayer");
        assertEquals(DataSource.toDataSource(activity, alarm), shadowOf(preview).getDataSource());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(preview).getTheAudioStreamType());
    }

    @Test
    public void musicComesBackToFullVolumeAfterAPreviewThatFails() throws Exception {
        MediaStoreProvider.register().add("Alpha", "Al", 90000);
        Activity activity = launch().get();
        MusicPlayerVolumeMax music = MusicPlayerVolumeMax.getInstance();
        // Music must be playing so there is a volume for the previews to lower and give back.
        music.setup(0);
        music.play();
        Uri media = Uri.parse("android.resource://com.lorranex.volumeeq/" + R.raw.congrats);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, media), new MediaInfo(10000, 0));
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, alarm), new IOException("unreadable"));
        VolumeFragmentVolumeMax page = (VolumeFragmentVolumeMax) fragmentOf(activity, 0);
        // The media preview plays, then the alarm preview's source throws, and music must still
        // return to volume 1.
        page.onStopTrackingTouch(activity.findViewById(R.id.sb_media));
        page.onStopTrackingTouch(activity.findViewById(R.id.sb_alarm));
        shadowOf(getMainLooper()).idle();

        ShadowMediaPlayer shadow = shadowOf(music.getMediaPlayer());
        // Polls with real sleeps for up to 100 × 100 ms = 10 s, in case the restore runs off the
        // main looper.
        for (int waited = 0; shadow.getLeftVolume() != 1f && waited < 100; waited++) {
            Thread.sleep(100);
        }
        assertEquals(1f, shadow.getLeftVolume(), 0f);
    }

    @Test
    public void boostAtMaximumOnlySaysSo() throws Exception {
        for (int stream : STREAMS) {
            // With every stream at its maximum, there is nothing left to raise.
            audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream), 0);
        }
        Activity activity = launch().get();
        View boost = showPage(activity, 1).findViewById(R.id.image_boost);
        boost.performClick();
        assertEquals(activity.getString(R.string.boost_already), ShadowToast.getTextOfLatestToast());
        // Boost then only shows the boost_already toast and leaves the button enabled.
        assertTrue(boost.isEnabled());
    }

    @Test
    public void boostRaisesEveryStreamThenRefreshesTheVolumePage() throws Exception {
        // Every source reports a 1-second length, so any sound the boost plays can finish within
        // looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        Activity activity = launch().get();
        View page = showPage(activity, 1);
        View boost = page.findViewById(R.id.image_boost);
        TextView status = page.findViewById(R.id.txt_noti);
        boost.performClick();
        assertFalse(boost.isEnabled());
        // Eight seconds covers the whole sequence; afterwards the status reads Done! but is
        // hidden, the boost_already toast is shown, and every stream and slider sits at its
        // maximum.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertEquals("Done!", status.getText().toString());
        assertEquals(View.INVISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.boost_already), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < STREAMS.length; i++) {
            int max = audio.getStreamMaxVolume(STREAMS[i]);
            assertEquals(max, audio.getStreamVolume(STREAMS[i]));
            assertEquals(max, ((SeekBar) activity.findViewById(SLIDERS[i])).getProgress());
        }
        assertTrue(boost.isEnabled());
    }

    @Test
    public void closingTheScreenMidBoostEndsTheSequence() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ActivityController<? extends Activity> controller = launch();
        View boost = showPage(controller.get(), 1).findViewById(R.id.image_boost);
        // Animation frames are paused, and the activity is destroyed 2 s into the boost; the
        // further 8 s must not raise the alarm above the 2 set in setUp.
        ShadowChoreographer.setPaused(true);
        boost.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }
}
