package app.epg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;

/**
 * Newest first by last_modified, read as a number. A value that fails to read leaves it and any
 * value not yet read at 0.
 */
class SeriesDateComparator implements Comparator<JSONObject> {
    final SeriesLoadTask task;

    SeriesDateComparator(SeriesLoadTask task) {
        this.task = task;
    }

    @Override
    public int compare(JSONObject lhs, JSONObject rhs) {
        double lastUpdateA = 0.0d;
        double lastUpdateB = 0.0d;
        try {
            lastUpdateA = lhs.getDouble("last_modified");
            lastUpdateB = rhs.getDouble("last_modified");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Double.compare(lastUpdateB, lastUpdateA);
    }
}
