/*
 * A small badge built on TextView: a circle background with centered bold white text. setNumber
 * drives both its text and its visibility, and the constructor calls it with 0, so each new badge
 * starts hidden.
 */
package me.garleria.songbook.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import me.garleria.app.songbook.R;

public class UnreadDotView extends TextView {
    public UnreadDotView(Context context) {
        this(context, null);
    }

    public UnreadDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.circle);
        setTextSize(9);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setNumber(0);
    }

    /**
     * Positive counts are capped at 99, so 150 shows "99" and 7 shows "7". Zero hides the view as
     * GONE, which frees its layout space. A negative number such as -3 keeps the view visible with
     * the circle but no text.
     */
    public void setNumber(int number) {
        setText(number < 0 ? "" : String.valueOf(Math.min(99, number)));
        setVisibility(number == 0 ? GONE : VISIBLE);
    }
}
