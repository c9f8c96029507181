/*
 * Shadows Equalizer so that parameter reads without a set value return device-like answers for the
 * level range and band levels, deferring every other parameter to Robolectric's shadow.
 */
package com.lorranex.volumeeq;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Robolectric's Equalizer answers a level range of {0, 0} and no band level before one is set; a
 * device answers -1500..1500 mB and flat bands.
 */
@Implements(Equalizer.class)
public class DeviceEqualizerShadow extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // The parameter id is the buffer's first int in native order; reading through a duplicate
        // leaves the caller's buffer position and order alone.
        switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(shorts((short) -1500, (short) 1500));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(shorts((short) 0));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    static ByteBuffer shorts(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (short value : values) {
            buffer.putShort(value);
        }
        // Rewinding puts the position back at 0 so the reader sees every value.
        buffer.rewind();
        return buffer;
    }
}
