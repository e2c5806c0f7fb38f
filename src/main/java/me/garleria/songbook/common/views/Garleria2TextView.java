/*
 * A text view that sets one shared typeface, from ImageLoader.getGarleria2Typeface(), on every
 * instance. The one- and two-argument constructors pass through to the three-argument one, so each
 * path gets it.
 */
package me.garleria.songbook.common.views;

import shared.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that always uses ImageLoader.getGarleria2Typeface().
 */
public class Garleria2TextView extends AppCompatTextView {
    public Garleria2TextView(Context context) {
        this(context, null);
    }

    public Garleria2TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Garleria2TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Setting the typeface after super means it replaces any typeface that the XML attributes
        // or style applied during construction.
        super(context, attrs, defStyleAttr);
        setTypeface(ImageLoader.getGarleria2Typeface());
    }
}
