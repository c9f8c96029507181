/*
 * Reads the device's external audio library from MediaStore, sorted by title ascending, into song
 * objects plus a list of their titles in the same order. The query runs once, when the singleton
 * is first built through getInstance, and later calls return the stored lists. When there is no
 * cursor or no row, the song list is null and the title list is empty.
 */
package com.lorranex.volumeeq.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorranex.volumeeq.App;
import com.lorranex.volumeeq.model.SongVolumeMax;

import java.util.ArrayList;

public class SongManagerVolumeMax {

    private static SongManagerVolumeMax instance;
    private ArrayList<String> nameList;

    /**
     * The first call builds the instance, and so runs the media query on the calling thread.
     */
    public static  SongManagerVolumeMax getInstance(){
        if(instance == null){
            instance = new SongManagerVolumeMax();
        }
        return instance;
    }
    /**
     * Runs while the instance is built, so the first getInstance does the media query. nameList is
     * filled inside getSongs, so an initializer for it placed after this line would replace the
     * filled list.
     */
    private ArrayList<SongVolumeMax> arrayList = getSongs();

    /**
     * Entry i here is the title of element i of getArrayList. The list is empty, not null, when
     * nothing was found.
     */
    public ArrayList<String> getNameList() {
        return nameList;
    }

    private ArrayList<SongVolumeMax> getSongs(){
        ArrayList<SongVolumeMax> arrayList = new ArrayList<>();
        nameList = new ArrayList<>();
        ContentResolver cr = App.getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        // A null projection returns all columns, and a null selection returns all rows of the
        // audio table.
        Cursor cur = cr.query(uri, null,null,null, sortOrder);
        if(cur == null || cur.getCount() == 0){
            arrayList = null;
            if(cur != null){
                cur.close();
            }
        }else {
            cur.moveToFirst();
            int column_index_name = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int column_index_duration = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
            // The DATA column's value becomes the song's data, which the music player passes to
            // setDataSource.
            int column_index_data = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            int column_index_singer = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            while(!cur.isAfterLast()) {
                String name = cur.getString(column_index_name);
                long duration = cur.getLong(column_index_duration);
                String data = cur.getString(column_index_data);
                String singer = cur.getString(column_index_singer);
                arrayList.add(new SongVolumeMax(name,duration,data,singer));
                nameList.add(name);
                cur.moveToNext();
            }
            cur.close();
        }

        return arrayList;
    }

    /**
     * Returns the stored list itself, built once; it is null when the library was empty.
     */
    public ArrayList<SongVolumeMax> getArrayList() {
        return arrayList;
    }
}
