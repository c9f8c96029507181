/*
 * Checks that each data_renderer choice links a Visualizer to the playing song and draws through
 * its renderer. It also checks that closing the menu with a new choice swaps the renderer, and the
 * drawing rules of LineRenderer and BarGraphRenderer. Captures are faked through
 * ShadowVisualizer's source and trigger. Drawing goes to LinesCanvas, which records every
 * drawLines call, so tests compare float counts and Paint objects rather than pixels.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.lorranex.volumeeq.until.AppPrefVolumeMax;
import com.lorranex.volumeeq.visualizer.VisualizerView;
import com.lorranex.volumeeq.visualizer.renderer.BarGraphRenderer;
import com.lorranex.volumeeq.visualizer.renderer.LineRenderer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class VisualizerTest extends AppTest {

    /** Floats drawn per drawLines call for a 1024-sample capture, by "data_renderer" 1 to 4. */
    private static final int[][] LINES = {{4092}, {128, 512}, {64}, {4096}};

    @Test
    public void eachChoiceDrawsThePlayersAudioThroughItsRenderer() throws Exception {
        MediaStoreProvider.register().add("Alpha", "Al", 90000);
        // Each pass stores a choice, relaunches and plays the first song. drawLines takes four
        // floats per segment, so choice 1's 4092 floats are 1023 segments, one fewer than the
        // samples, and choice 4's 4096 are 1024.
        for (int choice = 1; choice <= 5; choice++) {
            AppPrefVolumeMax.getPref(RuntimeEnvironment.getApplication()).putInt("data_renderer", choice);
            View page = showPage(launch().get(), 3);
            ((RecyclerView) page.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
            VisualizerView view = page.findViewById(R.id.visualizerView);
            Visualizer visualizer = field(view, "visualizer");
            // Choice 5 maps to no renderer, so no Visualizer is created; the loop ends there.
            if (choice == 5) {
                assertNull(visualizer);
                break;
            }
            assertEquals(choice + ": lines drawn", Arrays.toString(LINES[choice - 1]), Arrays.toString(capture(view, visualizer).sizes()));

            // Pausing must drop the view's Visualizer.
            page.findViewById(R.id.image_play).performClick();
            assertNull(field(view, "visualizer"));
        }
    }

    @Test
    public void closingTheMenuSwapsTheRenderer() throws Exception {
        MediaStoreProvider.register().add("Alpha", "Al", 90000);
        AppPrefVolumeMax.getPref(RuntimeEnvironment.getApplication()).putInt("data_renderer", 1);
        Activity activity = launch().get();
        View page = showPage(activity, 3);
        ((RecyclerView) page.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();

        activity.findViewById(R.id.content_hamburger).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RadioButton) activity.findViewById(R.id.rd_bar)).setChecked(true);
        // Picking rd_bar and then closing the menu must replace renderer 1 with choice 2's, whose
        // two calls carry 128 and 512 floats.
        activity.findViewById(R.id.guillotine_hamburger).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        VisualizerView view = page.findViewById(R.id.visualizerView);
        assertEquals(Arrays.toString(LINES[1]), Arrays.toString(capture(view, field(view, "visualizer")).sizes()));
    }

    @Test
    public void loudCapturesFlashAndTopBarsHangFromTheTop() {
        Paint paint = new Paint();
        Paint flash = new Paint();
        Rect rect = new Rect(0, 0, 100, 50);
        // 128 becomes -128 as a signed byte; as unsigned 8-bit audio it is the midpoint, so this
        // capture is silent.
        byte[] silent = new byte[64];
        Arrays.fill(silent, (byte) 128);
        byte[] loud = new byte[64];
        // For the loud capture, every odd byte is 255 (-1 signed) and every even byte is 0.
        for (int i = 0; i < loud.length; i += 2) {
            loud[i + 1] = (byte) 255;
        }
        LineRenderer line = new LineRenderer(paint, flash, false);
        LinesCanvas canvas = new LinesCanvas();
        // Only the first array differs between the two calls, so it alone is what makes the second
        // pass use the flash paint.
        line.render(canvas, silent, loud, rect);
        line.render(canvas, loud, loud, rect);
        assertSame(paint, canvas.paints.get(0));
        assertSame(flash, canvas.paints.get(1));

        canvas = new LinesCanvas();
        new BarGraphRenderer(4, paint, false).render(canvas, silent, loud, rect);
        new BarGraphRenderer(4, paint, true).render(canvas, silent, loud, rect);
        float[] bottom = canvas.lines.get(0);
        float[] top = canvas.lines.get(1);
        assertEquals(50f, bottom[1], 0);
        assertEquals(0f, top[1], 0);
        assertEquals(50f - bottom[3], top[3], 0.001);
    }

    /** Feeds the linked Visualizer a loud capture and draws the view. */
    private static LinesCanvas capture(VisualizerView view, Visualizer visualizer) {
        // The fake source fills waveforms with 0, 7, 14 and so on, wrapping past 127, and FFTs
        // with 40s; triggering the capture hands these to the view, and draw then runs its
        // renderer onto the recording canvas.
        assertNotNull(visualizer);
        ShadowVisualizer shadow = shadowOf(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (i * 7);
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 40);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        LinesCanvas canvas = new LinesCanvas();
        view.draw(canvas);
        return canvas;
    }

    /** Records what is drawn with drawLines. */
    static class LinesCanvas extends Canvas {
        /**
         * Each recorded call is stored as the array it was given plus its paint, in call order;
         * nothing is actually drawn.
         */
        final List<float[]> lines = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();

        @Override
        public void drawLines(float[] points, Paint paint) {
            lines.add(points);
            paints.add(paint);
        }

        /**
         * The float count of each recorded call, in order.
         */
        int[] sizes() {
            return lines.stream().mapToInt(points -> points.length).toArray();
        }
    }
}
