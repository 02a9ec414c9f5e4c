package app.epg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The series list is sorted newest first; a series without last_modified counts as oldest. */
public class SeriesDateComparatorTest {

    @Test
    public void seriesWithoutLastModifiedSortLastInAFullList() throws Exception {
        // 32 series (enough for the sort to merge runs), every other one without a date.
        List<JSONObject> list = new ArrayList<>();
        StringBuilder expected = new StringBuilder();
        for (int i = 32; i >= 1; i--) {
            list.add(i % 2 == 0 ? new JSONObject().put("last_modified", String.valueOf(1717200000 + i)) : new JSONObject());
            if (i % 2 == 0) expected.append(1717200000 + i).append(' ');
        }
        expected.append("- ".repeat(16));
        list.sort(new SeriesDateComparator(null));
        StringBuilder sorted = new StringBuilder();
        for (JSONObject series : list) {
            sorted.append(series.has("last_modified") ? series.getString("last_modified") : "-").append(' ');
        }
        assertEquals(expected.toString(), sorted.toString());
    }
}
