/*
 * Holds a user's choice of how the sheet list is filtered, sorted and limited by instrument. A new
 * instance starts with no sheet type, FilterBy.ALL and SortBy.TITLE. Each SortBy constant pairs a
 * label with a comparator built from Sheet's extractors and its natural order.
 */
package me.garleria.songbook.common.data;

import com.google.common.collect.Ordering;

import androidx.annotation.Nullable;

import java.util.Comparator;

public class UserPreference {
    public static final UserPreference DEFAULT = new UserPreference();

    public FilterBy filterBy;
    public SortBy sortBy;
    public Sheet.Type sheetType;

    public UserPreference() {
        this.sheetType = null;
        this.filterBy = FilterBy.ALL;
        this.sortBy = SortBy.TITLE;
    }

    public FilterBy getFilterBy() {
        return filterBy;
    }

    @Nullable
    public Sheet.Type getSheetType() {
        return sheetType;
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public void setFilterBy(FilterBy filterBy) {
        this.filterBy = filterBy;
    }

    public void setSheetType(@Nullable Sheet.Type type) {
        sheetType = type;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }

    public enum FilterBy {
        ALL,
        OWNED,
        FAVORITE
    }
    public enum SortBy {
        /**
         * Newest update time first, sheets without a date last, ties broken by title: times 200,
         * null and 100 sort as 200, 100, null.
         */
        RECENCY(
            "最近打开",
            Ordering.natural()
                .reverse()
                .nullsLast()
                .onResultOf(Sheet.RECENCY_EXTRACTOR)
                .thenComparing(Ordering.natural())),
        /**
         * Uses Sheet.compareTo, that is ascending sortableTitle.
         */
        TITLE("曲谱名", Ordering.natural()),
        /**
         * Highest favorites count first; equal counts have no tie-breaker, so their relative order
         * is whatever the sort leaves.
         */
        FAVORITES("收藏量", Ordering.natural().reverse().onResultOf(Sheet.FAVORITES_EXTRACTOR));

        public String displayName;
        public Comparator<Sheet> comparator;

        SortBy(String displayName, Comparator<Sheet> comparator) {
            this.displayName = displayName;
            this.comparator = comparator;
        }

        public Comparator<Sheet> getComparator() {
            return comparator;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
