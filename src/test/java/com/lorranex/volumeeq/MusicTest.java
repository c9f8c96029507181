/*
 * Drives the music page (page 3 of the launched activity) against a fake library registered
 * through MediaStoreProvider. It checks the alphabetical song list with letter headers, playback
 * through the MusicPlayerVolumeMax singleton and its now-playing panel, and the time-format
 * helpers. Each test registers its songs before launch(), so the page finds them when it loads.
 * Clicks go through real views, and main-looper time is advanced through its shadow so the
 * progress timer and song completion run. Expected values are traced by hand from titles and
 * millisecond durations.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranex.volumeeq.adapter.MusicAdapterVolumeMax;
import com.lorranex.volumeeq.fragments.MusicFragmentVolumeMax;
import com.lorranex.volumeeq.until.ConvertVolumeMax;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends AppTest {

    @Test
    public void songsAreListedByTitleWithLetterHeaders() throws Exception {
        // Songs are added out of order, Bravo first, so the expected rows prove sorting by title:
        // Alpha, Arrow, Bravo.
        MediaStoreProvider.register().add("Bravo", "Bea", 60000).add("Alpha", "Al", 90000).add("Arrow", "Ann", 45000);
        RecyclerView list = showPage(launch().get(), 3).findViewById(R.id.recyclerview);
        MusicAdapterVolumeMax adapter = (MusicAdapterVolumeMax) list.getAdapter();
        String[][] rows = {{"Alpha", "Al"}, {"Arrow", "Ann"}, {"Bravo", "Bea"}};
        assertEquals(3, adapter.getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txt_singer)).getText().toString());
        }
        // Header ids group rows by first letter: positions 0 and 1 both start with A and share an
        // id, while position 2 (Bravo) gets another.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        // A header built and bound for position 2, the first B row, must show that row's letter.
        MusicAdapterVolumeMax.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(header, 2);
        assertEquals("B", ((TextView) header.itemView).getText().toString());
    }

    @Test
    public void emptyLibraryLeavesTheListEmpty() throws Exception {
        View page = showPage(launch().get(), 3);
        // With no songs the page never sets an adapter, rather than setting an empty one.
        assertNull(((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter());
        // Play and next with nothing to play must leave the player idle and the panel hidden,
        // without throwing.
        page.findViewById(R.id.image_play).performClick();
        page.findViewById(R.id.image_next).performClick();
        assertEquals(MusicPlayerVolumeMax.PLAYER_IDLE, MusicPlayerVolumeMax.getInstance().getState());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_play).getVisibility());
    }

    @Test
    public void playbackFollowsTheControlsAndTheSongs() throws Exception {
        MediaStoreProvider.register().add("Bravo", "Bea", 60000).add("Alpha", "Al", 90000).add("Arrow", "Ann", 45000);
        Activity activity = launch().get();
        View page = showPage(activity, 3);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        MediaPlayer player = MusicPlayerVolumeMax.getInstance().getMediaPlayer();

        // Position 1 is Arrow after sorting, not the second song added; its file path comes from
        // the fake provider.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(DataSource.toDataSource("/sdcard/Music/Arrow.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // 45000 ms shows as 00:45, and the song list hides while a song plays.
        assertPanel(page, "Arrow", "Ann", "00:45");
        assertEquals(View.INVISIBLE, list.getVisibility());
        // After three seconds the timer is expected at two seconds; 2 of 45 whole seconds is 4.4
        // %, truncated to 4 the way getProgressPercentage does in timeRules.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:02", text(page, R.id.txt_time_start));
        assertEquals(4, ((SeekBar) page.findViewById(R.id.sb_song)).getProgress());

        // The same image toggles pause and resume, and its drawable shows the next action: a play
        // icon while paused, a pause icon while playing. Pausing also brings the list back.
        ImageView play = page.findViewById(R.id.image_play);
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_media, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, list.getVisibility());
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pausevolumemax, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_play).getVisibility());

        SeekBar seek = page.findViewById(R.id.sb_song);
        // The seek goes through the fragment's onStopTrackingTouch, as a finished drag would; 50 %
        // of 45 whole seconds is 22.5 s, truncated to 22 s, so 22000 ms, matching progressToTimer.
        seek.setProgress(50);
        ((MusicFragmentVolumeMax) fragmentOf(activity, 3)).onStopTrackingTouch(seek);
        shadowOf(getMainLooper()).idle();
        assertEquals(22000, player.getCurrentPosition());

        // Next from Arrow (1) goes to Bravo (2), then wraps to Alpha (0); back from Alpha wraps to
        // the last song, Bravo.
        page.findViewById(R.id.image_next).performClick();
        assertPanel(page, "Bravo", "Bea", "01:00");
        page.findViewById(R.id.image_next).performClick();
        assertPanel(page, "Alpha", "Al", "01:30");
        page.findViewById(R.id.image_back).performClick();
        assertPanel(page, "Bravo", "Bea", "01:00");

        // image_open toggles the panel between GONE and VISIBLE and shows the list while the panel
        // is gone.
        page.findViewById(R.id.image_open).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.layout_play).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        page.findViewById(R.id.image_open).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_play).getVisibility());

        // Bravo lasts 60000 ms, so 61 s lets it finish; completion must move on, wrapping to
        // Alpha, and keep playing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(DataSource.toDataSource("/sdcard/Music/Alpha.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertPanel(page, "Alpha", "Al", "01:30");
    }

    @Test
    public void aSongThatCannotBeReadIsNotPlayed() throws Exception {
        MediaStoreProvider.register().add("Alpha", "Al", 90000).add("Bravo", "Bea", 60000);
        // ShadowMediaPlayer throws this IOException when Alpha's path is set as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/Alpha.mp3"), new IOException("unreadable"));
        View page = showPage(launch().get(), 3);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        MusicPlayerVolumeMax music = MusicPlayerVolumeMax.getInstance();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A failed setup leaves the singleton idle rather than half-prepared.
        assertEquals(MusicPlayerVolumeMax.PLAYER_IDLE, music.getState());

        // Next still works from the failed song and starts Bravo.
        page.findViewById(R.id.image_next).performClick();
        assertTrue(music.getMediaPlayer().isPlaying());
        assertPanel(page, "Bravo", "Bea", "01:00");
    }

    @Test
    public void timeRules() {
        // convertTime pads every field to two digits and adds hours only past a full hour: 3600000
        // ms stays 60:00, while 3725000 ms (1 h 2 min 5 s) becomes 01:02:05.
        assertEquals("01:05", ConvertVolumeMax.convertTime(65000));
        assertEquals("60:00", ConvertVolumeMax.convertTime(3600000));
        assertEquals("01:02:05", ConvertVolumeMax.convertTime(3725000));
        assertEquals("10:00:01", ConvertVolumeMax.convertTime(36001000));

        MusicFragmentVolumeMax page = new MusicFragmentVolumeMax();
        // milliSecondsToTimer leaves the hours unpadded (1:02:05) but pads minutes and seconds.
        assertEquals("01:05", page.milliSecondsToTimer(65000));
        assertEquals("1:02:05", page.milliSecondsToTimer(3725000));
        // The expected values imply whole seconds are used: 90 of 181 s is 49.7 %, truncated to
        // 49. 500 and 900 ms are both 0 s, and that 0-of-0 case must give 0 rather than throw.
        assertEquals(49, page.getProgressPercentage(90500, 181000));
        assertEquals(0, page.getProgressPercentage(500, 900));
        // The reverse: 50 % of 181 s is 90.5 s, truncated to 90 and returned as 90000 ms.
        assertEquals(90000, page.progressToTimer(50, 181000));
    }

    /**
     * Checks the panel's title, singer and total-duration text together.
     */
    private static void assertPanel(View page, String title, String singer, String duration) {
        assertEquals(title, text(page, R.id.txt_name_play));
        assertEquals(singer, text(page, R.id.txt_singer_play));
        assertEquals(duration, text(page, R.id.txt_time_end));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
