/*
 * List helpers that read the first or last element, or copy an Iterable.
 */
package shared;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {}

    /**
     * An empty list answers the default, which may be null.
     */
    public static <T> T firstOrDefault(List<T> list, @Nullable T defaultValue) {
        return list.isEmpty() ? defaultValue : list.get(0);
    }

    /**
     * The list must be non-empty; on an empty one get(-1) throws.
     */
    public static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Copies in iteration order into a new, mutable ArrayList.
     */
    public static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }
}
