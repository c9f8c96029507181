/*
 * Launches the main activity and dumps its state to standard output: the activity and application
 * class names, the toolbar's view tree, the tab labels with the selected one bracketed, the
 * current page's view tree and whether the settings menu is shown. It asserts nothing, so it
 * passes whenever the launch succeeds.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows. Run it
 * with the README's start command; the test suite leaves it out.
 */
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getApplication().getClass().getSimpleName() + ")");
        print(activity.findViewById(R.id.toolbar), "");
        ViewGroup tabs = activity.findViewById(R.id.spaceTabLayout);
        StringBuilder labels = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // The selected tab prints as " [Volume]", the others without brackets.
            labels.append(tab.isSelected() ? " [" + tab.getText() + "]" : " " + tab.getText());
        }
        System.out.println(labels);
        ViewPager pager = activity.findViewById(R.id.vp_volume);
        print(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), "");
        System.out.println("settings menu: " + (activity.findViewById(R.id.rd_group).isShown() ? "open" : "closed"));
    }

    /** One line per shown view: its type, id and text. */
    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with an id print it by entry name, such as "#toolbar".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
