/*
 * Feeds a list view with font asset paths, each row showing its own text in that font.
 * setFontNames copies the given names in and refreshes the view. getView reuses a recycled row
 * when one is passed and builds the typeface from the app's assets on every bind, so each name
 * must be a path under assets.
 */
package com.briledor.streetposterphotoframeseditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<String> fontNames = new ArrayList<String>();


    public FontAdapter(Activity context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getFontName(int i){
        return fontNames.get(i);
    }

    public void setFontNames(ArrayList<String> names){
        // The names are copied, so later changes to the caller's list don't show until this is
        // called again.
        fontNames.clear();
        fontNames.addAll(names);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getFontName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, and the layout's root must be a TextView because it is
            // cast below.
            convertView = inflater.inflate(R.layout.row_item_font, null);
        }
        ((TextView) convertView).setTypeface(Typeface.createFromAsset(context.getAssets(), getFontName(position)));
        return convertView;
    }
}
