/*
 * Checks the equalizer page, index 2 of the main screen, against its Equalizer effect read from
 * the fragment's eq field. The tests cover the on/off switch and its saved state, the
 * slider-to-level mapping in both directions, the page hiding when the effect answers nothing, one
 * effect living for the screen's lifetime, and a device reporting more bands than there are
 * sliders.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranex.volumeeq.until.AppPrefVolumeMax;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EqualizerTest extends AppTest {

    @Test
    public void switchTogglesTheEqualizerAndIsRestored() throws Exception {
        Activity activity = launch().get();
        View page = showPage(activity, 2);
        Equalizer eq = field(fragmentOf(activity, 2), "eq");
        ImageView image = page.findViewById(R.id.image_switch);
        assertSwitch(page, eq, false);

        image.performClick();
        assertSwitch(page, eq, true);
        // The switch state is saved under "data_eq", which a new launch reads back.
        assertTrue(AppPrefVolumeMax.getPref(activity).getBoolean("data_eq", false));

        // A second activity in the same process must come up already switched on.
        Activity again = launch().get();
        View restored = showPage(again, 2);
        assertSwitch(restored, field(fragmentOf(again, 2), "eq"), true);

        // The first activity's page still toggles, and turning it off clears the saved flag.
        image.performClick();
        assertSwitch(page, eq, false);
        assertFalse(AppPrefVolumeMax.getPref(activity).getBoolean("data_eq", true));
    }

    @Test
    public void slidersAndBandLevelsMapBothWays() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        View page = showPage(controller.get(), 2);
        Equalizer eq = field(fragmentOf(controller.get(), 2), "eq");
        page.findViewById(R.id.image_switch).performClick();
        SeekBar slider = page.findViewById(R.id.equalizer60Hz);
        TextView label = page.findViewById(R.id.text60Hz);

        // Each step is 100 mB about a centre of 15: position 21 gives +600 and 6 gives -900; the
        // label shows whole dB, with "- " before negatives.
        int[] positions = {21, 15, 6};
        int[] levels = {600, 0, -900};
        String[] labels = {"+6", "+0", "- 9"};
        for (int i = 0; i < positions.length; i++) {
            slider.setProgress(positions[i]);
            assertEquals(levels[i], eq.getBandLevel((short) 0));
            assertEquals(labels[i], label.getText().toString());
        }

        // Going the other way, 1200 mB maps to 15 + 12 = 27 and -600 to 15 - 6 = 9.
        eq.setBandLevel((short) 3, (short) 1200);
        eq.setBandLevel((short) 4, (short) -600);
        // Pausing and resuming makes the page read the band levels back into its sliders and
        // labels.
        controller.pause().resume();
        assertEquals(27, ((SeekBar) page.findViewById(R.id.equalizer3KHz)).getProgress());
        assertEquals("+12", ((TextView) page.findViewById(R.id.text3KHz)).getText().toString());
        assertEquals(9, ((SeekBar) page.findViewById(R.id.equalizer14KHz)).getProgress());
        assertEquals("- 6", ((TextView) page.findViewById(R.id.text14KHz)).getText().toString());
    }

    /**
     * With the broken shadow no parameter can be read, and the page's equalizer layout must be
     * gone.
     */
    @Test
    @Config(shadows = BrokenEqualizer.class)
    public void noEqualizerHidesThePage() throws Exception {
        View page = showPage(launch().get(), 2);
        assertEquals(View.GONE, page.findViewById(R.id.layout_eq).getVisibility());
    }

    /**
     * Leaving and returning to the page keeps the same effect object; destroying the activity
     * releases it, after which reading it throws.
     */
    @Test
    public void oneEffectServesThePageUntilTheScreenCloses() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        showPage(controller.get(), 2);
        Equalizer eq = field(fragmentOf(controller.get(), 2), "eq");
        showPage(controller.get(), 0);
        showPage(controller.get(), 2);
        assertSame(eq, field(fragmentOf(controller.get(), 2), "eq"));
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, eq::getEnabled);
    }

    /**
     * A sixth band has no slider, yet the fifth slider must still come on with the switch.
     */
    @Test
    @Config(shadows = SixBandEqualizer.class)
    public void bandsBeyondTheFiveSlidersAreLeftOut() throws Exception {
        View page = showPage(launch().get(), 2);
        page.findViewById(R.id.image_switch).performClick();
        assertTrue(page.findViewById(R.id.equalizer14KHz).isEnabled());
    }

    /**
     * Off means the effect is disabled, the switch shows its off image, the slider area gets the
     * #353B4A background and all five sliders are disabled; on is the reverse with a transparent
     * background.
     */
    private static void assertSwitch(View page, Equalizer eq, boolean on) {
        ImageView image = page.findViewById(R.id.image_switch);
        assertEquals(on, eq.getEnabled());
        assertEquals(on ? R.drawable.ic_switch_on : R.drawable.ic_switch_off,
                shadowOf(image.getDrawable()).getCreatedFromResId());
        ColorDrawable background = (ColorDrawable) page.findViewById(R.id.equalizerLinearLayout).getBackground();
        assertEquals(on ? Color.TRANSPARENT : Color.parseColor("#353B4A"), background.getColor());
        for (int id : new int[]{R.id.equalizer60Hz, R.id.equalizer230Hz, R.id.equalizer910Hz, R.id.equalizer3KHz, R.id.equalizer14KHz}) {
            assertEquals(on, page.findViewById(id).isEnabled());
        }
    }

    /** A device whose equalizer has six bands. */
    @Implements(Equalizer.class)
    public static class SixBandEqualizer extends DeviceEqualizerShadow {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_NUM_BANDS) {
                return Optional.of(shorts((short) 6));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    /** An effect engine that answers nothing, as on a device without an equalizer. */
    @Implements(Equalizer.class)
    public static class BrokenEqualizer extends DeviceEqualizerShadow {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return Optional.empty();
        }
    }
}
