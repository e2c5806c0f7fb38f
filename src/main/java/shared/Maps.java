/*
 * Builds ordered, string-keyed maps, such as the JSON bodies ApiClient sends.
 */
package shared;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
    private Maps() {}

    /** A map of the given key/value pairs, in order; values may be null. */
    public static Map<String, Object> of(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The loop stops at the last full pair, so a trailing key is dropped: of("a", 1, "b")
        // gives {a=1}. Keys pass through String.valueOf, and a repeated key keeps its first
        // position with the last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }
}
