package app.epg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;

/**
 * Newest first by last_modified, read as a number. A value that is missing or fails to read
 * counts as 0.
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
            lastUpdateB = rhs.optDouble("last_modified", 0.0d);
            lastUpdateA = lhs.getDouble("last_modified");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Double.compare(lastUpdateB, lastUpdateA);
    }
}
