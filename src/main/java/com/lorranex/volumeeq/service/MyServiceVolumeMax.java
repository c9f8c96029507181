/*
 * A started, unbound service that, when the "data_noti" preference is true, moves itself to the
 * foreground with a notification that opens MainActivity; otherwise a start does nothing. It
 * returns START_NOT_STICKY, so it is not recreated after the system kills it.
 */
package com.lorranex.volumeeq.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import com.lorranex.volumeeq.MainActivity;
import com.lorranex.volumeeq.R;
import com.lorranex.volumeeq.until.AppPrefVolumeMax;

public class MyServiceVolumeMax extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on every start command; a missing value counts as false.
        if(AppPrefVolumeMax.getPref(getBaseContext()).getBoolean("data_noti",false)){
            startForeground();
        }
        return START_NOT_STICKY;
    }

    private void startForeground() {
        Intent it = new Intent(this, MainActivity.class);
        it.setAction("NOTI");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls and
        // updates it with this intent's extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0,it, PendingIntent.FLAG_UPDATE_CURRENT);
        // The second setDefaults replaces the first, so the notification uses only the default
        // lights.
        Notification noti = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("test")
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentIntent(pIntent).build();
        // The same id is used on every call, so a repeated start updates the one notification.
        startForeground(80417, noti);
    }

}
