/*
 * Shows the song list and a now-playing panel, and drives a shared music player instance from
 * them. onViewCreated takes the player, binds the views, wires the click and seek listeners, then
 * adds the visualizer renderer chosen in preferences and builds the list. Tapping a song or the
 * play, back or next buttons plays it, swaps the list for the play panel and links the visualizer
 * to the media player. The player's visual flag records which of the two is showing. While a song
 * plays, a handler reposts updateTimeTask each second to refresh the elapsed time and the seek
 * bar.
 */
package com.lorranex.volumeeq.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranex.volumeeq.R;
import com.lorranex.volumeeq.adapter.MusicAdapterVolumeMax;
import com.lorranex.volumeeq.manager.SongManagerVolumeMax;
import com.lorranex.volumeeq.model.SongVolumeMax;
import com.lorranex.volumeeq.service.MyServiceVolumeMax;
import com.lorranex.volumeeq.until.AppPrefVolumeMax;
import com.lorranex.volumeeq.until.ConvertVolumeMax;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;
import com.lorranex.volumeeq.visualizer.VisualizerView;
import com.lorranex.volumeeq.visualizer.renderer.BarGraphRenderer;
import com.lorranex.volumeeq.visualizer.renderer.CircleBarRenderer;
import com.lorranex.volumeeq.visualizer.renderer.CircleRenderer;
import com.lorranex.volumeeq.visualizer.renderer.LineRenderer;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class MusicFragmentVolumeMax extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RecyclerView recyclerView;
    private MusicPlayerVolumeMax musicPlayerVolumeMax;
    private ImageView imageBack, imageNext, imagePlay, imageOpen;
    private TextView txtNameSong, txtEndTime, txtRunTime, txtSingerSong;
    private SeekBar sbSong;
    /**
     * Index into the player's song list for the song this screen last started. It is read back
     * from the player after back and next and in onResume, because the player picks the index
     * there.
     */
    private int pos;
    /**
     * Created in onViewCreated. It runs updateTimeTask on the thread that built the view, which is
     * what allows the task to touch the TextViews and SeekBar.
     */
    private Handler handler;
    private VisualizerView visualizerView;
    /**
     * Play panel, always shown or hidden opposite to recyclerView and in step with the player's
     * visual flag.
     */
    private RelativeLayout layoutPlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_music, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player outlives this view, so its state, position and visual flag persist across
        // pause and resume and are read back in onResume.
        musicPlayerVolumeMax = MusicPlayerVolumeMax.getInstance();
        // When the player advances on its own, only the labels are refreshed for the new index;
        // the pos field is left as is.
        musicPlayerVolumeMax.setOnNextSong(new MusicPlayerVolumeMax.OnNextSong() {
            @Override
            public void onNext(int position) {
                updateUI(position);
            }
        });
        handler = new Handler();
        pos = 0;
        // Order matters: initEvents and initDatas use the view fields that initControls fills, and
        // would get null views if run first.
        initControls(view);
        initEvents();
        initDatas();
    }
    private void initControls(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        imageBack = view.findViewById(R.id.image_back);
        imageNext = view.findViewById(R.id.image_next);
        imagePlay = view.findViewById(R.id.image_play);
        imageOpen = view.findViewById(R.id.image_open);
        txtNameSong = view.findViewById(R.id.txt_name_play);
        txtSingerSong = view.findViewById(R.id.txt_singer_play);
        txtEndTime = view.findViewById(R.id.txt_time_end);
        txtRunTime = view.findViewById(R.id.txt_time_start);
        sbSong = view.findViewById(R.id.sb_song);
        visualizerView = view.findViewById(R.id.visualizerView);
        layoutPlay = view.findViewById(R.id.layout_play);
    }
    private void initEvents() {
        imageBack.setOnClickListener(this);
        imagePlay.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        imageOpen.setOnClickListener(this);
        sbSong.setOnSeekBarChangeListener(this);
    }
    private void initDatas() {
        musicPlayerVolumeMax.setVisualizerView(visualizerView);
        // Only values 1 to 4 add a renderer. Any other value, including the default 5 when the
        // preference is unset, leaves the visualizer with no renderer.
        switch (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5)) {
            case 1:
                addLineRenderer();
                break;
            case 2:
                addBarGraphRenderers();
                break;
            case 3:
                addCircleBarRenderer();
                break;
            case 4:
                addCircleRenderer();
                break;
        }
        // With no song list from the manager, no adapter is set and list taps can never start
        // playback; only the buttons remain.
        if (SongManagerVolumeMax.getInstance().getArrayList() != null) {
            final MusicAdapterVolumeMax adapter = new MusicAdapterVolumeMax(getContext(), SongManagerVolumeMax.getInstance().getArrayList());
            adapter.addAll(SongManagerVolumeMax.getInstance().getNameList());
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
            // Sticky headers are cached by the decoration, so the observer below invalidates them
            // whenever the adapter reports a data change, or stale headers would be drawn.
            recyclerView.addItemDecoration(headersDecor);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
            adapter.setOnClickItem(new MusicAdapterVolumeMax.OnClickItem() {
                @Override
                public void onClick(int position) {
                    // Stop, then setup at the tapped index, then play: the current song is stopped
                    // before the new index is loaded.
                    pos = position;
                    imagePlay.setImageResource(R.drawable.ic_pausevolumemax);
                    musicPlayerVolumeMax.stop();
                    musicPlayerVolumeMax.setup(pos);
                    musicPlayerVolumeMax.play();
                    updateUI(pos);
                    // The first tick comes after 100 ms; the task then reposts itself every 1000
                    // ms.
                    handler.postDelayed(updateTimeTask, 100);
                    layoutPlay.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    // Renderer preference 5 means the visualizer is never linked; every matching
                    // release call checks the same value, so link and release stay paired.
                    if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                        visualizerView.link(musicPlayerVolumeMax.getMediaPlayer());
                    }
                    musicPlayerVolumeMax.setVisual(true);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_play:
                // An empty song list makes the play button do nothing, which also keeps updateUI
                // from indexing an empty list.
                if (musicPlayerVolumeMax.getSongVolumeMaxInfos().size() != 0) {
                    switch (musicPlayerVolumeMax.getState()) {
                        // From idle, the song at pos is set up and played, the service is started,
                        // and the panel is shown only if it is not already visible.
                        case MusicPlayerVolumeMax.PLAYER_IDLE: // nothing set up yet
                            imagePlay.setImageResource(R.drawable.ic_pausevolumemax);
                            musicPlayerVolumeMax.setup(pos);
                            musicPlayerVolumeMax.play();
                            updateUI(pos);
                            handler.postDelayed(updateTimeTask, 100);
                            if (!musicPlayerVolumeMax.isVisual()) {
                                layoutPlay.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                                    visualizerView.link(musicPlayerVolumeMax.getMediaPlayer());
                                }
                                musicPlayerVolumeMax.setVisual(true);
                            }
                            getActivity().startService(new Intent(getActivity(), MyServiceVolumeMax.class));
                            break;
                        // Pausing stops the service and the tick loop, then releases the
                        // visualizer and brings the list back if the panel was showing.
                        case MusicPlayerVolumeMax.PLAYER_PLAY:
                            imagePlay.setImageResource(R.drawable.ic_play_media);
                            musicPlayerVolumeMax.pause();

                            getActivity().stopService(new Intent(getActivity(), MyServiceVolumeMax.class));


                            handler.removeCallbacks(updateTimeTask);
                            if (musicPlayerVolumeMax.isVisual()) {
                                if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                                    visualizerView.release();
                                }
                                musicPlayerVolumeMax.setVisual(false);
                                layoutPlay.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Resuming restarts the ticks and the service and shows the panel again,
                        // without setting up the song anew.
                        case MusicPlayerVolumeMax.PLAYER_PAUSE:
                            imagePlay.setImageResource(R.drawable.ic_pausevolumemax);
                            musicPlayerVolumeMax.resume();
                            handler.postDelayed(updateTimeTask, 100);
                            if (!musicPlayerVolumeMax.isVisual()) {
                                if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                                    visualizerView.link(musicPlayerVolumeMax.getMediaPlayer());
                                }
                                musicPlayerVolumeMax.setVisual(true);
                                layoutPlay.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            }

                            getActivity().startService(new Intent(getActivity(), MyServiceVolumeMax.class));

                            break;
                    }
                }

                break;
            case R.id.image_back:

                if (musicPlayerVolumeMax.getSongVolumeMaxInfos().size() != 0) {
                    // Icon and ticks are restarted only when not already playing; in the play
                    // state the tick loop is still posted, and a second post would run two loops
                    // side by side.
                    if (musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PAUSE || musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_IDLE) {
                        imagePlay.setImageResource(R.drawable.ic_pausevolumemax);

                        handler.postDelayed(updateTimeTask, 100);
                    }
                    musicPlayerVolumeMax.previousSong();
                    // previousSong chooses the new index, so pos is taken from the player rather
                    // than computed here.
                    pos = musicPlayerVolumeMax.getPosition();
                    updateUI(pos);
                    if (!musicPlayerVolumeMax.isVisual()) {
                        layoutPlay.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                            visualizerView.link(musicPlayerVolumeMax.getMediaPlayer());
                        }
                        musicPlayerVolumeMax.setVisual(true);
                    }
                }

                break;
            case R.id.image_next:
                if (musicPlayerVolumeMax.getSongVolumeMaxInfos().size() != 0) {
                    if (musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PAUSE || musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_IDLE) {
                        imagePlay.setImageResource(R.drawable.ic_pausevolumemax);
                        handler.postDelayed(updateTimeTask, 100);


                    }
                    musicPlayerVolumeMax.nextSong();
                    pos = musicPlayerVolumeMax.getPosition();
                    updateUI(pos);
                    if (!musicPlayerVolumeMax.isVisual()) {
                        layoutPlay.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                            visualizerView.link(musicPlayerVolumeMax.getMediaPlayer());
                        }


                        musicPlayerVolumeMax.setVisual(true);
                    }

                }

                break;
            case R.id.image_open:

                // Toggles between list and panel only once a song has been set up; while idle the
                // button is ignored. The visualizer is released or linked to match the change.
                if (musicPlayerVolumeMax.getState() != MusicPlayerVolumeMax.PLAYER_IDLE) {
                    if (musicPlayerVolumeMax.isVisual()) {
                        if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                            visualizerView.release();
                        }
                        layoutPlay.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        musicPlayerVolumeMax.setVisual(false);
                    } else {
                        if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                            visualizerView.link(musicPlayerVolumeMax.getMediaPlayer());
                        }
                        layoutPlay.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        musicPlayerVolumeMax.setVisual(true);
                    }
                }
                break;
        }
    }
    /**
     * Indexes the player's song list directly, so callers must make sure pos is in range; every
     * caller here first checks that the list is non-empty or that a song was set up. For example,
     * a duration of 4,000,000 ms is 4000 s, which is over 3600, so the elapsed label starts as
     * "00:00:00".
     */
    private void updateUI(int pos) {
        SongVolumeMax songVolumeMax = musicPlayerVolumeMax.getSongVolumeMaxInfos().get(pos);
        txtNameSong.setText(songVolumeMax.getTitle());
        txtSingerSong.setText(songVolumeMax.getSinger());
        if (songVolumeMax.getDuration() / 1000 > 3600) {
            txtRunTime.setText("00:00:00");
        } else {
            txtRunTime.setText("00:00");
        }
        txtEndTime.setText(ConvertVolumeMax.convertTime(songVolumeMax.getDuration()));
    }
    @Override
    public void onPause() {
        // Ticks are pending only in the play state, so only there are they removed and the
        // visualizer released.
        if (musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PLAY) {
            handler.removeCallbacks(updateTimeTask);
            if (musicPlayerVolumeMax.isVisual()) {
                if (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 5) != 5) {
                    visualizerView.release();
                }
            }
        }
        // The flag is cleared in every state, so the next play, back, next or open action will
        // link the visualizer again.
        musicPlayerVolumeMax.setVisual(false);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Labels are refreshed for whatever the player is on now; ticks restart only when it is
        // playing, so a paused song keeps its last seek bar position.
        if (musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PLAY || musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PAUSE) {
            pos = musicPlayerVolumeMax.getPosition();
            updateUI(pos);
            if (musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PLAY) {
                imagePlay.setImageResource(R.drawable.ic_pausevolumemax);
                handler.postDelayed(updateTimeTask, 100);
            }
        }
    }
    /**
     * Can be called from outside this class; the null check skips the work until the view has been
     * bound. Renderers are cleared first so they are replaced rather than stacked. Here an unset
     * preference defaults to 4 and adds the circle renderer.
     */
    public void reloadRenderers() {
        if (visualizerView != null) {
            visualizerView.clearRenderers();
            switch (AppPrefVolumeMax.getPref(getContext()).getInt("data_renderer", 4)) {
                case 1:
                    addLineRenderer();
                    break;

                case 2:
                    addBarGraphRenderers();
                    break;

                case 3:
                    addCircleBarRenderer();
                    break;

                case 4:
                    addCircleRenderer();
                    break;
            }
        }
    }
    /**
     * Each run reads the media player's live duration and position, writes the elapsed text and a
     * whole-number percentage to the seek bar, then reposts itself. It stops only through
     * removeCallbacks.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = musicPlayerVolumeMax.getMediaPlayer().getDuration();
            long currentDuration = musicPlayerVolumeMax.getMediaPlayer().getCurrentPosition();
            //Displaying time completed playing
            txtRunTime.setText(milliSecondsToTimer(currentDuration));
            //Updating progress bar
            int progress = getProgressPercentage(currentDuration, totalDuration);
            sbSong.setProgress(progress);
            //Running this again after 1000 milliseconds
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Both values are cut to whole seconds before dividing: 90,500 of 180,999 ms becomes 90/180,
     * which gives 50. Under 1000 ms total, the seconds are 0 and the double division yields NaN
     * (intValue 0) or Infinity (Integer.MAX_VALUE).
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        //Calculating
        percentage = (((double) currentSeconds) / totalSeconds) * 100;
        return percentage.intValue();
    }

    /**
     * Worked example: 3,725,000 ms gives 1 hour, 125,000 ms left, so 2 minutes and 5 seconds,
     * "1:02:05". Hours appear only when above zero and are not padded, so 65,000 ms gives "01:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        //Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        String minutesString = "";

        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }
        finalTimerString = finalTimerString + minutesString + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**
     * Left empty because the player is moved only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ticks stop during the drag so updateTimeTask does not keep pulling the thumb back to the
        // playing position.
        handler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking is applied only while playing. A drag while paused or idle moves the thumb but
        // not the player, and the ticks stay off.
        if (musicPlayerVolumeMax.getState() == MusicPlayerVolumeMax.PLAYER_PLAY) {
            int totalDuration = musicPlayerVolumeMax.getMediaPlayer().getDuration();
            int currentDuration = progressToTimer(seekBar.getProgress(), totalDuration);
            MusicPlayerVolumeMax.getInstance().getMediaPlayer().seekTo(currentDuration);
            handler.postDelayed(updateTimeTask, 100);
        }
    }

    /**
     * Inverse of getProgressPercentage, also truncated to whole seconds: progress 50 with 181,500
     * ms gives 181 s, then 90.5, then 90, so 90,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }
    /**
     * A thin translucent blue paint and a thicker, more opaque white paint are passed together to
     * one line renderer.
     */
    private void addLineRenderer() {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));
        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        visualizerView.addRenderer(lineRenderer);
    }
    /**
     * Adds two bar graph renderers in order, each with its own paint: a 50-px stroke with the
     * first argument 16 and flag false, then a 12-px stroke with 4 and flag true.
     */
    private void addBarGraphRenderers() {
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 56, 138, 252));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
        visualizerView.addRenderer(barGraphRendererBottom);
        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 181, 111, 233));
        BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
        visualizerView.addRenderer(barGraphRendererTop);
    }
    private void addCircleBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // LIGHTEN keeps the lighter of the paint and the pixels already drawn, so overlapping bars
        // brighten instead of covering each other.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
        visualizerView.addRenderer(circleBarRenderer);
    }
    /**
     * Single circle renderer with a 3-px stroke, in the same colour as the circle bar renderer.
     */
    private void addCircleRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        visualizerView.addRenderer(circleRenderer);
    }
}
