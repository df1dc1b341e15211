/*
 * A text view that applies a typeface loaded from a bundled asset font in all three constructors,
 * so views built in code or inflated from XML share the same lettering.
 */
package com.briledor.streetposterphotoframeseditor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SimpleFontTextview extends android.support.v7.widget.AppCompatTextView {





    /**
     * Field initializers run after the superclass constructor returns but before the rest of each
     * constructor body, so font is already loaded when setTypeface runs; every new view loads the
     * asset file again.
     */
    Typeface font = Typeface.createFromAsset(getResources().getAssets(), "Scream Real.ttf");

    public SimpleFontTextview(Context context) {
        super(context);
        setTypeface(font);
    }

    public SimpleFontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(font);
    }

    public SimpleFontTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(font);
    }
}
