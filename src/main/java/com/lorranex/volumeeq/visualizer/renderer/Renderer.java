/*
 * Base for the visualizer's drawing styles. render optionally shifts the hue of the shared paint,
 * then calls the subclass's onRender; the static helpers turn raw capture bytes into line points,
 * signed samples and bin loudness for those subclasses.
 */
package com.lorranex.volumeeq.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one frame of captured audio over the view's area. With cycleColor, the paint's hue moves
 * a little every frame.
 */
public abstract class Renderer {

    protected final Paint paint;
    private final boolean cycleColor;
    /**
     * Reused scratch space for the colour conversion, so a frame allocates none.
     */
    private final float[] hsv = new float[3];

    protected Renderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    /**
     * waveform holds unsigned 8-bit samples (128 is silence); fft holds the DC and Nyquist parts,
     * then one real and imaginary pair per bin.
     */
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            int color = paint.getColor();
            Color.colorToHSV(color, hsv);
            // Two degrees per frame returns to the starting hue after 180 frames; alpha is kept.
            hsv[0] = (hsv[0] + 2) % 360;
            paint.setColor(Color.HSVToColor(Color.alpha(color), hsv));
        }
        onRender(canvas, waveform, fft, rect);
    }

    protected abstract void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

    /** Puts point i of a joined line into lines: the end of segment i - 1 and the start of segment i. */
    static void joinPoint(float[] lines, int i, float x, float y) {
        // For two segments (8 floats), point 1 fills indices 2, 3 and 4, 5; point 2 fills only 6,
        // 7.
        if (i > 0) {
            lines[i * 4 - 2] = x;
            lines[i * 4 - 1] = y;
        }
        if (i * 4 < lines.length) {
            lines[i * 4] = x;
            lines[i * 4 + 1] = y;
        }
    }

    /** A waveform sample as a signed amplitude, -128 to 127. */
    static int sample(byte b) {
        // Adding 128 and narrowing flips the top bit: stored 0x80 (-128) gives 0, 0x00 gives -128
        // and 0xFF (-1) gives 127.
        return (byte) (b + 128);
    }

    /** Loudness of FFT bin k (from 1), in dB from 0 to about 45. */
    static float binDb(byte[] fft, int k) {
        float re = fft[2 * k];
        float im = fft[2 * k + 1];
        float magnitude = re * re + im * im;
        // The largest magnitude, 2 * 128 * 128 = 32768, gives about 45.2 dB; 1 or less gives 0,
        // which also keeps log10 away from 0.
        return magnitude > 1 ? (float) (10 * Math.log10(magnitude)) : 0;
    }
}
