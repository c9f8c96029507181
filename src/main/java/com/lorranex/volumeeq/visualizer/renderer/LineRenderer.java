/*
 * Plots the waveform left to right about the vertical middle, summing absolute amplitudes on the
 * way to choose the paint.
 */
package com.lorranex.volumeeq.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a joined line across the view; a loud capture draws it with flashPaint.
 */
public class LineRenderer extends Renderer {

    /** Mean absolute amplitude (of 128) from which a capture counts as loud. */
    static final int LOUD = 32;

    private final Paint flashPaint;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        super(paint, cycleColor);
        this.flashPaint = flashPaint;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        int n = waveform.length;
        // n points make n - 1 joined segments of four floats each.
        float[] points = new float[(n - 1) * 4];
        long sum = 0;
        float mid = rect.height() / 2f;
        for (int i = 0; i < n; i++) {
            sum += Math.abs(sample(waveform[i]));
            // The first sample lands on x = 0 and the last on the full width.
            float x = rect.width() * i / (float) (n - 1);
            float y = mid + sample(waveform[i]) * mid / 128;
            joinPoint(points, i, x, y);
        }
        // Integer mean: 1024 samples summing to 32768 average 32, which already counts as loud.
        canvas.drawLines(points, sum / n >= LOUD ? flashPaint : paint);
    }
}
