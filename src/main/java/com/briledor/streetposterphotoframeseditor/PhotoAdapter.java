/*
 * Shows saved photo files in a RecyclerView, loading each path with Glide. A tap on a photo goes
 * to the click listener with the row's current position. A tap on its delete icon removes the path
 * from the list, deletes the file, animates the row away and tells the delete listener. The list
 * is held by reference, so the caller sees the same removals.
 */
package com.briledor.streetposterphotoframeseditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    /**
     * Called after each delete, once the list and the view have been updated.
     */
    public interface DeleteListener {
        void onDelete();
    }

    private Context context;
    private ArrayList<String> paths;
    private DeleteListener deleteListener;
    private OnItemClickListener clickListener;

    public PhotoAdapter(Context context, ArrayList<String> paths, DeleteListener deleteListener, OnItemClickListener clickListener) {
        this.context = context;
        this.paths = paths;
        this.deleteListener = deleteListener;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.photo);
        // Listeners are set again on each bind and read the holder's position at tap time, because
        // the bound position goes stale after rows above it are removed.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // A second tap while the item is being removed finds no position
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The path is removed first, so getItemCount already gives the smaller size when
                // notifyItemRemoved runs.
                new File(paths.remove(position)).delete();
                notifyItemRemoved(position);
                deleteListener.onDelete();
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Holds the photo and delete icon views of item_photo so that binds skip the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo_image);
            delete = (ImageView) itemView.findViewById(R.id.photo_delete);
        }
    }
}
