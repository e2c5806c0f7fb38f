/*
 * A text view that sets FontProvider's icon typeface in its three-argument constructor, which the
 * other two constructors also reach, so views inflated from XML get it too.
 */
package me.garleria.app.songbook.common.views;

import support.FontProvider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IoniconsTextView extends AppCompatTextView {
    public IoniconsTextView(Context context) {
        this(context, null);
    }

    public IoniconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IoniconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setTypeface(FontProvider.getIconTypeface());
    }
}
