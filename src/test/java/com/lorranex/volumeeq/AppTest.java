/*
 * Base for the Robolectric tests. Before each test freshProcess nulls the app's singletons; a test
 * then calls launch to bring up the launcher activity, showPage to move the main screen's pager
 * through its tab strip, and fragmentOf or field to reach state the screen does not show. Each
 * launch builds a new activity over the same process state.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorranex.volumeeq.manager.SongManagerVolumeMax;
import com.lorranex.volumeeq.until.AppPrefVolumeMax;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do: the manifest's launcher entry, in a fresh process each test
 * (the app's singletons are dropped, as a new process would have none).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() throws Exception {
        MusicPlayerVolumeMax.instance = null;
        // These singletons keep instance private, so it is cleared by reflection;
        // MusicPlayerVolumeMax's field is reachable directly.
        for (Class<?> singleton : new Class<?>[]{SongManagerVolumeMax.class, AppPrefVolumeMax.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Resolves the MAIN/LAUNCHER activity from the manifest and brings it to resumed. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first matching entry is used; with none declared, get(0) fails the test.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, launcher.activityInfo.name);
        // setup takes the activity through create, start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
                .setup();
        // Runs work the activity posted to the main looper while starting.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Shows page index of the main screen by tapping its tab, and returns that page's view. */
    public static View showPage(Activity activity, int index) {
        ViewGroup tabs = activity.findViewById(R.id.spaceTabLayout);
        // The tap goes through the tab's click listener, so a disabled strip leaves the page
        // unchanged.
        tabs.getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
        return fragmentOf(activity, index).getView();
    }

    /** The fragment behind page index of the main screen. */
    public static Fragment fragmentOf(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vp_volume);
        // The adapter hands back the same fragment instance that the pager shows.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** A private field of the app's code, for what a test can't see from the screen. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // Looks only at the runtime class itself; fields declared in a superclass are not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
