/*
 * Compound row view that shows a small icon beside a label, configured from XML attributes. The
 * constructor inflates the layout into itself, binds the three child views, then reads icon_text,
 * icon_src and label_text from the styled attributes. The icon is either text or an image: the
 * text icon shows by default, and an icon_src resource switches to the image.
 */
package me.garleria.app.songbook.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garleria.app.songbook.R;

public class BulletView extends RelativeLayout {

    public TextView labelView;
    public ImageView iconView;
    public TextView titleView;

    public BulletView(Context context) {
        this(context, null);
    }

    public BulletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.view_bullet, this);

        titleView = (TextView) findViewById(R.id.icon);
        iconView = (ImageView) findViewById(R.id.icon2);
        labelView = (TextView) findViewById(R.id.label);

        // The text icon is made visible first so it is the default, and a nonzero icon_src below
        // overrides it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BulletView, 0, 0);
        setFontIconVisible(true);
        try {
            String text = typedArray.getString(R.styleable.BulletView_icon_text);
            if (text != null) {
                titleView.setText(text);
            }
            int resId = typedArray.getResourceId(R.styleable.BulletView_icon_src, 0);
            if (resId != 0) {
                iconView.setImageResource(resId);
                setFontIconVisible(false);
            }
            labelView.setText(typedArray.getString(R.styleable.BulletView_label_text));
        } finally {
            // A TypedArray must be recycled once read, and the finally block does so even if a
            // lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * Keeps exactly one of the two icon views showing, and GONE also removes the hidden one from
     * the layout.
     */
    private void setFontIconVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
        iconView.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * The int overload treats its argument as a string resource id, not as a number to print.
     */
    public void setText(int text) {
        labelView.setText(text);
    }

    public void setText(String text) {
        labelView.setText(text);
    }
}
