/*
 * Checks the side menu and its stored choices, the notification service, the privacy link and the
 * back-press flow of the launched activity. The menu opens and closes through the guillotine
 * animation, so each click is followed by a second of main-looper time to let it end. Settings go
 * through AppPrefVolumeMax, and values written before launch() are what the app reads on start.
 * Robolectric only records started services, so the service test builds MyServiceVolumeMax by hand
 * from the intent the app sent.
 */
package com.lorranex.volumeeq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.lorranex.volumeeq.service.MyServiceVolumeMax;
import com.lorranex.volumeeq.until.AppPrefVolumeMax;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void menuDisablesThePagesAndStoresTheChoices() throws Exception {
        Activity activity = launch().get();
        ViewPager pager = activity.findViewById(R.id.vp_volume);
        ViewGroup tabs = activity.findViewById(R.id.spaceTabLayout);
        activity.findViewById(R.id.content_hamburger).performClick();
        // The stub animation takes 625 ms plus any start delay, so one second lets it end and fire
        // the listener.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.rd_group).isShown());
        // While the menu is open, the pager and the tab bar are disabled, so clicking the third
        // tab must leave the pager on page 0.
        assertFalse(pager.isEnabled());
        assertFalse(tabs.isEnabled());
        tabs.getChildAt(2).performClick();
        assertEquals(0, pager.getCurrentItem());

        ((RadioButton) activity.findViewById(R.id.rd_circlebar)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switches)).setChecked(true);
        // Checking the circle-bar button must store 3 under data_renderer, and the switch must
        // store data_noti, at once, with no further step.
        AppPrefVolumeMax pref = AppPrefVolumeMax.getPref(activity);
        assertEquals(3, pref.getInt("data_renderer", 0));
        assertTrue(pref.getBoolean("data_noti", false));

        // Closing must re-enable the pager and the tabs once the close animation has ended.
        activity.findViewById(R.id.guillotine_hamburger).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.findViewById(R.id.rd_group).isShown());
        assertTrue(pager.isEnabled());
        assertTrue(tabs.isEnabled());

        // A fresh launch must read the stored choices back into the radio button and the switch.
        Activity again = launch().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rd_circlebar)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switches)).isChecked());
    }

    @Test
    public void playingRunsTheServiceWithItsNotificationWhenSwitchedOn() throws Exception {
        MediaStoreProvider.register().add("Alpha", "Al", 90000);
        Application app = RuntimeEnvironment.getApplication();
        AppPrefVolumeMax.getPref(app).putBoolean("data_noti", true);
        View play = showPage(launch().get(), 3).findViewById(R.id.image_play);
        // Starting playback must start MyServiceVolumeMax; the intent is recorded but the service
        // is not run, so it is built from that intent below.
        play.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyServiceVolumeMax.class.getName(), started.getComponent().getClassName());

        MyServiceVolumeMax service = Robolectric.buildService(MyServiceVolumeMax.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Tapping the notification sends the "NOTI" action back to MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("NOTI", tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The service reads data_noti on each start, so with it off a new instance posts no
        // foreground notification.
        AppPrefVolumeMax.getPref(app).putBoolean("data_noti", false);
        service = Robolectric.buildService(MyServiceVolumeMax.class, started).create().startCommand(0, 2).get();
        assertNull(shadowOf(service).getLastForegroundNotification());

        // The second click pauses playback, which must stop the service.
        play.performClick();
        assertEquals(MyServiceVolumeMax.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensThePolicyInABrowser() throws Exception {
        Activity activity = launch().get();
        // The privacy text opens its policy page with a plain ACTION_VIEW intent, left for a
        // browser to handle.
        activity.findViewById(R.id.txt_pp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://policy.example/home"), intent.getData());
    }

    @Test
    public void backAsksForARatingUntilTheAppIsRated() throws Exception {
        Activity activity = launch().get();
        // The first back press only shows a toast; the second shows the rating dialog instead of
        // finishing.
        activity.onBackPressed();
        assertEquals("Double click to quit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ((RatingBar) shadowOf(dialog).getView()).setRating(5);
        // Once a five-star rating has been sent, a single back press finishes, with no toast or
        // dialog first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
