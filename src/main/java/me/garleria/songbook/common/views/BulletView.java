/*
 * A compound view that shows a bullet icon next to a line of text. The constructor inflates a
 * layout, finds its three child views, then reads styled XML attributes to choose between a
 * font-glyph icon and an image icon and to set the text. Exactly one of the two icon views is
 * visible at a time.
 */
package me.garleria.songbook.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garleria.app.songbook.R;

public class BulletView extends RelativeLayout {
    public TextView fontIconView;
    public ImageView imageIconView;
    public TextView textView;

    public BulletView(Context context) {
        this(context, null);
    }

    public BulletView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public BulletView(Context context, AttributeSet attributes, int theme) {
        super(context, attributes, theme);

        inflate(getContext(), R.layout.view_bullet, this);

        fontIconView = findViewById(R.id.bullet_fontIcon);
        imageIconView = findViewById(R.id.bullet_imageIcon);
        textView = findViewById(R.id.bullet_text);

        TypedArray style = context.getTheme().obtainStyledAttributes(attributes, R.styleable.BulletView, 0, 0);
        // The font icon is shown by default, so a view with no image attribute always displays the
        // glyph view, even when it is empty.
        setFontIconVisible(true);
        try {
            // Attribute indices: 0 = font icon, 1 = image icon, 2 = text.
            String fontIcon = style.getString(0);
            if (fontIcon != null) {
                fontIconView.setText(fontIcon);
            }
            int imageIcon = style.getResourceId(1, 0);
            // A resource ID of 0 means no image was given; any real image wins over the font icon
            // and hides it.
            if (imageIcon != 0) {
                imageIconView.setImageResource(imageIcon);
                setFontIconVisible(false);
            }
            // A missing text attribute yields null, which leaves the text view empty.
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

    private void setFontIconVisible(boolean visible) {
        fontIconView.setVisibility(visible ? VISIBLE : GONE);
        imageIconView.setVisibility(visible ? GONE : VISIBLE);
    }
}
