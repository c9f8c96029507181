/*
 * A lazily created singleton around one MediaPlayer that plays the song manager's list. It keeps
 * the current position and a state of PLAYER_IDLE, PLAYER_PLAY or PLAYER_PAUSE, which the volume
 * fragment reads before fading music. setup loads and prepares the song at a position, play starts
 * it only when prepared, and nextSong and previousSong stop, wrap the position around the list,
 * set up and play. When a song finishes, or setup meets a zero-duration entry, the player moves to
 * the next song and reports the new position through OnNextSong, so that listener must be set
 * first.
 */
package com.lorranex.volumeeq.until;

import android.media.MediaPlayer;

import com.lorranex.volumeeq.manager.SongManagerVolumeMax;
import com.lorranex.volumeeq.model.SongVolumeMax;
import com.lorranex.volumeeq.visualizer.VisualizerView;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayerVolumeMax {

    public static MusicPlayerVolumeMax instance;
    public static final int PLAYER_IDLE = -1;
    public static final int PLAYER_PLAY = 1;
    public static final int PLAYER_PAUSE = 2;
    private int state = PLAYER_IDLE;
    private ArrayList<SongVolumeMax> songVolumeMaxInfos;
    private int position = 0;
    private boolean isVisual = false;

    public int getPosition() {
        return position;
    }

    private boolean isFirst = false;
    /**
     * Set by a successful prepare in setup and cleared by stop. play checks it, so a failed setup
     * cannot start.
     */
    private boolean isPrepared = false;

    public boolean isVisual() {
        return isVisual;
    }

    public void setVisual(boolean visual) {
        isVisual = visual;
    }

    private MediaPlayer mediaPlayer;
    private VisualizerView visualizerView;
    private OnNextSong onNextSong;

    public void setOnNextSong(OnNextSong onNextSong) {
        this.onNextSong = onNextSong;
    }

    public static final MusicPlayerVolumeMax getInstance() {
        if (instance == null) {
            instance = new MusicPlayerVolumeMax();
        }
        return instance;
    }

    public ArrayList<SongVolumeMax> getSongVolumeMaxInfos() {
        return songVolumeMaxInfos;
    }

    /**
     * Takes the manager's list as it is now; an empty library (null there) gives an empty list,
     * which the music page's size checks skip.
     */
    private MusicPlayerVolumeMax() {
        ArrayList<SongVolumeMax> songs = SongManagerVolumeMax.getInstance().getArrayList();
        songVolumeMaxInfos = songs != null ? songs : new ArrayList<SongVolumeMax>();
        mediaPlayer = new MediaPlayer();
    }

    public OnNextSong getOnNextSong() {
        return onNextSong;
    }

    public void setVisualizerView(VisualizerView visualizerView) {
        this.visualizerView = visualizerView;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * The player must be idle when this runs, as setDataSource needs a fresh or reset player;
     * nextSong and previousSong call stop first for that reason. pos must be a valid index, since
     * only IOException is caught.
     */
    public void setup(final int pos) {
        position = pos;
        try {
            state = PLAYER_IDLE;
            // A zero-duration entry is skipped by moving on, which sets up and plays the next
            // song; the listener then hears that position.
            if (songVolumeMaxInfos.get(position).getDuration() == 0) {
                nextSong();
                onNextSong.onNext(position);
            } else {
                mediaPlayer.setDataSource(songVolumeMaxInfos.get(position).getData());
                mediaPlayer.prepare();
                isPrepared = true;
                // Replaced on each setup, while the same player object is kept throughout.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        nextSong();
                        // Reports the position nextSong moved to.
                        onNextSong.onNext(position);
                    }
                });
            }
        } catch (IOException e) {
            // A missing or unreadable file leaves the player idle and unprepared, so play() skips it.
            e.printStackTrace();
            mediaPlayer.reset();
        }


    }

    public void play() {
        // Does nothing when setup failed or stop ran since the last prepare, and then the state is
        // left unchanged.
        if (isPrepared) {
            mediaPlayer.start();
            state = PLAYER_PLAY;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // Calling stop and then reset returns the player to idle, so the next setup can set a
            // new data source.
            mediaPlayer.stop();
            mediaPlayer.reset();
            isPrepared = false;
            state = PLAYER_IDLE;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * pause and resume do not check the state. They set it so the volume fragment can see whether
     * music is playing.
     */
    public void pause() {
        mediaPlayer.pause();
        state = PLAYER_PAUSE;
    }

    public void resume() {
        mediaPlayer.start();
        state = PLAYER_PLAY;
    }

    public void nextSong() {
        stop();
        // Wraps around: with three songs, position 2 moves to 0.
        if (position == songVolumeMaxInfos.size() - 1) {
            position = 0;
        } else {
            position++;
        }
        setup(position);
        play();
    }

    public void previousSong() {
        stop();
        // With three songs, position 0 moves to 2, the last index.
        if (position == 0) {
            position = songVolumeMaxInfos.size() - 1;
        } else {
            position--;
        }
        setup(position);
        play();
    }

    public SongVolumeMax getSong() {
        // The list must hold an entry at position.
        return songVolumeMaxInfos.get(position);
    }

    /**
     * Receives the position the player moved to on its own.
     */
    public interface OnNextSong {
        public void onNext(int i);
    }
}
