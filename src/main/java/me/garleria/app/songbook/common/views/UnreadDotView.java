/*
 * Red badge that shows an unread count as bold white centered text on a dot drawable, and starts
 * hidden with a count of zero.
 */
package me.garleria.app.songbook.common.views;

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

    public UnreadDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundResource(R.drawable.shape_drawable_red_dot);
        setTextSize(9);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setNumber(0);
    }

    /**
     * Counts above 99 are capped, so 150 shows "99". Zero hides the badge. A negative number keeps
     * it visible with no text, so -1 gives an empty dot.
     */
    public void setNumber(int number) {
        if (number < 0) {
            setText("");
        } else {
            setText(String.valueOf(Math.min(99, number)));
        }
        setVisibility(number == 0 ? GONE : VISIBLE);
    }
}
