/*
 * A compound view that shows an icon glyph beside a label, both as text. The constructor inflates
 * the button layout and fills both views from the BulletView styleable attributes; setText changes
 * the label afterwards.
 */
package me.garleria.songbook.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garleria.app.songbook.R;

public class IconButtonView extends RelativeLayout {
    public TextView iconView;
    public TextView textView;

    public IconButtonView(Context context) {
        this(context, null);
    }

    public IconButtonView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public IconButtonView(Context context, AttributeSet attributes, int theme) {
        super(context, attributes, theme);

        inflate(getContext(), R.layout.view_icon_button, this);

        iconView = findViewById(R.id.button_icon);
        textView = findViewById(R.id.button_text);

        // Reads the BulletView attributes, so the same XML attributes work on both views; the
        // image-icon attribute at index 1 is ignored because this view has only a text icon.
        TypedArray style = context.getTheme().obtainStyledAttributes(attributes, R.styleable.BulletView, 0, 0);
        try {
            // Attribute indices: 0 = font icon, 2 = text.
            String fontIcon = style.getString(0);
            if (fontIcon != null) {
                iconView.setText(fontIcon);
            }
            // A missing text attribute yields null, which leaves the label empty.
            textView.setText(style.getString(2));
        } finally {
            style.recycle();
        }
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
