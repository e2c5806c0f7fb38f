/*
 * A text view that applies the typeface from AppUtils.getTypeface when it is created from a
 * layout.
 */
package me.garleria.app.songbook.webview;

import common.AppUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Garleria2TextView extends AppCompatTextView {
    public Garleria2TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Garleria2TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super, so it replaces any typeface that the XML attributes set.
        this.setTypeface(AppUtils.getTypeface());
    }
}
