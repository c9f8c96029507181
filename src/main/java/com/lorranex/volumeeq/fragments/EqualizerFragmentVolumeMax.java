/*
 * Shows a five-slider equalizer bound to the shared player's audio session and keeps its on/off
 * state in the "data_eq" preference. initDatas creates the equalizer once and reads the band count
 * and level range into fields that the other methods use. updateSliders runs on every resume; it
 * applies the stored on/off state and converts each band level to a slider position from 0 to 30,
 * with 15 as flat. onProgressChanged converts a slider position back and sets the band. onClick
 * flips isEnabled, greys out or enables the sliders, and saves the new state.
 */
package com.lorranex.volumeeq.fragments;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranex.volumeeq.R;
import com.lorranex.volumeeq.until.AppPrefVolumeMax;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;

public class EqualizerFragmentVolumeMax extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    static final int MAX_SLIDERS = 5; // Must match the XML layout
    Equalizer eq = null;
    /**
     * Defaults until initDatas replaces both with the device's band level range.
     */
    int min_level = 0;
    int max_level = 100;
    SeekBar[] sliders = new SeekBar[MAX_SLIDERS];
    TextView[] slider_labels = new TextView[MAX_SLIDERS];
    /**
     * Number of bands with a slider; it stays 0 if no equalizer could be made, and every loop then
     * skips.
     */
    int num_sliders = 0;
    LinearLayout equalizerLayout;
    ImageView imageEQ;
    /**
     * Mirror of the stored "data_eq" flag: loaded by updateSliders, flipped and saved by onClick.
     */
    boolean isEnabled;
    LinearLayout layoutEQ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls(view);
        initEvents();
        initDatas();
    }

    private void initControls(View view) {
        // Slot i drives equalizer band i, whatever centre frequency that band has on the device.
        sliders[0] = (SeekBar) view.findViewById(R.id.equalizer60Hz);
        slider_labels[0] = (TextView) view.findViewById(R.id.text60Hz);
        sliders[1] = (SeekBar) view.findViewById(R.id.equalizer230Hz);
        slider_labels[1] = (TextView) view.findViewById(R.id.text230Hz);
        sliders[2] = (SeekBar) view.findViewById(R.id.equalizer910Hz);
        slider_labels[2] = (TextView) view.findViewById(R.id.text910Hz);
        sliders[3] = (SeekBar) view.findViewById(R.id.equalizer3KHz);
        slider_labels[3] = (TextView) view.findViewById(R.id.text3KHz);
        sliders[4] = (SeekBar) view.findViewById(R.id.equalizer14KHz);
        slider_labels[4] = (TextView) view.findViewById(R.id.text14KHz);
        layoutEQ = (LinearLayout) view.findViewById(R.id.layout_eq);

        equalizerLayout = (LinearLayout) view.findViewById(R.id.equalizerLinearLayout);
        imageEQ = (ImageView) view.findViewById(R.id.image_switch);
    }

    private void initEvents() {
        imageEQ.setOnClickListener(this);
    }

    private void initDatas() {
        try {
            // Priority 0 on the player's session. Made once and kept while the page's view is
            // rebuilt; onDestroy releases it. Any failure hides the whole equalizer layout and
            // leaves eq null, which updateSliders checks.
            if (eq == null) {
                eq = new Equalizer(0, MusicPlayerVolumeMax.getInstance().getMediaPlayer().getAudioSessionId());
            }
        } catch (Exception e) {
            layoutEQ.setVisibility(View.GONE);
            return;
        }
        // Turned on right after creation; the onResume that follows sets it to the stored state.
        eq.setEnabled(true);

        num_sliders = Math.min(eq.getNumberOfBands(), MAX_SLIDERS);

        // Band levels are in millibels; for a device range of -1500 to 1500, r[0] is -1500 and
        // r[1] is 1500.
        short[] r = eq.getBandLevelRange();
        min_level = r[0];
        max_level = r[1];

        // Listeners go only on sliders present both on the device and in the layout. Bands beyond
        // MAX_SLIDERS get no slider, and num_sliders counts only those with one.
        for (int i = 0; (i < num_sliders) && (i < MAX_SLIDERS); i++) {
            sliders[i].setOnSeekBarChangeListener(this);
        }
    }

    public void updateSliders() {
        // No equalizer could be created, the layout is hidden
        if (eq == null) {
            return;
        }
        // Defaults to off when nothing was saved.
        isEnabled = AppPrefVolumeMax.getPref(getContext()).getBoolean("data_eq", false);
        if (isEnabled) {
            eq.setEnabled(true);
            imageEQ.setImageResource(R.drawable.ic_switch_on);
            equalizerLayout.setBackgroundColor(Color.parseColor("#00000000"));


            // Convert the current band levels to slider levels
            for (int i = 0; i < num_sliders; i++) {
                int level = eq.getBandLevel((short) i);
                // Worked example with a range of -1500 to 1500: level 600 gives 30 * 600 / 3000 =
                // 6, so position 21, and level -1500 gives position 0. Level 0 lands on 15.
                final int pos = (30 * level / (max_level - min_level) + 15);
                sliders[i].setProgress(pos);
                sliders[i].setEnabled(true);
                // Labels count steps from the midpoint: 21 shows +6, 15 shows +0 and 9 shows - 6.
                if (pos > 15) {
                    slider_labels[i].setText("+" + (pos - 15));
                }
                if (pos == 15) {
                    slider_labels[i].setText("+0 ");
                }
                if (pos < 15) {
                    slider_labels[i].setText("- " + (15 - pos));
                }
            }

        } else {
            // When off, the sliders still show the stored band levels, only greyed out.
            eq.setEnabled(false);
            imageEQ.setImageResource(R.drawable.ic_switch_off);
            equalizerLayout.setBackgroundColor(Color.parseColor("#353B4A"));

            for (int i = 0; i < num_sliders; i++) {
                int level = eq.getBandLevel((short) i);
                final int pos = (30 * level / (max_level - min_level) + 15);
                // A setProgress that changes the value also calls onProgressChanged on these
                // sliders, which writes the converted level back to the band.
                sliders[i].setProgress(pos);
                sliders[i].setEnabled(false);
                if (pos > 15) {
                    slider_labels[i].setText("+ " + (pos - 15));
                }
                if (pos == 15) {
                    slider_labels[i].setText("+0");
                }
                if (pos < 15) {
                    slider_labels[i].setText("- " + (15 - pos));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSliders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the equalizer created in initDatas when the fragment itself is destroyed, not when
        // only its view is rebuilt.
        if (eq != null) {
            eq.release();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Inverse of updateSliders: with a range of -1500 to 1500, progress 21 gives -1500 + 3000
        // * 21 / 30 = 600. Integer division drops any remainder before the short cast.
        int new_level = min_level + (max_level - min_level) * progress / 30;
        for (int i = 0; i < num_sliders; i++) {
            // The slider is found by reference; a slider outside the first num_sliders changes
            // nothing.
            if (sliders[i] == seekBar) {
                eq.setBandLevel((short) i, (short) new_level);
                if (progress > 15) {
                    slider_labels[i].setText("+" + (progress - 15));
                }
                if (progress == 15) {
                    slider_labels[i].setText("+0");
                }
                if (progress < 15) {
                    slider_labels[i].setText("- " + (15 - progress));
                }
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Uses the state loaded by the last updateSliders; slider values stay as they are, and
        // only their enabled state and the switch change.
        if (isEnabled) {
            eq.setEnabled(false);
            imageEQ.setImageResource(R.drawable.ic_switch_off);
            equalizerLayout.setBackgroundColor(Color.parseColor("#353B4A"));
            for (int i = 0; i < num_sliders; i++) {
                sliders[i].setEnabled(false);
            }


        } else {
            eq.setEnabled(true);
            imageEQ.setImageResource(R.drawable.ic_switch_on);
            equalizerLayout.setBackgroundColor(Color.parseColor("#00000000"));

            for (int i = 0; i < num_sliders; i++) {
                sliders[i].setEnabled(true);
            }
        }
        isEnabled = !isEnabled;
        // Saved so that the next updateSliders, on resume, restores the same state.
        AppPrefVolumeMax.getPref(getContext()).putBoolean("data_eq", isEnabled);
    }
}
