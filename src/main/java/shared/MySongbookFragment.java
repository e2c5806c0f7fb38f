/*
 * Shows the signed-in user's stored sheets as a list, under three labels that each open a
 * single-choice dialog for filter, instrument or sort order. Every pick goes through choose, which
 * reads the UserPreference from Session, changes one field, writes it back and calls refresh.
 * onResume also calls refresh, so the list is rebuilt from Session each time the fragment returns.
 * refresh narrows Session's stored sheets with select and swaps the list for NoSheetsView when
 * nothing passes.
 */
package shared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.Sheet;
import me.garleria.songbook.common.data.UserPreference;
import me.garleria.songbook.main.NoSheetsView;

/**
 * The signed-in user's own and favourite sheets from the local store, filtered, narrowed to an
 * instrument and sorted as the user's preference says. Nothing to show: NoSheetsView.
 */
public class MySongbookFragment extends Fragment {
    /**
     * Indexed by FilterBy ordinal in both refresh and the filter dialog, so the labels must stay
     * in the enum's declaration order.
     */
    static final String[] FILTER_NAMES = { "全部", "原创", "收藏" };
    /**
     * Entry 0 means no instrument restriction (a null sheet type), and entry i stands for
     * Sheet.Type.values()[i - 1], so there must be exactly one more label than there are
     * Sheet.Type constants.
     */
    static final String[] INSTRUMENT_NAMES = { "全部", "尤克里里", "吉他" };

    public TextView filterLabel;
    public TextView instrumentLabel;
    public TextView sortLabel;
    public ListView listView;
    public NoSheetsView noSheetsView;
    /**
     * The same list backs the adapter set in refresh and is indexed by position on a row click, so
     * it may only change inside refresh, right before a new adapter is set.
     */
    public final List<Sheet> sheets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_songbook, container, false);
        filterLabel = view.findViewById(R.id.my_songbook_filter);
        instrumentLabel = view.findViewById(R.id.my_songbook_instrument);
        sortLabel = view.findViewById(R.id.my_songbook_sort);
        listView = view.findViewById(R.id.my_songbook_list);
        noSheetsView = view.findViewById(R.id.my_songbook_noSheets);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Position indexes sheets directly, which holds because the adapter wraps this
                // very list and adds no header rows.
                startActivity(IntentFactory.createSheetIntent(getActivity(),
                        sheets.get(position).getId(), "MySongbookView"));
            }
        });
        // The current filter's ordinal preselects its row, and the picked row maps straight back
        // to FilterBy.values()[which].
        filterLabel.setOnClickListener(v -> choose(FILTER_NAMES,
                Session.getInstance().getUserPreference().getFilterBy().ordinal(),
                (preference, which) -> preference.setFilterBy(UserPreference.FilterBy.values()[which])));
        // Row 0 clears the sheet type; any other row, for example row 2, becomes
        // Sheet.Type.values()[1].
        instrumentLabel.setOnClickListener(v -> choose(INSTRUMENT_NAMES,
                instrumentIndex(Session.getInstance().getUserPreference().getSheetType()),
                (preference, which) -> preference.setSheetType(which == 0 ? null : Sheet.Type.values()[which - 1])));
        // Sort labels are built from the enum itself, so row i is always SortBy.values()[i] and
        // the checked row is the current ordinal.
        sortLabel.setOnClickListener(v -> {
            UserPreference.SortBy[] sorts = UserPreference.SortBy.values();
            String[] names = new String[sorts.length];
            for (int i = 0; i < sorts.length; i++) {
                names[i] = sorts[i].getDisplayName();
            }
            choose(names, Session.getInstance().getUserPreference().getSortBy().ordinal(),
                    (preference, which) -> preference.setSortBy(sorts[which]));
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here means changes made on other screens, such as a new favourite or a
        // sign-out, show up when the user comes back.
        refresh();
    }

    /**
     * Applies one dialog pick, given as a zero-based row, to a preference that choose has just
     * read.
     */
    private interface Choice {
        void apply(UserPreference preference, int which);
    }

    /**
     * A tap on a row dismisses the dialog and persists the change before redrawing, so there is no
     * confirm button and no way to pick without saving.
     */
    private void choose(String[] names, int checked, final Choice choice) {
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Read again at tap time rather than when the dialog opened, so only the
                        // one field chosen in this dialog changes.
                        UserPreference preference = Session.getInstance().getUserPreference();
                        choice.apply(preference, which);
                        Session.getInstance().setUserPreference(preference);
                        refresh();
                    }
                }).create().show();
    }

    /**
     * Null maps to row 0 and a type with ordinal 1 maps to row 2, the inverse of the instrument
     * dialog's mapping.
     */
    private static int instrumentIndex(@Nullable Sheet.Type type) {
        return type == null ? 0 : type.ordinal() + 1;
    }

    /**
     * Uses the views found in onCreateView, so it must not run before the view exists.
     */
    public void refresh() {
        UserPreference preference = Session.getInstance().getUserPreference();
        filterLabel.setText(FILTER_NAMES[preference.getFilterBy().ordinal()]);
        instrumentLabel.setText(INSTRUMENT_NAMES[instrumentIndex(preference.getSheetType())]);
        sortLabel.setText(preference.getSortBy().getDisplayName());

        User user = Session.getInstance().getCurrentUser();
        // Cleared even when nobody is signed in, so a sign-out leaves an empty list and shows the
        // no-sheets view.
        sheets.clear();
        if (user != null) {
            sheets.addAll(select(Session.getInstance().getSheets(), user, preference));
        }
        // A new adapter on each refresh rebinds the rows to the rebuilt list and redraws them in
        // full.
        listView.setAdapter(new SheetListAdapter(getActivity(), sheets, Colors.active));
        listView.setVisibility(sheets.isEmpty() ? View.GONE : View.VISIBLE);
        noSheetsView.setVisibility(sheets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The stored sheets the preference lets through, in its order. */
    static List<Sheet> select(List<Sheet> stored, User user, UserPreference preference) {
        List<Sheet> selected = new ArrayList<>();
        for (Sheet sheet : stored) {
            boolean owned = user.ownsSheet(sheet.getId());
            boolean favorite = user.isFavorite(sheet.getId());
            // OWNED keeps owned sheets, FAVORITE keeps favourites, and any other value keeps
            // sheets that are either; a sheet both owned and favourited passes every filter.
            boolean passes = preference.getFilterBy() == UserPreference.FilterBy.OWNED ? owned
                    : preference.getFilterBy() == UserPreference.FilterBy.FAVORITE ? favorite
                    : owned || favorite;
            // A null sheet type lets every instrument through; otherwise the types must be the
            // same constant.
            if (passes && (preference.getSheetType() == null || preference.getSheetType() == sheet.getType())) {
                selected.add(sheet);
            }
        }
        // Collections.sort is stable, so sheets the comparator ties keep the order in which
        // Session returned them.
        Collections.sort(selected, preference.getSortBy().getComparator());
        return selected;
    }
}
