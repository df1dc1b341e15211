/*
 * Lists the more-apps services as rows, each with a name and an icon that Glide loads from a URL.
 * The adapter reads the caller's list without copying it, so the caller must notify the adapter
 * after changing that list. A tap on a row gives the click listener the row's current position,
 * which the caller can use to index its own list.
 */
package com.briledor.streetposterphotoframeseditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ServiceItem> services;
    private OnItemClickListener clickListener;

    public ServiceAdapter(Context context, ArrayList<ServiceItem> services, OnItemClickListener clickListener) {
        this.context = context;
        this.services = services;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the name and icon are shown; the link is left for the click handler to use.
        ServiceItem service = services.get(position);
        holder.name.setText(service.getName());
        Glide.with(context).load(service.getIconUrl()).into(holder.icon);
        // The whole row takes the tap. The position is read at tap time and can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Caches the icon and name views of item_service.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.service_icon);
            name = (TextView) itemView.findViewById(R.id.service_name);
        }
    }
}
