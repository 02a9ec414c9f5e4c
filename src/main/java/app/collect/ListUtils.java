package app.collect;

import java.util.List;

public final class ListUtils {

    private ListUtils() {}

    /** The first element, or defaultValue when the list is empty. */
    public static <T> T firstOrDefault(List<T> list, T defaultValue) {
        return list.isEmpty() ? defaultValue : list.get(0);
    }

    /** The last element of a list that is not empty. */
    public static <T> T fallback(List<T> list) {
        return list.get(list.size() - 1);
    }
}
