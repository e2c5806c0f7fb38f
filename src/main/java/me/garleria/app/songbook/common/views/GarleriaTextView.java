package me.garleria.app.songbook.common.views;

import _7d03770c.AppCompatTextViewBase;
import _7d03770c.Typefaces;

import android.content.Context;
import android.util.AttributeSet;

public class GarleriaTextView extends AppCompatTextViewBase {

    public GarleriaTextView(Context context) {
        this(context, null);
    }

    public GarleriaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the default typeface is applied however the view is
     * created.
     */
    public GarleriaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Apply the app-wide default typeface
        setTypeface(Typefaces.getDefault());
    }
}
