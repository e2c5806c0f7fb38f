/*
 * Builds a vertical icon-over-label indicator in code, with the icon drawn as a glyph string in
 * the Ionicons typeface. setSelected swaps the glyph and recolours both texts together, so the tab
 * host only has to toggle selection.
 */
package shared;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A main tab's indicator: a font icon over a label. Selected, it shows its selected icon in the
 * accent colour.
 */
public class TabIndicatorView extends LinearLayout {
    private final String selectedIcon;
    private final String icon;
    private final TextView iconView;
    private final TextView labelView;

    public TabIndicatorView(Context context, String selectedIcon, String icon, String label) {
        super(context);
        this.selectedIcon = selectedIcon;
        this.icon = icon;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new TextView(context);
        // The icon strings are glyphs of this typeface and show properly only with it set.
        iconView.setTypeface(ImageLoader.getIoniconsTypeface());
        iconView.setTextSize(22);
        iconView.setGravity(Gravity.CENTER);
        labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextSize(11);
        labelView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(labelView);
        // Goes through the override below, so a new indicator starts with the unselected glyph and
        // colour; the fields it reads are already assigned by this point.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // The base call keeps the View's own selected state, and the lines after it set text and
        // colour to match.
        super.setSelected(selected);
        iconView.setText(selected ? selectedIcon : icon);
        int color = selected ? Colors.TAB_SELECTED : Colors.TAB_NORMAL;
        iconView.setTextColor(color);
        labelView.setTextColor(color);
    }
}
