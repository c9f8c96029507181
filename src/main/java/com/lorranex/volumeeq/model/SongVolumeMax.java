/*
 * Holds one row of the audio library as read by the song manager: its title, duration in
 * milliseconds, the DATA path the music player opens, and the artist. All of these are set in the
 * constructor, with no setters.
 */
package com.lorranex.volumeeq.model;

public class SongVolumeMax {
    private String title;
    private long duration;
    private String data;
    private String singer;

    public SongVolumeMax(String title, long duration, String data, String singer) {
        this.title = title;
        this.duration = duration;
        this.data = data;
        this.singer = singer;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getData() {
        return data;
    }

    public String getSinger() {
        return singer;
    }
}
