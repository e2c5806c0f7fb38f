/*
 * A row of small tags that summarizes a sheet: editor's choice, instrument type, reads and
 * favorites, or an unpublished marker. The constructor inflates the layout and gives the
 * glyph-bearing views the sheet icon typeface; setSheet then styles the tags from one Sheet and
 * can be called again to reuse the view for another sheet.
 */
package me.garleria.songbook.common.views;

import shared.ImageLoader;
import shared.Colors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.Sheet;

public class SheetStatsView extends RelativeLayout {
    public TextView editorChoiceView;
    public TextView favoritesView;
    public TextView readsView;
    public TextView typeView;
    public View unpublishedView;

    public SheetStatsView(Context context) {
        this(context, null);
    }

    public SheetStatsView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public SheetStatsView(Context context, AttributeSet attributes, int theme) {
        super(context, attributes, theme);

        inflate(getContext(), R.layout.view_sheet_stats, this);

        editorChoiceView = findViewById(R.id.sheet_stats_editor_choice);
        typeView = findViewById(R.id.sheet_stats_type);
        readsView = findViewById(R.id.sheet_stats_reads);
        favoritesView = findViewById(R.id.sheet_stats_favorites);
        unpublishedView = findViewById(R.id.sheet_stats_unpublished);

        editorChoiceView.setTypeface(ImageLoader.getSheetIconTypeface());
        typeView.setTypeface(ImageLoader.getSheetIconTypeface());
        readsView.setTypeface(ImageLoader.getSheetIconTypeface());
        favoritesView.setTypeface(ImageLoader.getSheetIconTypeface());
    }

    public void setSheet(Sheet sheet) {
        // Style editor's choice tag.
        editorChoiceView.setVisibility(sheet.getEditorChoiceTime() != null ? VISIBLE : GONE);
        // Style sheet type tag.
        if (sheet.getType() == Sheet.Type.GUITAR) {
            typeView.setText("\ue80a");
            typeView.setTextColor(Colors.GUITAR_TYPE_COLOR);
        } else if (sheet.getType() == Sheet.Type.UKULELE) {
            typeView.setText("\ue809");
            typeView.setTextColor(Colors.UKULELE_TYPE_COLOR);
        }
        // Shows the server-formatted display strings after a glyph and a space, not the raw
        // counts.
        readsView.setText("\ue80c " + sheet.getReadsDisplay());
        favoritesView.setText("\ue812 " + sheet.getFavoritesDisplay());
        // Reads and favorites appear only for published sheets; the unpublished marker takes their
        // place otherwise.
        readsView.setVisibility(sheet.isPublished() ? VISIBLE : GONE);
        favoritesView.setVisibility(sheet.isPublished() ? VISIBLE : GONE);
        unpublishedView.setVisibility(sheet.isPublished() ? GONE : VISIBLE);
    }
}
