/*
 * Binds song rows and their letter headers for a sticky-header RecyclerView. The row count and
 * title text come from names, which addAll fills, while the singer comes from songs at the same
 * position, so both lists must be in the same order. A row tap reports its position to the
 * listener set with setOnClickItem.
 */
package com.lorranex.volumeeq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranex.volumeeq.R;
import com.lorranex.volumeeq.model.SongVolumeMax;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * Song rows (title and singer) with one sticky header per first letter of the title.
 */
public class MusicAdapterVolumeMax extends RecyclerView.Adapter<MusicAdapterVolumeMax.ViewHolder>
        implements StickyRecyclerHeadersAdapter<MusicAdapterVolumeMax.ViewHolder> {

    private final Context context;
    private final ArrayList<SongVolumeMax> songs;
    private final ArrayList<String> names = new ArrayList<>();
    private OnClickItem onClickItem;

    public MusicAdapterVolumeMax(Context context, ArrayList<SongVolumeMax> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Appends to what is already there, duplicates included, and redraws every row; names starts
     * empty, so nothing shows until this is called.
     */
    public void addAll(ArrayList<String> names) {
        this.names.addAll(names);
        notifyDataSetChanged();
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtName.setText(names.get(position));
        holder.txtSinger.setText(songs.get(position).getSinger());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItem != null) {
                    // position is the one captured when the row was bound.
                    onClickItem.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same id share one header: "abba" and "Avril" both give 'A'
        // (65). Each name needs at least one character, since charAt(0) is read.
        return Character.toUpperCase(names.get(position).charAt(0));
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_header, parent, false));
    }

    /**
     * Turns the id back into its letter, so 65 shows "A"; the cast needs the header layout's root
     * to be a TextView.
     */
    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf((char) getHeaderId(position)));
    }

    /**
     * Serves rows and headers alike; header binding uses only itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtSinger;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtSinger = (TextView) itemView.findViewById(R.id.txt_singer);
        }
    }

    public interface OnClickItem {
        void onClick(int position);
    }
}
