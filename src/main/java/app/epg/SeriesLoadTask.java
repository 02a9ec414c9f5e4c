/*
 * Parses the series-list JSON on a background thread into SeriesItem objects, ordered newest
 * last_modified first, filling SessionState.seriesList with the first page and seriesByCategory
 * with every item. An item missing any field it reads is skipped, and a body that fails to parse
 * keeps whatever was already added. In every case isSeriesLoaded is set and onSeriesLoaded runs.
 * The chain then goes on to loadCategories when withCategories is set; otherwise onLoaded fires.
 */
package app.epg;

import android.text.TextUtils;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.movie.ChannelPreference;
import app.movie.SeriesItem;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

class SeriesLoadTask implements Runnable {
    final SeriesLoadCallback callback;
    final Response response;

    SeriesLoadTask(SeriesLoadCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccessful()) {
            try {
                String responseData = ((ResponseBody) response.body()).string();
                JSONArray jsonarr = new JSONArray(responseData);
                List<JSONObject> jsonarr1 = new ArrayList<>();
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject channel = jsonarr.getJSONObject(i);
                    jsonarr1.add(channel);
                }
                // Sorting first makes both the page list and each category list newest first.
                Collections.sort(jsonarr1, new SeriesDateComparator(this));
                for (int i1 = 0; i1 < jsonarr1.size(); i1++) {
                    try {
                        JSONObject seriesObj = (JSONObject) jsonarr1.get(i1);
                        SeriesItem series = new SeriesItem();
                        series.title = seriesObj.getString("name");
                        series.seriesId = seriesObj.getString("series_id");
                        series.cover = seriesObj.getString("cover");
                        series.releaseDate = seriesObj.getString("releaseDate");
                        series.lastModified = seriesObj.getString("last_modified");
                        series.plot = seriesObj.getString("plot");
                        series.director = seriesObj.getString("director");
                        series.cast = seriesObj.getString("cast");
                        series.genre = seriesObj.getString("genre");
                        series.rating = seriesObj.getString("rating");
                        series.trailer = seriesObj.getString("youtube_trailer");
                        series.categoryId = seriesObj.getString("category_id");
                        // backdrop_path may be an array or some other value. Only an array with a
                        // non-empty first element is used, so ["a.jpg"] gives "a.jpg", while [] or
                        // a plain string gives "".
                        Object raw = seriesObj.get("backdrop_path");
                        JSONArray bp = raw instanceof JSONArray ? (JSONArray) raw : null;
                        series.coverBig = (bp == null || bp.length() <= 0 || TextUtils.isEmpty(bp.get(0).toString())) ? "" : bp.get(0).toString();
                        // A missing or "null" category becomes "-3", and a disabled uncategorized
                        // entry is added unless contains already finds one.
                        if (TextUtils.isEmpty(series.categoryId) || series.categoryId.toLowerCase().equalsIgnoreCase("null")) {
                            series.categoryId = "-3";
                            ChannelPreference userCategory = new ChannelPreference();
                            userCategory.setName(AppController.getInstance().getString(R.string.uncategorized));
                            userCategory.setPriority(-3);
                            userCategory.setEnabled(false);
                            if (!SessionState.seriesCategories.contains(userCategory)) {
                                SessionState.seriesCategories.add(userCategory);
                            }
                        }
                        // Only the first pageSize items in sorted order go into seriesList.
                        if (SessionState.seriesList.size() < ApiUrls.pageSize) {
                            SessionState.seriesList.add(series);
                        }
                        ArrayList list;
                        if (SessionState.seriesByCategory.indexOfKey(series.categoryId) >= 0) {
                            list = (ArrayList) SessionState.seriesByCategory.get(series.categoryId);
                            list.add(series);
                            SessionState.seriesByCategory.put(series.categoryId, list);
                        } else {
                            list = new ArrayList();
                            // Marks the first item placed in each category, which after the sort
                            // is that category's newest.
                            series.firstInCategory = true;
                            list.add(series);
                            SessionState.seriesByCategory.put(series.categoryId, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Runs whatever the response or parse result was, so waiting screens are released.
        SessionState.isSeriesLoaded = true;
        SessionState.onSeriesLoaded();
        SeriesLoadCallback seriesLoadCallback = this.callback;
        if (seriesLoadCallback.withCategories) {
            IptvPortalUtils.loadCategories(seriesLoadCallback.callback);
        } else {
            seriesLoadCallback.callback.onLoaded();
        }
    }
}
