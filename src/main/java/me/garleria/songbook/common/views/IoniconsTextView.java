/*
 * A text view that renders its text in the Ionicons icon typeface. The shorter constructors chain
 * to the three-argument one, which sets it.
 */
package me.garleria.songbook.common.views;

import shared.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IoniconsTextView extends AppCompatTextView {
    public IoniconsTextView(Context context) {
        this(context, null);
    }

    public IoniconsTextView(Context context, AttributeSet attrs) {
        // Passing 0 as the default style attribute means no theme-level text view style is applied
        // to views built from XML.
        this(context, attrs, 0);
    }

    public IoniconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ImageLoader.getIoniconsTypeface());
    }
}
