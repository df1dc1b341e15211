package com.briledor.streetposterphotoframeseditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

// A scrolling row of the adapter's items; taps reach setOnItemClickListener
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
