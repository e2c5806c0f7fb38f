/*
 * Draws each Sheet into an item_sheet row and colours the title with the colour given at
 * construction. ArrayAdapter uses the passed list as its data, so MySongbookFragment hands it the
 * same list it indexes on clicks.
 */
package shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.Sheet;
import me.garleria.songbook.common.views.SheetStatsView;

/** Sheet rows: the title in the accent colour, the author, and the sheet's stats. */
public class SheetListAdapter extends ArrayAdapter<Sheet> {
    private final int accentColor;

    public SheetListAdapter(Context context, List<Sheet> sheets, int accentColor) {
        // The layout id is given to ArrayAdapter, but getView inflates and fills its own rows, so
        // the base class never binds a row itself.
        super(context, R.layout.item_sheet, sheets);
        this.accentColor = accentColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is set again below, so nothing from the
        // previously shown sheet remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_sheet, parent, false);
        Sheet sheet = getItem(position);
        TextView title = row.findViewById(R.id.sheet_title);
        title.setText(sheet.getDisplayTitle());
        // The title takes the accent colour, while the author and stats keep the layout's colours.
        title.setTextColor(accentColor);
        ((TextView) row.findViewById(R.id.sheet_author)).setText(sheet.author);
        ((SheetStatsView) row.findViewById(R.id.sheet_stats)).setSheet(sheet);
        return row;
    }
}
