/*
 * Draws the FFT as vertical lines spaced evenly across the width, each line's length scaled from
 * one bin's dB value.
 */
package com.lorranex.volumeeq.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The FFT as bars, one per `divisions` bins, standing on the bottom edge or hanging from the top.
 */
public class BarGraphRenderer extends Renderer {

    private final int divisions;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        super(paint, false);
        this.divisions = divisions;
        this.top = top;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // With a 1024-byte capture and divisions 16 this is 512 / 16 = 32 bars, sampling bins 1,
        // 17, 33 and so on.
        int bars = fft.length / 2 / divisions;
        float[] points = new float[bars * 4];
        for (int i = 0; i < bars; i++) {
            float x = rect.width() * (i + 0.5f) / bars;
            // A 45 dB bin fills the full height; 20 dB fills 20/45 of it.
            float height = binDb(fft, i * divisions + 1) / 45 * rect.height();
            points[i * 4] = x;
            // Top bars run down from y = 0; bottom bars run up from the bottom edge.
            points[i * 4 + 1] = top ? 0 : rect.height();
            points[i * 4 + 2] = x;
            points[i * 4 + 3] = top ? height : rect.height() - height;
        }
        canvas.drawLines(points, paint);
    }
}
