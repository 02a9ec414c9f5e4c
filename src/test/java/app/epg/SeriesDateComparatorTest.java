package app.epg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The series list is sorted newest first; a series without last_modified counts as oldest. */
public class SeriesDateComparatorTest {

    @Test
    public void aSeriesWithoutLastModifiedSortsLastWhereverItStarts() throws Exception {
        JSONObject undated = new JSONObject().put("name", "undated");
        JSONObject older = new JSONObject().put("name", "older").put("last_modified", "1717200000");
        JSONObject newer = new JSONObject().put("name", "newer").put("last_modified", "1717300000");
        for (List<JSONObject> order : Arrays.asList(Arrays.asList(undated, older, newer),
                Arrays.asList(older, undated, newer), Arrays.asList(newer, older, undated))) {
            List<JSONObject> list = new ArrayList<>(order);
            list.sort(new SeriesDateComparator(null));
            assertEquals("[newer, older, undated]", Arrays.toString(list.stream().map(o -> o.optString("name")).toArray()));
        }
    }
}
