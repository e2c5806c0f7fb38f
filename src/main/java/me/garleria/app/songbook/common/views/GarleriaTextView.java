/*
 * Text view whose constructors all end in the three-argument one, which replaces the typeface with
 * ImageLoader.getGarleriaTypeface().
 */
package me.garleria.app.songbook.common.views;

import shared.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GarleriaTextView extends AppCompatTextView {

    public GarleriaTextView(Context context) {
        this(context, null);
    }

    public GarleriaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Setting the typeface after super overrides any font the XML attributes or style applied.
     */
    public GarleriaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Apply the app-wide default typeface
        setTypeface(ImageLoader.getGarleriaTypeface());
    }
}
