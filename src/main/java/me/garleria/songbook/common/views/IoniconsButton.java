/*
 * A button whose text renders in the Ionicons icon typeface. Each constructor calls the matching
 * superclass constructor directly, so each must set the typeface itself.
 */
package me.garleria.songbook.common.views;

import shared.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IoniconsButton extends Button {
    public IoniconsButton(Context context) {
        super(context);
        setTypeface(ImageLoader.getIoniconsTypeface());
    }

    public IoniconsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ImageLoader.getIoniconsTypeface());
    }

    public IoniconsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ImageLoader.getIoniconsTypeface());
    }
}
