/*
 * Formats a duration in milliseconds as "mm:ss", or "hh:mm:ss" beyond an hour, padding each part
 * to two digits and dropping partial seconds.
 */
package com.lorranex.volumeeq.until;

public class ConvertVolumeMax {
    public static String convertTime(long millis) {
        String time = "";
        long sec = millis / 1000;
        // This tests for strictly more than an hour: 3600000 ms gives "60:00", while 3601000 ms
        // gives "01:00:01".
        if (sec > 3600) {
            int hour = (int) sec / 3600;
            if (hour > 9) {
                time += hour + ":";
            } else {
                time += "0" + hour + ":";
            }

            sec = sec % 3600;

        }
        int min = (int) sec / 60;
        if (min > 9) {
            time += min + ":";
        } else {
            time += "0" + min + ":";
        }
        sec = (int) sec % 60;
        if (sec > 9) {
            time += sec;
        } else {
            time += "0" + sec;
        }
        return time;
    }
}
