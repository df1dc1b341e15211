/*
 * Backs an adapter view of color swatches: setColors copies a list of color strings and triggers a
 * refresh, getCount, getItem and getColor read that copy by position, and getView inflates or
 * reuses a row, caches its ImageView in a ViewHolder tag and paints it with the parsed color.
 */
package com.briledor.streetposterphotoframeseditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<String> colors = new ArrayList<String>();


    public ColorAdapter(Activity context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getColor(int i){
        return colors.get(i);
    }

    public void setColors(ArrayList<String> clrs){
        try {
            colors.clear();
            // Copying means later edits to the caller's list don't show until setColors runs
            // again; a null argument throws after clear, leaving the adapter empty but still
            // notified.
            colors.addAll(clrs);
        }catch (Exception e){
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A reused row already carries its ViewHolder as its tag, so the lookup runs only once per
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_item_color, null);
            holder = new ViewHolder();
            holder.swatch = (ImageView)convertView.findViewById(R.id.color_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // A string Color.parseColor rejects is swallowed, so a reused row keeps its previous
            // color.
            holder.swatch.setBackgroundColor(Color.parseColor(colors.get(position)));
        }catch (Exception e){
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView swatch;
    }


}
