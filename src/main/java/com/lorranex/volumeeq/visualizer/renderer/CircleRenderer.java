/*
 * Traces the waveform as a closed loop around the centre, with n joined segments for n samples.
 */
package com.lorranex.volumeeq.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform drawn round a circle in the middle: each sample moves its point in or out.
 */
public class CircleRenderer extends Renderer {

    public CircleRenderer(Paint paint, boolean cycleColor) {
        super(paint, cycleColor);
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        int n = waveform.length;
        float[] points = new float[n * 4];
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        // Running to i == n wraps to sample 0 at angle 2π, which closes the loop; joinPoint writes
        // only the segment end for that last point.
        for (int i = 0; i <= n; i++) {
            double angle = 2 * Math.PI * i / n;
            // Silence keeps the base radius; -128 pulls the point to the centre and 127 almost
            // doubles the radius.
            float r = radius + sample(waveform[i % n]) * radius / 128;
            float x = rect.exactCenterX() + (float) Math.cos(angle) * r;
            float y = rect.exactCenterY() + (float) Math.sin(angle) * r;
            joinPoint(points, i, x, y);
        }
        canvas.drawLines(points, paint);
    }
}
