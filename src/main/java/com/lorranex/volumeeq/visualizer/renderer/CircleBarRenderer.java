/*
 * Same bin sampling and dB scale as the bar graph, but each bar is a radial line starting on a
 * circle whose radius is a quarter of the smaller side.
 */
package com.lorranex.volumeeq.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The FFT as bars pointing out from a circle in the middle, one per `divisions` bins.
 */
public class CircleBarRenderer extends Renderer {

    private final int divisions;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        super(paint, cycleColor);
        this.divisions = divisions;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        int bars = fft.length / 2 / divisions;
        float[] points = new float[bars * 4];
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        for (int i = 0; i < bars; i++) {
            // Bars are spread evenly round the full turn, starting at the right and going
            // clockwise on screen, since y grows downward.
            double angle = 2 * Math.PI * i / bars;
            // A 45 dB bin reaches twice the radius at its tip; 0 dB leaves a bar of zero length.
            float length = binDb(fft, i * divisions + 1) / 45 * radius;
            points[i * 4] = rect.exactCenterX() + (float) Math.cos(angle) * radius;
            points[i * 4 + 1] = rect.exactCenterY() + (float) Math.sin(angle) * radius;
            points[i * 4 + 2] = rect.exactCenterX() + (float) Math.cos(angle) * (radius + length);
            points[i * 4 + 3] = rect.exactCenterY() + (float) Math.sin(angle) * (radius + length);
        }
        canvas.drawLines(points, paint);
    }
}
