/*
 * Connects a Visualizer to a MediaPlayer's audio session and keeps the latest waveform and FFT
 * bytes. Each capture stores its array and invalidates; onDraw then hands both arrays and the
 * view's bounds to every renderer, so later renderers paint over earlier ones. release frees the
 * effect and clears the picture, and link calls it first before linking a new player.
 */
package com.lorranex.volumeeq.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.lorranex.volumeeq.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a player's live audio: link() captures its waveform and FFT, and each capture redraws the
 * view through the renderers in the order they were added.
 */
public class VisualizerView extends View {

    // Device-valid values; a device's range is at least 128..1024 samples and 0.1..10 captures/s.
    private static final int CAPTURE_SIZE = 1024;
    /**
     * The Visualizer rate is in milliHertz, so this asks for 10 captures per second.
     */
    private static final int CAPTURE_RATE = 10000;

    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    /**
     * Null until link and again after release.
     */
    private Visualizer visualizer;
    private byte[] waveform;
    private byte[] fft;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void link(MediaPlayer player) {
        release();
        visualizer = new Visualizer(player.getAudioSessionId());
        // The capture size has to be set while the effect is still disabled, which is why enabling
        // comes last.
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                fft = bytes;
                invalidate();
            }
        }, CAPTURE_RATE, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /**
     * With nothing linked this only clears the arrays and redraws empty.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        waveform = null;
        fft = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both kinds of capture have arrived, so renderers never get a null
        // array.
        if (waveform == null || fft == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, waveform, fft, rect);
        }
    }
}
