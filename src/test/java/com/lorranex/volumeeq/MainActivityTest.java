/*
 * Checks the main screen on first launch: MainActivity comes up with the hamburger shown and the
 * settings group hidden, the pager holds four pages in a fixed order with matching tab labels, the
 * first tab is selected, and selection follows both a tab tap and a direct pager change.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranex.volumeeq.fragments.BoostFragmentVolumeMax;
import com.lorranex.volumeeq.fragments.EqualizerFragmentVolumeMax;
import com.lorranex.volumeeq.fragments.MusicFragmentVolumeMax;
import com.lorranex.volumeeq.fragments.VolumeFragmentVolumeMax;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsFourPagesBehindTheTabs() throws Exception {
        Activity activity = launch().get();
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.findViewById(R.id.content_hamburger).isShown());
        assertFalse(activity.findViewById(R.id.rd_group).isShown());

        ViewPager pager = activity.findViewById(R.id.vp_volume);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] pages = {VolumeFragmentVolumeMax.class, BoostFragmentVolumeMax.class,
                EqualizerFragmentVolumeMax.class, MusicFragmentVolumeMax.class};
        String[] labels = {"Volume", "Boost", "Equalizer", "Music"};
        ViewGroup tabs = activity.findViewById(R.id.spaceTabLayout);
        assertEquals(4, adapter.getCount());
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(pages[i], adapter.getItem(i).getClass());
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // initialize marks the starting page, so tab 0 is selected before any paging.
        assertTrue(tabs.getChildAt(0).isSelected());

        // Tapping the fourth tab must both show its page and move the pager.
        assertTrue(showPage(activity, 3).isShown());
        assertEquals(3, pager.getCurrentItem());

        // Moving the pager directly must still update the strip through its page-change listener,
        // leaving only tab 1 selected.
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(3).isSelected());
    }
}
