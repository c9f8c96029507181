/*
 * Test content provider standing in for the media store. A test registers it, adds songs with add,
 * and every query returns those songs as title, artist, duration and data rows, in insertion order
 * unless sorted by title. Each added path is also registered with ShadowMediaPlayer so a player
 * can open it.
 */
package com.lorranex.volumeeq;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's media store as the song list reads it: audio rows with their DATA paths, sorted by
 * title when asked. Each song's path is playable for its duration.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<Object[]> songs = new ArrayList<>();

    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Returns this so calls chain; the same title twice adds two rows sharing one path.
     */
    public MediaStoreProvider add(String title, String singer, long duration) {
        String path = "/sdcard/Music/" + title + ".mp3";
        songs.add(new Object[]{title, singer, duration, path});
        // The duration is narrowed to int milliseconds; 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns are fixed and match the order of each row array; uri, projection and selection
        // are ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA});
        // Sorting a copy leaves the insertion order of songs untouched.
        List<Object[]> rows = new ArrayList<>(songs);
        // Only this exact sort string sorts; String order is case-sensitive, so "Zed" comes before
        // "abba".
        if ((MediaStore.Audio.Media.TITLE + " ASC").equals(sortOrder)) {
            rows.sort(Comparator.comparing(row -> (String) row[0]));
        }
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
