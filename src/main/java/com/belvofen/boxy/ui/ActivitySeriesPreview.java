/*
 * Drives a remote-controlled series browsing screen with three layouts, chosen by the stored
 * "KEY_VOD_VIEW_MODE" preference: a list with a details panel (mode 0), a grid fragment (mode 1)
 * and a category pane with a fragment (mode 2). onCreate either starts a data refresh, which
 * recreates the activity when it finishes, or calls switchView, which builds the chosen pane from
 * SessionState once and records that in a loaded flag. Moving through series updates the static
 * currentSeries and the detail views. Clicking a series checks the category lock, loads its
 * seasons into IptvPortalUtils' static lists and opens MoviePreviewActivity. dispatchKeyEvent
 * routes D-pad keys between the header, the category pickers, the list and the fragments.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvofen.boxy.fragments.AllMovieFragment;
import com.belvofen.boxy.fragments.SeriesFragment;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.adapter.PreviewCategoryAdapter;
import app.ui.binding.SeriesPreviewBinding;
import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.epg.WishDbHelper;
import app.movie.ChannelPreference;
import app.movie.SeasonInfo;
import app.movie.SeriesItem;
import app.ui.LoadingDialog;
import app.ui.MovieListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on the view-mode and refresh buttons. The static instance lets other code
 * reach the live activity, and onDestroy clears it.
 */
public class ActivitySeriesPreview extends BaseActivity implements View.OnClickListener {
    private SeriesPreviewBinding binding;
    private PopupWindow popupWindow;
    private View popupView;
    private WishDbHelper helper = null;
    private Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Both category pickers share this list. setupSeriesPane and setupCategoryPane each clear and
     * refill it, and both click handlers index into it, so the pane set up last decides what
     * either handler reads.
     */
    private ArrayList<ChannelPreference> categories = new ArrayList<>();
    private ArrayList<SeriesItem> seriesList = new ArrayList<>();
    /**
     * Opened in onCreate. getResumeStreamIds for the current portal supplies the ids behind the
     * resume-watching entry.
     */
    public ResumeDatabase watchHistory = null;
    private ArrayList<String> watchedIds = new ArrayList<>();
    private PreviewCategoryAdapter headerListAdapter;
    private MovieListAdapter seriesListAdapter;
    public static ActivitySeriesPreview instance;
    private SeriesFragment seriesFragment;
    private PreviewCategoryAdapter sideListAdapter;
    private AllMovieFragment movieFragment;
    private LoadingDialog loadingDialog;
    /**
     * The series that the detail views and fetchSeriesDetails act on. It is set by selection, by
     * click and by showSeriesCategory, and it is static, so it stays set across instances.
     */
    public static SeriesItem currentSeries;
    /**
     * One-time build flags for switchView: gridLoaded guards mode 0 (setupSeriesPane),
     * categoryLoaded guards mode 2 (setupCategoryPane) and listLoaded guards the remaining modes
     * (seriesFragment.loadRows). forceRefresh bypasses all three.
     */
    boolean listLoaded = false;
    boolean gridLoaded = false;
    boolean categoryLoaded = false;

    private void onViewModeFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Stored mode 0 means the list is showing, so the hint names the category view the
            // button will switch to. Any other stored value names the list view, which matches the
            // toggle in onClick.
            CharSequence text = getString(Prefs.getInt(this, "KEY_VOD_VIEW_MODE", 2) == 0
                    ? R.string.category_view : R.string.list_view);
            showPopup(view, text.toString());
        } else {
            dismissPopup();
        }
    }

    /**
     * Shows the same kind of hint popup as onViewModeFocusChanged, for the refresh button; losing
     * focus clears it.
     */
    private void onRefreshFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            CharSequence text = getString(R.string.refresh_series);
            showPopup(view, text.toString());
        } else {
            dismissPopup();
        }
    }

    private void focusHeaderSeries() {
        binding.layoutListContent.moviesList.requestFocus();
    }

    private void focusMovies() {
        movieFragment.getView().requestFocus();
    }

    /**
     * Used by recreateOnUiThread, so the recreate after a data refresh runs on the UI thread.
     */
    private void restartActivity() {
        recreate();
    }

    /**
     * Callback for the PIN dialog in playSeries. Once the PIN is accepted it reruns the normal
     * fetch.
     */
    private void refetchSeriesDetails() {
        fetchSeriesDetails();
    }

    /**
     * Category-pane counterpart of showSeriesCategory. The header label takes the name, and the
     * fragment loads items using the priority, passed as a string, as the category id.
     */
    private void showCategory(ChannelPreference categoryItem) {
        binding.layoutCategoryContent.headerLabel.setText(categoryItem.getName());
        movieFragment.loadSeriesItems(String.valueOf(categoryItem.getPriority()));
    }

    /**
     * Resolves the list layout's series for a category. Priority -2 filters SessionState by the
     * watched stream ids, -3 takes the whole series list, and any other priority is used as a
     * category id.
     */
    private void showSeriesCategory(ChannelPreference cat) {
        // -2 is the "resume watching" entry, -3 the "last added" entry
        if (cat.getPriority() == -2) {
            seriesList = SessionState.filterSeries(watchedIds);
        } else if (cat.getPriority() == -3) {
            // seriesList now refers to the same list object as SessionState.seriesList.
            seriesList = SessionState.seriesList;
        } else {
            seriesList = SessionState.getSeriesByCategory(String.valueOf(cat.getPriority()));
        }
        // The adapter is created on first use and kept afterwards, so later categories only swap
        // its items and notify.
        if (seriesListAdapter == null) {
            seriesListAdapter = new MovieListAdapter(this, seriesList);
            binding.layoutListContent.moviesList.setAdapter(seriesListAdapter);
        } else {
            seriesListAdapter.setItems(seriesList);
            seriesListAdapter.notifyDataSetChanged();
        }

        binding.layoutListContent.categoryName.setText(cat.getName());
        binding.layoutListContent.channelName.setText(getString(R.string.items_count, seriesList.size()));
        // For an empty category the count reads zero, and currentSeries and the details panel keep
        // showing the previous series.
        if (seriesList.isEmpty()) {
            return;
        }
        // Otherwise the first series becomes current and fills the details panel before the user
        // selects any row.
        currentSeries = seriesList.get(0);
        bindSeriesDetails(seriesList.get(0));
    }

    /**
     * Fetches series info for currentSeries asynchronously. Failures, unsuccessful responses and
     * parse errors all end without any visible change, because those paths return early or are
     * caught.
     */
    private void fetchSeriesDetails() {
        // Loads the seasons of the current series and opens the preview screen when info is present
        Call<ResponseBody> call = AppController.apiService.fetch(ApiUrls.seriesInfoUrl(currentSeries.seriesId));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        // The shared season list and cache are cleared before the episodes check,
                        // so a response without episodes leaves both empty and opens nothing.
                        IptvPortalUtils.seasonList.clear();
                        IptvPortalUtils.jsonArrayCache.clear();
                        if (json.isNull("episodes")) {
                            return;
                        }
                        JSONObject episodesJson = json.getJSONObject("episodes");
                        Object seasonsJson = json.opt("seasons");
                        Iterator<String> itr = episodesJson.keys();
                        // Builds one SeasonInfo per key of the episodes object, in JSON key order,
                        // from the seasons value (null when absent, since opt is used), the
                        // episodes and the series cover.
                        while (itr.hasNext()) {
                            String key = itr.next();
                            SeasonInfo season = SeasonInfo.fromSeriesInfo(seasonsJson, episodesJson, key, currentSeries.cover);
                            IptvPortalUtils.seasonList.add(season);
                            // The episodes are read under the loop key and cached under
                            // seasonNumber.
                            IptvPortalUtils.jsonArrayCache.put(season.seasonNumber, episodesJson.getJSONArray(key));
                        }
                        // selectedSeries is set even when info is missing. The preview screen
                        // opens only when the response has a non-null info entry, and it receives
                        // the title, id, cover and a series flag.
                        IptvPortalUtils.selectedSeries = currentSeries;
                        if (!json.isNull("info")) {
                            Intent intent = new Intent(ActivitySeriesPreview.this, MoviePreviewActivity.class);
                            intent.putExtra("title", currentSeries.title);
                            intent.putExtra("id", currentSeries.seriesId);
                            intent.putExtra("cover", currentSeries.cover);
                            intent.putExtra("is_series", true);
                            startActivity(intent);
                        }
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the loading dialog, during which dispatchKeyEvent swallows every key, and reloads
     * categories. On success the activity is recreated so onCreate runs again with the new
     * SessionState; an error only dismisses the dialog.
     */
    private void refreshSeriesList() {
        loadingDialog.show();
        IptvPortalUtils.loadVodCategories(false, new IptvPortalUtils.LoadCallback() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onLoaded() {
                loadingDialog.dismiss();
                recreateOnUiThread();
            }
        });
    }

    private void adjustPaneWidths() {
        int total = (getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.header_width));
        // The category list takes 1.2 of 5.2 parts of the width left of the header
        android.widget.LinearLayout.LayoutParams catParams = (android.widget.LinearLayout.LayoutParams)
                binding.layoutCategoryContent.categoryPicker.getLayoutParams();
        // Example: a 1920 px screen with a 120 px header leaves total = 1800, so the picker gets
        // (int)(1800 * 1.2 / 5.2) = 415 px, while the content parent is given the full 1800 px.
        catParams.width = (int) (total * 1.2 / 5.2);
        binding.layoutCategoryContent.categoryPicker.setLayoutParams(catParams);
        android.widget.LinearLayout.LayoutParams movieParams = (android.widget.LinearLayout.LayoutParams)
                binding.layoutCategoryContent.contentParent.getLayoutParams();
        movieParams.width = total;
        binding.layoutCategoryContent.contentParent.setLayoutParams(movieParams);
    }

    /**
     * isCategoryPane picks either the category layout's picker or the list layout's expanded
     * category panel, and visible opens or closes it. Opening also moves focus into that picker.
     */
    private void setPaneVisible(boolean isCategoryPane, boolean visible) {
        if (isCategoryPane) {
            // When showPromos is false the collapsed handle stays visible and is mirrored (scaleX
            // -1 while open, 1 while closed). When it is true, the handle is hidden while the pane
            // is open and shown while it is closed.
            boolean hide = IptvPortalUtils.showPromos;
            if (visible) {
                if (!hide) {
                    binding.layoutCategoryContent.categoryCollapsed.setScaleX(-1f);
                } else {
                    binding.layoutCategoryContent.categoryCollapsed.setVisibility(View.GONE);
                }
                binding.layoutCategoryContent.categoryPicker.setVisibility(View.VISIBLE);
                binding.layoutCategoryContent.categoryPicker.requestFocus();
            } else {
                if (!hide) {
                    binding.layoutCategoryContent.categoryCollapsed.setScaleX(1f);
                } else {
                    binding.layoutCategoryContent.categoryCollapsed.setVisibility(View.VISIBLE);
                }
                binding.layoutCategoryContent.categoryPicker.setVisibility(View.GONE);
            }
        } else {
            boolean hide = IptvPortalUtils.showPromos;
            if (visible) {
                if (!hide) {
                    binding.layoutListContent.categoryCollapsed.setScaleX(-1f);
                } else {
                    binding.layoutListContent.categoryCollapsed.setVisibility(View.GONE);
                }
                binding.layoutListContent.categoryExpanded.setVisibility(View.VISIBLE);
                binding.layoutListContent.categoryPicker.requestFocus();
            } else {
                if (!hide) {
                    binding.layoutListContent.categoryCollapsed.setScaleX(1f);
                } else {
                    binding.layoutListContent.categoryCollapsed.setVisibility(View.VISIBLE);
                }
                binding.layoutListContent.categoryExpanded.setVisibility(View.GONE);
            }
        }
    }

    private void showPopup(View view, String text) {
        if (isFinishing()) {
            return;
        }
        // The popup is built lazily and reused for every hint. It is not focusable, so D-pad focus
        // stays on the button that triggered it.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.button_popup, null);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
        }
        // Positioning is posted to the anchor's queue, so its on-screen location is read after the
        // anchor has been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                TextView textView = popupView.findViewById(R.id.toast_text);
                textView.setText(text);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The measured text width shifts the popup left of the anchor. Example: anchor at
                // (1700, 300), text 200 px wide and screenScale 1.5 give x = (int)(1700 - 200 -
                // 22.5) = 1477 and y = 300 + 60 = 360.
                float width = textView.getPaint().measureText(text, 0, text.length());
                // showAtLocation does nothing on a window that is already showing, so the popup is
                // dismissed first so it can be moved to the new anchor.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Shown to the left of and below the anchor view
                popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY,
                        (int) (location[0] - width - 15f * IptvPortalUtils.screenScale),
                        location[1] + (int) (40f * IptvPortalUtils.screenScale));
            }
        });
    }

    /**
     * Yes ends the whole process through killApp, not just this activity; No only closes the
     * dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to close this App?");
        builder.setPositiveButton("Yes", (dialog, which) -> killApp(dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    /**
     * Called when a button loses focus and from onDestroy. It does nothing until showPopup has
     * created the window.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            TextView textView = popupView.findViewById(R.id.toast_text);
            textView.setText("");
        }
    }

    /**
     * Builds the category-pane picker from the visible series categories (hidden ones are filtered
     * with type 1). It then inserts the last-added (-3) and resume-watching (-2) entries at index
     * 0 and shows the first entry. Example: with watch history, a non-empty series list and
     * categories A and B, the list becomes [last added, resume watching, A, B].
     */
    private void setupCategoryPane() {
        binding.layoutCategoryContent.categoryPicker.setOnItemClickListener((parent, view, pos, id) -> onCategoryItemClick(parent, view, pos, id));
        binding.layoutCategoryContent.categoryPicker.setOnFocusChangeListener((v, hasFocus) -> onCategoryFocusChanged(v, hasFocus));
        categories.clear();
        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            // Hidden series categories are checked with type 1, as in setupSeriesPane.
            boolean isHidden = SettingsUtils.isCategoryHidden(this, 1, SessionState.seriesCategories.get(i).getName());
            if (!isHidden) {
                categories.add(SessionState.seriesCategories.get(i));
            }
        }
        sideListAdapter = new PreviewCategoryAdapter(this, categories);
        binding.layoutCategoryContent.categoryPicker.setAdapter(sideListAdapter);
        // These ids are also what showSeriesCategory filters by for the -2 entry.
        watchedIds = watchHistory.getResumeStreamIds(SessionState.currentPortal.id, false);
        if (!watchedIds.isEmpty()) {
            ChannelPreference cat = new ChannelPreference();
            cat.setPriority(-2);
            cat.setName(getString(R.string.resume_watching));
            categories.add(0, cat);
            sideListAdapter.notifyDataSetChanged();
        }
        if (!SessionState.seriesList.isEmpty()) {
            ChannelPreference cat = new ChannelPreference();
            cat.setPriority(-3);
            cat.setName(getString(R.string.last_added));
            categories.add(0, cat);
            sideListAdapter.notifyDataSetChanged();
        }
        // With no visible categories and no extra entries, the pane stays empty and the fragment
        // loads nothing.
        if (!categories.isEmpty()) {
            ChannelPreference cat = categories.get(0);
            showCategory(cat);
        }
    }

    /**
     * Each header button id maps to another screen. The series button stands for this screen, so
     * it only collapses the header and returns focus to the visible content layout.
     */
    private void setupHeader() {
        binding.headerLayout.collapse();
        binding.headerLayout.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.header_exit:
                        confirmExit();
                        break;
                    case R.id.header_favorite:
                        IptvPortalUtils.openFavorites(ActivitySeriesPreview.this);
                        break;
                    case R.id.header_search:
                        IptvPortalUtils.openSearch(ActivitySeriesPreview.this);
                        break;
                    case R.id.header_home:
                        IptvPortalUtils.openMainScreen(ActivitySeriesPreview.this);
                        break;
                    case R.id.header_series:
                        binding.headerLayout.collapse();
                        binding.headerLayout.hideAccountPanel();
                        if (binding.layoutList.getVisibility() == View.VISIBLE) {
                            binding.layoutListContent.moviesList.requestFocus();
                        } else {
                            View focus = binding.layoutCategory.getVisibility() == View.VISIBLE
                                    ? movieFragment.getView() : seriesFragment.getView();
                            // requireNonNull throws if the chosen fragment has no view yet.
                            Objects.requireNonNull(focus).requestFocus();
                        }
                        break;
                    case R.id.header_settings:
                        IptvPortalUtils.openSettings(ActivitySeriesPreview.this);
                        break;
                    case R.id.header_live:
                        IptvPortalUtils.openLiveTvPreview(ActivitySeriesPreview.this);
                        break;
                    case R.id.header_movie:
                        IptvPortalUtils.openVodPreview(ActivitySeriesPreview.this);
                        break;
                }
            }
        });
    }

    /**
     * List-layout counterpart of setupCategoryPane, using the same categories list and extra
     * entries. Here entries are shown through showSeriesCategory, which fills the series list and
     * the details panel.
     */
    private void setupSeriesPane() {
        binding.layoutListContent.categoryPicker.setDivider(getResources().getDrawable(R.drawable.transparent));
        binding.layoutListContent.categoryPicker.setOnItemClickListener((parent, view, pos, id) -> onSeriesCategoryClick(parent, view, pos, id));
        binding.layoutListContent.moviesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Moving the selection with the D-pad updates currentSeries and the details panel,
                // and closes the category panel.
                currentSeries = seriesList.get(pos);
                bindSeriesDetails(seriesList.get(pos));
                setPaneVisible(false, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        binding.layoutListContent.moviesList.setOnItemClickListener((parent, view, pos, id) -> onSeriesItemClick(parent, view, pos, id));
        binding.layoutListContent.moviesList.setOnFocusChangeListener((v, hasFocus) -> onSeriesFocusChanged(v, hasFocus));
        categories.clear();
        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            boolean isHidden = SettingsUtils.isCategoryHidden(this, 1, SessionState.seriesCategories.get(i).getName());
            if (!isHidden) {
                categories.add(SessionState.seriesCategories.get(i));
            }
        }
        headerListAdapter = new PreviewCategoryAdapter(this, categories);
        binding.layoutListContent.categoryPicker.setAdapter(headerListAdapter);
        watchedIds = watchHistory.getResumeStreamIds(SessionState.currentPortal.id, false);
        if (!watchedIds.isEmpty()) {
            ChannelPreference cat = new ChannelPreference();
            cat.setPriority(-2);
            cat.setName(getString(R.string.resume_watching));
            categories.add(0, cat);
            headerListAdapter.notifyDataSetChanged();
            showSeriesCategory(cat);
        }
        if (!SessionState.seriesList.isEmpty()) {
            ChannelPreference cat = new ChannelPreference();
            cat.setPriority(-3);
            cat.setName(getString(R.string.last_added));
            categories.add(0, cat);
            headerListAdapter.notifyDataSetChanged();
        }
        if (!categories.isEmpty()) {
            ChannelPreference cat = categories.get(0);
            showSeriesCategory(cat);
        }
    }

    /**
     * Kills the app's own process. The dialog and which arguments are unused and exist only to
     * match the listener signature.
     */
    private static void killApp(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCategoryItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The position is wrapped with a modulo before indexing the shared list, so position 7 on
        // a 5-entry list reads index 2.
        ChannelPreference category = categories.get(pos % categories.size());
        showCategory(category);
    }

    /**
     * Leaving the category picker closes it. onSeriesFocusChanged handles the list layout the
     * other way round, closing the panel when the series list gains focus.
     */
    private void onCategoryFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            setPaneVisible(true, false);
        }
    }

    private void onSeriesFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            setPaneVisible(false, false);
        }
    }

    private void onSeriesCategoryClick(AdapterView<?> parent, View view, int pos, long id) {
        ChannelPreference category = categories.get(pos % categories.size());
        showSeriesCategory(category);
    }

    /**
     * A click on a row plays that row's series, which first checks the category lock.
     */
    private void onSeriesItemClick(AdapterView<?> parent, View view, int pos, long id) {
        currentSeries = seriesList.get(pos);
        playSeries();
    }

    /**
     * Returns before series data has loaded, so nothing is shown until the refresh recreates the
     * activity. Mode 0 is the list, 2 is the category pane and any other value is the grid. Each
     * branch sets the mode icon, shows one layout, hides the other two and builds its pane only
     * once unless forceRefresh is set.
     */
    public void switchView(int mode, boolean forceRefresh) {
        if (!SessionState.isSeriesLoaded) {
            return;
        }
        View focusTarget = null;
        if (mode == 0) {
            binding.listStatus.setImageResource(R.drawable.icon_grid_white);
            binding.layoutGrid.setVisibility(View.GONE);
            binding.layoutCategory.setVisibility(View.GONE);
            binding.layoutList.setVisibility(View.VISIBLE);
            if (!gridLoaded || forceRefresh) {
                gridLoaded = true;
                setupSeriesPane();
            }
            focusTarget = binding.layoutListContent.moviesList;
            // Focus is posted so that it is requested after the layout that was just made visible
            // has been processed.
            focusTarget.post(() -> focusHeaderSeries());
        } else if (mode == 2) {
            binding.listStatus.setImageResource(R.drawable.icon_list_white);
            binding.layoutGrid.setVisibility(View.GONE);
            binding.layoutList.setVisibility(View.GONE);
            binding.layoutCategory.setVisibility(View.VISIBLE);
            if (!categoryLoaded || forceRefresh) {
                categoryLoaded = true;
                setupCategoryPane();
            }
            focusTarget = movieFragment.getView();
            focusTarget.post(() -> focusMovies());
        } else {
            binding.listStatus.setImageResource(R.drawable.icon_list_white);
            binding.layoutList.setVisibility(View.GONE);
            binding.layoutCategory.setVisibility(View.GONE);
            binding.layoutGrid.setVisibility(View.VISIBLE);
            if (!listLoaded || forceRefresh) {
                listLoaded = true;
                seriesFragment.loadRows();
            }
            focusTarget = seriesFragment.getView();
            // Grid focus is requested immediately, and requireNonNull throws if the fragment has
            // no view.
            Objects.requireNonNull(focusTarget).requestFocus();
        }
    }

    public void recreateOnUiThread() {
        runOnUiThread(() -> restartActivity());
    }

    /**
     * The lock is looked up by the VOD category name for the series' categoryId, with type 1. A
     * locked series is fetched only after the PIN dialog calls back.
     */
    public void playSeries() {
        // Locked categories ask for the PIN before loading
        if (SettingsUtils.isCategoryLocked(this, 1,
                IptvPortalUtils.getVodCategoryName(currentSeries.categoryId))) {
            SettingsUtils.showPasswordDialog(this, () -> refetchSeriesDetails());
        } else {
            fetchSeriesDetails();
        }
    }

    public void openCategory(String categoryId) {
        Intent intent = new Intent(this, ActivitySeriesAll.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("category_id", categoryId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_status:
                // The button toggles only between list (0) and category (2): from the category or
                // grid layout it goes to the list, and from the list to the category pane. The new
                // mode is stored so onCreate and onResume restore it.
                if (binding.layoutList.getVisibility() == View.GONE) {
                    switchView(0, false);
                    Prefs.putInt(this,
                            "KEY_VOD_VIEW_MODE", 0);
                    break;
                }
                switchView(2, false);
                Prefs.putInt(this,
                        "KEY_VOD_VIEW_MODE", 2);
                break;
            // Reloads the categories and recreates the screen on success.
            case R.id.refresh_series:
                refreshSeriesList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because Android rejects window features
        // requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = SeriesPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The static instance and both databases are set before the early return below, so they
        // exist even during the loading pass.
        instance = this;
        helper = new WishDbHelper(this, null, null, 1);
        watchHistory = new ResumeDatabase(this, null);
        requestHeaders.put("User-Agent", "sampleagent");
        // Both fragments are declared in the layout and found by id. switchView, onResume and the
        // key handling use them without further checks.
        seriesFragment = (SeriesFragment) getFragmentManager().findFragmentById(R.id.series_browse_fragment);
        movieFragment = (AllMovieFragment) getFragmentManager().findFragmentById(R.id.category_movies_browse_fragment);
        binding.headerLayout.setActivity(this);
        setupHeader();
        binding.listStatus.setOnClickListener(this);
        binding.refreshSeries.setOnClickListener(this);
        // The pane handles are clickable only when showPromos is false, which is when
        // setPaneVisible keeps them visible in both states.
        if (!IptvPortalUtils.showPromos) {
            binding.layoutListContent.categoryCollapsed.setOnClickListener(view -> onListToggleClick(view));
            binding.layoutCategoryContent.categoryCollapsed.setOnClickListener(view -> onSeriesToggleClick(view));
        }
        // Without series data, the first pass only starts the refresh. The focus hints, view mode
        // and pane widths are set on the recreated activity.
        if (!SessionState.isSeriesLoaded) {
            refreshSeriesList();
            return;
        }
        binding.listStatus.setOnFocusChangeListener((view, hasFocus) -> onViewModeFocusChanged(view, hasFocus));
        binding.refreshSeries.setOnFocusChangeListener((view, hasFocus) -> onRefreshFocusChanged(view, hasFocus));
        // Restores the stored mode, defaulting to 2 (the category pane).
        switchView(Prefs.getInt(this, "KEY_VOD_VIEW_MODE", 2), false);
        adjustPaneWidths();
    }

    /**
     * A click on the list layout's handle opens or closes its category panel. onSeriesToggleClick
     * does the same for the category pane's picker.
     */
    private void onListToggleClick(View v) {
        if (binding.layoutListContent.categoryExpanded.getVisibility() == View.VISIBLE) {
            setPaneVisible(false, false);
        } else {
            setPaneVisible(false, true);
        }
    }

    private void onSeriesToggleClick(View v) {
        if (binding.layoutCategoryContent.categoryPicker.getVisibility() == View.VISIBLE) {
            setPaneVisible(true, false);
        } else {
            setPaneVisible(true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Focus returns to the content for the stored mode: 0 the series list, 1 the grid
        // fragment, any other value the category fragment.
        super.onResume();
        View focusTarget;
        int mode = Prefs.getInt(this, "KEY_VOD_VIEW_MODE", 2);
        if (mode == 0) {
            focusTarget = binding.layoutListContent.moviesList;
        } else {
            focusTarget = mode == 1 ? seriesFragment.getView() : movieFragment.getView();
            Objects.requireNonNull(focusTarget);
        }
        focusTarget.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so it is not left attached to a window
        // that is being destroyed.
        dismissPopup();
        super.onDestroy();
        // The static reference is cleared only if it still points to this activity, so a reference
        // set by a newer instance's onCreate is kept.
        if (instance == this) instance = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs the header's onExitRequested every time the window regains focus, for example after
        // a dialog closes or another activity returns.
        if (hasFocus) {
            binding.headerLayout.onExitRequested();
        }
    }

    /**
     * Stored mode 1 fills the grid panel (layoutGridContent), and any other mode fills the category
     * pane. The backdrop is preferred, with the cover as fallback; both use the same default image.
     */
    public void bindSeriesHeader(SeriesItem series) {
        int mode = Prefs.getInt(this, "KEY_VOD_VIEW_MODE", 2);
        boolean isGrid = mode == 1;
        (isGrid ? binding.layoutGridContent.seriesTitle : binding.layoutCategoryContent.movieTitle).setText(series.title);
        boolean noCover = TextUtils.isEmpty(series.coverBig);
        ImageView imageView;
        String cover;
        if (isGrid) {
            if (!noCover) {
                binding.layoutGridContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView = binding.layoutGridContent.movieCover;
                cover = series.coverBig;
            } else {
                binding.layoutGridContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView = binding.layoutGridContent.movieCover;
                cover = series.cover;
            }
        } else if (!noCover) {
            binding.layoutCategoryContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView = binding.layoutCategoryContent.movieCover;
            cover = series.coverBig;
        } else {
            binding.layoutCategoryContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView = binding.layoutCategoryContent.movieCover;
            cover = series.cover;
        }
        ImageLoader.loadImageOrPlaceholder(this, imageView, cover,
                R.drawable.movies_default_cover, R.drawable.movies_default_cover);
        // The plot follows the same rule as the cover fallback: an empty plot or the literal "n/A"
        // shows the no_desc string.
        noCover = TextUtils.isEmpty(series.plot);
        if (isGrid) {
            if (!noCover && !series.plot.equals("n/A")) {
                binding.layoutGridContent.seriesDesc.setText(series.plot);
            } else {
                binding.layoutGridContent.seriesDesc.setText(getString(R.string.no_desc));
            }
        } else if (!noCover && !series.plot.equals("n/A")) {
            binding.layoutCategoryContent.movieDesc.setText(series.plot);
        } else {
            binding.layoutCategoryContent.movieDesc.setText(getString(R.string.no_desc));
        }
        if (isGrid) {
            binding.layoutGridContent.vodInfo.setText(IptvPortalUtils.buildMovieInfo(this,
                    series.director, series.releaseDate, "", series.genre, series.cast));
            // Only a plain non-negative decimal counts as a rating. "7.5" shows 7, puts 3.75 on
            // the bar (half the value) and shows the rating part. "0.4" truncates to 0 and hides
            // the part. "N/A" or "-1" fall through to "0 / 10" with the part hidden.
            if (!TextUtils.isEmpty(series.rating) && series.rating.matches("\\d+(?:\\.\\d+)?")) {
                int value = (int) Float.parseFloat(series.rating);
                binding.layoutGridContent.favoriteValue.setText(String.valueOf(value));
                binding.layoutGridContent.ratingBar.setRating(Float.parseFloat(series.rating) / 2f);
                binding.layoutGridContent.ratingPart.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
            } else {
                binding.layoutGridContent.favoriteValue.setText("0 / 10");
                binding.layoutGridContent.ratingBar.setRating(0.0f);
                binding.layoutGridContent.ratingPart.setVisibility(View.INVISIBLE);
            }
            return;
        }
        binding.layoutCategoryContent.vodInfo.setText(IptvPortalUtils.buildMovieInfo(this,
                series.director, series.releaseDate, "", series.genre, series.cast));
        if (!TextUtils.isEmpty(series.rating) && series.rating.matches("\\d+(?:\\.\\d+)?")) {
            int value = (int) Float.parseFloat(series.rating);
            binding.layoutCategoryContent.favoriteValue.setText(String.valueOf(value));
            binding.layoutCategoryContent.ratingBar.setRating(Float.parseFloat(series.rating) / 2f);
            binding.layoutCategoryContent.ratingPart.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            binding.layoutCategoryContent.favoriteValue.setText("0 / 10");
            binding.layoutCategoryContent.ratingBar.setRating(0.0f);
            binding.layoutCategoryContent.ratingPart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the list layout's details panel with the portrait cover, plot, info line and rating.
     * It uses the same plot and rating rules as bindSeriesHeader, but it has no backdrop fallback
     * and no title.
     */
    public void bindSeriesDetails(SeriesItem series) {
        ImageLoader.loadImageOrPlaceholder(this, binding.layoutListContent.movieCover, series.cover,
                R.drawable.movies_default_cover_potrait,
                R.drawable.movies_default_cover_potrait);
        if (TextUtils.isEmpty(series.plot) || series.plot.equals("n/A")) {
            binding.layoutListContent.movieDesc.setText(getString(R.string.no_desc));
        } else {
            binding.layoutListContent.movieDesc.setText(series.plot);
        }
        binding.layoutListContent.vodInfo.setText(IptvPortalUtils.buildMovieInfo(this,
                series.director, series.releaseDate, "", series.genre, series.cast));
        if (!TextUtils.isEmpty(series.rating) && series.rating.matches("\\d+(?:\\.\\d+)?")) {
            int value = (int) Float.parseFloat(series.rating);
            binding.layoutListContent.favoriteValue.setText(String.valueOf(value));
            binding.layoutListContent.ratingBar.setRating(Float.parseFloat(series.rating) / 2f);
            binding.layoutListContent.ratingPart.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            binding.layoutListContent.favoriteValue.setText("0 / 10");
            binding.layoutListContent.ratingBar.setRating(0.0f);
            binding.layoutListContent.ratingPart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives other code access to the category pane's summary text view.
     */
    public TextView getTitleView() {
        return binding.layoutCategoryContent.headerSummary;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the loading dialog is up, every key is consumed, so focus cannot move during a
        // refresh.
        if (loadingDialog.isShowing()) {
            return true;
        }
        View currentFocus = getCurrentFocus();
        int result = binding.headerLayout.handleDpadKey(currentFocus, event.getKeyCode());
        // handleDpadKey returning 2 on key release sends focus from the header back to the visible
        // content (list, category fragment or grid). Other results fall through to the checks
        // below.
        if (result == 2 && event.getAction() == KeyEvent.ACTION_UP) {
            View focusTarget;
            if (binding.layoutList.getVisibility() == View.VISIBLE) {
                focusTarget = binding.layoutListContent.moviesList;
            } else {
                focusTarget = binding.layoutCategory.getVisibility() == View.VISIBLE
                        ? movieFragment.getView() : seriesFragment.getView();
                Objects.requireNonNull(focusTarget);
            }
            focusTarget.requestFocus();
            return true;
        } else if (binding.headerLayout.expanded && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.headerLayout.moveFocus(currentFocus, event.getKeyCode());
            }
            return true;
        } else {
            int keyCode = event.getKeyCode();
            // Key-up events go straight to the default dispatch; only key down is handled by the
            // switch below.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return super.dispatchKeyEvent(event);
            }
            switch (keyCode) {
                // Up from the grid's first item, or from the category fragment's first row, jumps
                // to the view-mode button.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ((seriesFragment.getView() != null
                            && seriesFragment.getView().hasFocus() && seriesFragment.isFirstItemSelected())
                            || (movieFragment.getView() != null
                            && movieFragment.getView().hasFocus() && movieFragment.isInFirstRow())) {
                        binding.listStatus.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the view-mode button enters the category fragment, but only when
                    // the stored mode is 2.
                    if (binding.listStatus.hasFocus() && (Prefs.getInt(this, "KEY_VOD_VIEW_MODE", 2) == 2)
                            && movieFragment.getView() != null) {
                        movieFragment.getView().requestFocus();
                        return true;
                    }
                    break;
                // Left closes an open picker and lets the key continue. From the series list, or
                // from the start of a category-fragment row, it opens the matching picker and
                // consumes the key.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (binding.layoutListContent.categoryPicker.hasFocus()) {
                        setPaneVisible(false, false);
                    } else if (binding.layoutListContent.moviesList.hasFocus()) {
                        setPaneVisible(false, true);
                        return true;
                    } else if (binding.layoutCategoryContent.categoryPicker.hasFocus()) {
                        setPaneVisible(true, false);
                    } else if (movieFragment.getView() != null
                            && movieFragment.getView().hasFocus() && movieFragment.isRowStart()) {
                        setPaneVisible(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves from the series list to the view-mode button, or from the
                    // category picker into the fragment.
                    if (binding.layoutListContent.moviesList.hasFocus()) {
                        binding.listStatus.requestFocus();
                        return true;
                    } else if (binding.layoutCategoryContent.categoryPicker.hasFocus() && movieFragment.getView() != null) {
                        movieFragment.getView().requestFocus();
                        return true;
                    }
                    break;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back with the header collapsed moves focus to the header's series button. With the
        // header expanded, back asks whether to close the app.
        if (!binding.headerLayout.expanded) {
            binding.headerLayout.requestFocusById(R.id.header_series);
        } else {
            confirmExit();
        }
    }
}
