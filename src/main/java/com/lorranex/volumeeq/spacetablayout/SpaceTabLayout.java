/*
 * Tab strip that drives a ViewPager. initialize gives the pager an adapter over the fragment list,
 * builds one equal-width label per fragment from the tab_titles array, and wires both directions:
 * a tap moves the pager, and a page change repaints the strip through select. Until initialize
 * runs the strip has no tabs.
 */
package com.lorranex.volumeeq.spacetablayout;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranex.volumeeq.R;

import java.util.List;

/**
 * Tab bar under the pager: one labelled tab per page. A tap shows its page while the bar is
 * enabled, and paging marks the page's tab.
 */
public class SpaceTabLayout extends LinearLayout {

    /**
     * Background of the selected tab; the others are transparent.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#388AFC");

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#353B4A"));
    }

    /**
     * savedInstanceState is not read; tab_titles must have at least as many entries as there are
     * fragments.
     */
    public void initialize(final ViewPager viewPager, FragmentManager fragmentManager, final List<Fragment> fragments, Bundle savedInstanceState) {
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        String[] titles = getResources().getStringArray(R.array.tab_titles);
        // Clears earlier tabs so a second call does not add a second set.
        removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener fires only on later changes, so the starting page is marked here.
        select(viewPager.getCurrentItem());
    }

    /**
     * Exactly the child at position ends up selected and coloured; an out-of-range position clears
     * them all.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setBackgroundColor(i == position ? COLOR_SELECTED : Color.TRANSPARENT);
        }
    }
}
