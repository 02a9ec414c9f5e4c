/*
 * Shows the movie browsing screen in one of three modes, stored in preferences under
 * "KEY_VOD_VIEW_MODE": 0 is a list with a category picker, a movie list and a detail panel; 1 is
 * the MoviesFragment rows; 2 is the AllMovieFragment with a side category picker. If
 * SessionState.isLiveLoaded is false, onCreate first loads categories behind a loading dialog and
 * then recreates the activity, and the second pass restores the saved mode. dispatchKeyEvent moves
 * D-pad focus between the header, the view-mode button, the category pickers and the visible
 * content. Every info request runs through the shared currentCall, and a running call is cancelled
 * before a new one starts.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvofen.boxy.fragments.AllMovieFragment;
import com.belvofen.boxy.fragments.MoviesFragment;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.adapter.MovieListAdapter;
import app.adapter.PreviewCategoryAdapter;
import api.ApiService;
import app.ui.binding.LiveBinding;
import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.epg.WishDbHelper;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVodPreview extends BaseActivity implements View.OnClickListener {

    private LiveBinding binding;

    private WishDbHelper apiHelper = null;

    /**
     * Supplies the resume stream ids of the current portal, which become the synthetic "resume
     * watching" category in both setup methods.
     */
    public ResumeDatabase dataManager = null;

    /**
     * Created lazily by showPopupMessage and reused for every tooltip; toastView is its inflated
     * content and holds the toast_text view.
     */
    private PopupWindow mPopupWindow;
    
    private View toastView;

    /**
     * Both setupListView and setupCategoryView clear and refill this same list, and each builds
     * its adapter over it. Click positions index into it modulo its size.
     */
    private ArrayList<ChannelPreference> categories = new ArrayList<>();

    private ArrayList<String> resumeIds = new ArrayList<>();

    /**
     * The movies currently shown in list mode. Selection indices from moviesList are looked up
     * here, so the list must stay the same one the adapter was given.
     */
    private ArrayList<Movie> movieList = new ArrayList<>();

    /**
     * Static and public, so it holds the last movie chosen on this screen. It is set by list
     * selection and by showCategoryItems, and read by playSelectedMovie and openMoviePreview.
     */
    public static Movie selectedMovie;

    private PreviewCategoryAdapter listAdapter;

    private PreviewCategoryAdapter categoryAdapter;

    private MovieListAdapter movieListAdapter;

    private LoadingDialog loadingDialog;

    private Map<String, String> requestHeaders = new HashMap<>();

    /**
     * These three flags make each mode's one-time setup run only on the first switch into that
     * mode, unless setViewMode is called with force.
     */
    private boolean listFragmentSetup = false;

    private boolean listViewSetup = false;

    private boolean categoryViewSetup = false;

    private MoviesFragment listFragment;

    private AllMovieFragment categoryFragment;

    /**
     * Assigned in onCreate, so it points to the most recently created instance of this screen.
     */
    public static ActivityVodPreview instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, otherwise the framework rejects it
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = LiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // While this dialog is showing, dispatchKeyEvent consumes every key, so the screen cannot
        // be navigated during a reload.
        loadingDialog = new LoadingDialog(ActivityVodPreview.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        instance = this;
        apiHelper = new WishDbHelper(this, null, null, 1);
        dataManager = new ResumeDatabase(ActivityVodPreview.this, null);
        requestHeaders.put("User-Agent", "demoplayer");

        // Both fragments are looked up in the inflated layout through the framework fragment
        // manager; their views are used directly for focus handling.
        listFragment = (MoviesFragment) getFragmentManager().findFragmentById(R.id.movies_browse_fragment);
        categoryFragment = (AllMovieFragment) getFragmentManager().findFragmentById(R.id.category_movies_browse_fragment);

        binding.headerLayout.setActivity(this);
        setupHeader();

        binding.listStatus.setOnClickListener(this);
        binding.refreshMovies.setOnClickListener(this);

        // The collapsed handles become tap toggles only when promos are off, which matches the
        // branch of setPanelVisibility that mirrors the handle instead of hiding it.
        if (!IptvPortalUtils.showPromos) {
            binding.listContent.categoryCollapsed.setOnClickListener(v -> onLeftPanelToggle(v));
            binding.categoryContent.categoryCollapsed.setOnClickListener(v -> onRightPanelToggle(v));
        }

        // On the first pass the data is not loaded yet, and refreshMovies recreates the activity
        // once loading succeeds. The focus tooltips, the view mode and the panel widths are set up
        // only on the loaded pass.
        if (!SessionState.isLiveLoaded) {
            refreshMovies();
        } else {
            binding.listStatus.setOnFocusChangeListener((v, hasFocus) -> onViewModeFocusChange(v, hasFocus));
            binding.refreshMovies.setOnFocusChangeListener((v, hasFocus) -> handleRefreshFocus(v, hasFocus));

            int mode = Prefs.getInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 2);
            setViewMode(mode, false);
            adjustPanelWidths();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        int mode = Prefs.getInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 2);
        // Returns focus to the content of the saved mode. requireNonNull throws if the chosen
        // fragment has no view yet.
        View view = mode == 0 ? binding.listContent.moviesList : (mode == 1 ? listFragment.getView() : categoryFragment.getView());
        Objects.requireNonNull(view);
        view.requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            binding.headerLayout.onExitRequested();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the key here blocks all navigation while categories load.
        if (loadingDialog.isShowing()) {
            return true;
        }

        View currentFocus = getCurrentFocus();
        // A result of 2 from the header on key down means focus leaves the header. It goes to the
        // visible content: the movie list in list mode, the category fragment in category mode, or
        // otherwise the grid fragment.
        if (binding.headerLayout.handleDpadKey(currentFocus, event.getKeyCode()) == 2 && event.getAction() == KeyEvent.ACTION_DOWN) {
            View content = binding.layoutList.getVisibility() == View.VISIBLE
                    ? binding.listContent.moviesList
                    : (binding.layoutCategory.getVisibility() == View.VISIBLE ? categoryFragment.getView() : listFragment.getView());
            content.requestFocus();
            return true;
        } else if (binding.headerLayout.expanded && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.headerLayout.moveFocus(currentFocus, event.getKeyCode());
            }
            return true;
        }

        // The custom routing applies only to key-down events; anything not consumed here falls
        // through to the default dispatch.
        int code = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top of either fragment (first category in the grid, first row in
                    // category mode) jumps to the view-mode button above the content.
                    if ((listFragment.getView() != null && listFragment.getView().hasFocus() && listFragment.isFirstCategorySelected())
                            || (categoryFragment.getView() != null && categoryFragment.getView().hasFocus() && categoryFragment.isInFirstRow())) {
                        binding.listStatus.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    int mode = Prefs.getInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 2);
                    // Down from the view-mode button enters the category fragment, but only in
                    // mode 2 and only if the fragment has a view.
                    if (binding.listStatus.hasFocus() && mode == 2 && categoryFragment.getView() != null) {
                        categoryFragment.getView().requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // setPanelVisibility(false, ...) controls the list-mode panel and true
                    // controls the category-mode picker. Closing a panel does not consume the key,
                    // so default focus search still runs. Opening a panel moves focus into its
                    // picker and consumes the key.
                    if (binding.listContent.categoryPicker.hasFocus()) {
                        setPanelVisibility(false, false);
                    } else if (binding.listContent.moviesList.hasFocus()) {
                        setPanelVisibility(false, true);
                        return true;
                    } else if (binding.categoryContent.categoryPicker.hasFocus()) {
                        setPanelVisibility(true, false);
                    } else if (categoryFragment.getView() != null && categoryFragment.getView().hasFocus() && categoryFragment.isRowStart()) {
                        setPanelVisibility(true, true);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the movie list goes to the view-mode button. Right from the
                    // category-mode picker goes back into the fragment.
                    if (binding.listContent.moviesList.hasFocus()) {
                        binding.listStatus.requestFocus();
                        return true;
                    } else if (binding.categoryContent.categoryPicker.hasFocus() && categoryFragment.getView() != null) {
                        categoryFragment.getView().requestFocus();
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public ApiService getNetworkService() {
        // The shared service from AppController; every info request in this screen is built from
        // it.
        return AppController.apiService;
    }

    private void setupHeader() {
        // The header starts collapsed. Its click listener dispatches on the clicked view's id.
        binding.headerLayout.collapse();
        binding.headerLayout.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.header_live:
                        IptvPortalUtils.openLiveTvPreview(ActivityVodPreview.this);
                        break;

                    case R.id.header_search:
                        IptvPortalUtils.openSearch(ActivityVodPreview.this);
                        break;

                    case R.id.header_home:
                        IptvPortalUtils.openMainScreen(ActivityVodPreview.this);
                        break;

                    case R.id.header_favorite:
                        IptvPortalUtils.openFavorites(ActivityVodPreview.this);
                        break;

                    case R.id.header_settings:
                        IptvPortalUtils.openSettings(ActivityVodPreview.this);
                        break;

                    case R.id.header_series:
                        IptvPortalUtils.openSeriesPreview(ActivityVodPreview.this);
                        break;

                    // This screen is already the movie section, so the movie entry does not
                    // navigate. It collapses the header and returns focus to whichever content
                    // layout is visible.
                    case R.id.header_movie:
                        binding.headerLayout.collapse();
                        binding.headerLayout.hideAccountPanel();
                        View view = (binding.layoutList.getVisibility() == View.VISIBLE) ? binding.listContent.moviesList
                                : ((binding.layoutCategory.getVisibility() == View.VISIBLE) ? categoryFragment.getView() : listFragment.getView());
                        Objects.requireNonNull(view).requestFocus();
                        break;

                    case R.id.header_exit:
                        confirmExit();
                        break;
                }
            }
        });
    }

    private void setupListView() {
        // Clicking a category loads its movies. Selecting a movie, which happens as D-pad focus
        // moves, loads its details, and clicking it starts playback.
        binding.listContent.categoryPicker.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));
        binding.listContent.moviesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes movieList, which is the list the adapter currently shows. Selection
                // also collapses the category panel so the details are visible.
                selectedMovie = movieList.get(i);
                loadMovieDetails(selectedMovie);
                setPanelVisibility(false, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { /*Do nothing*/ }
        });
        binding.listContent.moviesList.setOnItemClickListener((parent, view, position, id) -> onListItemPlay(parent, view, position, id));
        binding.listContent.categoryPicker.setOnFocusChangeListener((v, hasFocus) -> onListFocusChange(v, hasFocus));

        // Only categories that are not hidden in settings (type 0) are kept, in SessionState
        // order.
        categories.clear();
        for (int i = 0; i < SessionState.liveCategories.size(); i++) {
            boolean isHidden = SettingsUtils.isCategoryHidden(ActivityVodPreview.this, 0, SessionState.liveCategories.get(i).getName());
            if (!isHidden) {
                categories.add(SessionState.liveCategories.get(i));
            }
        }

        listAdapter = new PreviewCategoryAdapter(this, categories);
        binding.listContent.categoryPicker.setAdapter(listAdapter);

        // With any resume ids, a synthetic category with priority -2 is put first and shown at
        // once. showCategoryItems resolves -2 through resumeIds rather than through a category id.
        resumeIds = dataManager.getResumeStreamIds(SessionState.currentPortal.id, true);
        if (!resumeIds.isEmpty()) {
            ChannelPreference category = new ChannelPreference();
            category.setPriority(-2);
            category.setName(getString(R.string.resume_watching));
            categories.add(0, category);
            listAdapter.notifyDataSetChanged();
            showCategoryItems(category);
        }

        // The "last added" category (priority -3) is inserted in front of the resume entry. With
        // both present the order is [last added, resume watching, real categories...].
        if (!SessionState.liveStreams.isEmpty()) {
            ChannelPreference category = new ChannelPreference();
            category.setPriority(-3);
            category.setName(getString(R.string.last_added));
            categories.add(0, category);
            listAdapter.notifyDataSetChanged();
        }

        // Shows the first entry. When "last added" exists, this replaces the resume list shown
        // just above.
        if (!categories.isEmpty()) {
            showCategoryItems(categories.get(0));
        }
    }

    private void setupCategoryView() {
        // Builds the same category list as setupListView. Here the resume entry is not shown on
        // its own, and the first entry goes to the fragment through showCategoryDetails.
        binding.categoryContent.categoryPicker.setOnItemClickListener((parent, view, position, id) -> onCategoryItemClick(parent, view, position, id));
        binding.categoryContent.categoryPicker.setOnFocusChangeListener((v, hasFocus) -> onCategoryFocusChange(v, hasFocus));

        categories.clear();
        for (int i = 0; i < SessionState.liveCategories.size(); i++) {
            boolean isHidden = SettingsUtils.isCategoryHidden(ActivityVodPreview.this, 0, SessionState.liveCategories.get(i).getName());
            if (!isHidden) {
                categories.add(SessionState.liveCategories.get(i));
            }
        }

        categoryAdapter = new PreviewCategoryAdapter(this, categories);
        binding.categoryContent.categoryPicker.setAdapter(categoryAdapter);

        resumeIds = dataManager.getResumeStreamIds(SessionState.currentPortal.id, true);
        if (!resumeIds.isEmpty()) {
            ChannelPreference category = new ChannelPreference();
            category.setPriority(-2);
            category.setName(getString(R.string.resume_watching));
            categories.add(0, category);
            categoryAdapter.notifyDataSetChanged();
        }

        if (!SessionState.liveStreams.isEmpty()) {
            ChannelPreference category = new ChannelPreference();
            category.setPriority(-3);
            category.setName(getString(R.string.last_added));
            categories.add(0, category);
            categoryAdapter.notifyDataSetChanged();
        }

        if (!categories.isEmpty()) {
            // The fragment receives the priority as a string, so a synthetic first entry is passed
            // as "-3" or "-2".
            showCategoryDetails(categories.get(0));
        }
    }

    private void onListFocusChange(View view, boolean hasFocus) {
        // Losing focus collapses the list-mode panel, so it is only open while the picker has
        // focus.
        if (!hasFocus) {
            setPanelVisibility(false, false);
        }
    }

    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The modulo wraps positions past the end back into the list. For example, with 5
        // categories, position 7 maps to index 2.
        position %= categories.size();
        showCategoryItems(categories.get(position));
    }

    private void onListItemPlay(AdapterView<?> parent, View view, int position, long id) {
        playSelectedMovie();
    }

    private void onCategoryFocusChange(View view, boolean hasFocus) {
        // Same rule as onListFocusChange, but for the category-mode picker.
        if (!hasFocus) {
            setPanelVisibility(true, false);
        }
    }

    private void onCategoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        position %= categories.size();
        showCategoryDetails(categories.get(position));
    }

    public void setViewMode(int mode, boolean force) {
        // Does nothing until SessionState is loaded, so calls during the first, loading pass of
        // onCreate are ignored.
        if (!SessionState.isLiveLoaded) {
            return;
        }

        View mainView;
        // Each mode shows its own layout and hides the other two before running its one-time
        // setup, and force repeats that setup.
        if (mode == 0) {
            binding.listStatus.setImageResource(R.drawable.icon_grid_white);
            binding.layoutGrid.setVisibility(View.GONE);
            binding.layoutCategory.setVisibility(View.GONE);
            binding.layoutList.setVisibility(View.VISIBLE);
            if (!listViewSetup || force) {
                listViewSetup = true;
                setupListView();
            }
            mainView = binding.listContent.moviesList;
            // Focus is posted so it runs after the now visible layout has been laid out; a view
            // that is still GONE cannot take focus.
            mainView.post(() -> focusListView());
        } else if (mode == 2) {
            binding.listStatus.setImageResource(R.drawable.icon_list_white);
            binding.layoutGrid.setVisibility(View.GONE);
            binding.layoutList.setVisibility(View.GONE);
            binding.layoutCategory.setVisibility(View.VISIBLE);
            if (!categoryViewSetup || force) {
                categoryViewSetup = true;
                setupCategoryView();
            }
            mainView = categoryFragment.getView();
            mainView.post(() -> focusCategoryView());
        } else {
            binding.listStatus.setImageResource(R.drawable.icon_list_white);
            binding.layoutList.setVisibility(View.GONE);
            binding.layoutCategory.setVisibility(View.GONE);
            binding.layoutGrid.setVisibility(View.VISIBLE);
            if (!listFragmentSetup || force) {
                listFragmentSetup = true;
                // Grid mode builds the fragment rows once and takes focus at once, without
                // posting.
                listFragment.buildRows();
            }
            mainView = listFragment.getView();
            Objects.requireNonNull(mainView).requestFocus();
        }
    }

    private void focusListView() {
        binding.listContent.moviesList.requestFocus();
    }

    private void focusCategoryView() {
        categoryFragment.getView().requestFocus();
    }

    private void onLeftPanelToggle(View view) {
        // Toggles the list-mode panel based on whether its expanded part is visible.
        if (binding.listContent.categoryExpanded.getVisibility() == View.VISIBLE) {
            setPanelVisibility(false, false);
        } else {
            setPanelVisibility(false, true);
        }
    }

    private void onRightPanelToggle(View view) {
        // Toggles the category-mode picker based on its own visibility.
        if (binding.categoryContent.categoryPicker.getVisibility() == View.VISIBLE) {
            setPanelVisibility(true, false);
        } else {
            setPanelVisibility(true, true);
        }
    }

    /**
     * leftPanel true targets the category-mode picker; false targets the list-mode panel. With
     * promos on, the collapsed handle is hidden while the panel is open. Without promos the handle
     * stays visible and is mirrored with scaleX -1 to point the other way. Opening always moves
     * focus into the picker; closing leaves focus where it is.
     */
    private void setPanelVisibility(boolean leftPanel, boolean show) {
        if (leftPanel) {
            if (IptvPortalUtils.showPromos) {
                if (show) {
                    binding.categoryContent.categoryCollapsed.setVisibility(View.GONE);
                    binding.categoryContent.categoryPicker.setVisibility(View.VISIBLE);
                    binding.categoryContent.categoryPicker.requestFocus();
                } else {
                    binding.categoryContent.categoryCollapsed.setVisibility(View.VISIBLE);
                    binding.categoryContent.categoryPicker.setVisibility(View.GONE);
                }
            } else {
                if (show) {
                    binding.categoryContent.categoryCollapsed.setScaleX(-1f);
                    binding.categoryContent.categoryPicker.setVisibility(View.VISIBLE);
                    binding.categoryContent.categoryPicker.requestFocus();
                } else {
                    binding.categoryContent.categoryCollapsed.setScaleX(1f);
                    binding.categoryContent.categoryPicker.setVisibility(View.GONE);
                }
            }
        } else {
            if (IptvPortalUtils.showPromos) {
                if (show) {
                    binding.listContent.categoryCollapsed.setVisibility(View.GONE);
                    binding.listContent.categoryExpanded.setVisibility(View.VISIBLE);
                    binding.listContent.categoryPicker.requestFocus();
                } else {
                    binding.listContent.categoryCollapsed.setVisibility(View.VISIBLE);
                    binding.listContent.categoryExpanded.setVisibility(View.GONE);
                }
            } else {
                if (show) {
                    binding.listContent.categoryCollapsed.setScaleX(-1f);
                    binding.listContent.categoryExpanded.setVisibility(View.VISIBLE);
                    binding.listContent.categoryPicker.requestFocus();
                } else {
                    binding.listContent.categoryCollapsed.setScaleX(1f);
                    binding.listContent.categoryExpanded.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showCategoryItems(ChannelPreference category) {
        // Priority -2 keeps only the streams whose ids are in resumeIds, and -3 uses the whole
        // SessionState stream list. Any other priority is the category id as a string, so priority
        // 12 looks up category "12".
        if (category.getPriority() == -2) {
            movieList = SessionState.filterLiveStreams(resumeIds);
        } else if (category.getPriority() == -3) {
            movieList = SessionState.liveStreams;
        } else {
            movieList = SessionState.getLiveStreamsByCategory(String.valueOf(category.getPriority()));
        }

        // The adapter is created on the first call and then reused with setMovies, so the movie
        // list keeps a single adapter.
        if (movieListAdapter == null) {
            movieListAdapter = new MovieListAdapter(this, movieList);
            binding.listContent.moviesList.setAdapter(movieListAdapter);
        } else {
            movieListAdapter.setMovies(movieList);
            movieListAdapter.notifyDataSetChanged();
        }
        binding.listContent.categoryName.setText(category.getName());

        // The count line shows the size of the new list, for example 0 for an empty category.
        binding.listContent.channelName.setText(getString(R.string.items_count, movieList.size()));

        // The first movie becomes the selection and its details load. An empty category leaves the
        // previous selectedMovie and detail panel in place.
        if (movieList.size() > 0) {
            selectedMovie = movieList.get(0);
            loadMovieDetails(movieList.get(0));
        }
    }

    private void showCategoryDetails(ChannelPreference category) {
        binding.categoryContent.headerLabel.setText(category.getName());
        // The fragment loads its own items. Only the header label is set here.
        categoryFragment.loadVodItems(String.valueOf(category.getPriority()));
    }

    private void handleRefreshFocus(View view, boolean hasFocus) {
        // Shows a tooltip next to the refresh button while it has focus and removes it when focus
        // leaves.
        if (hasFocus) {
            showPopupMessage(view, getString(R.string.refresh_movies));
        } else {
            dismissPopup();
        }
    }

    private void refreshMovies() {
        // The dialog blocks keys until the load ends. On success the activity is recreated so
        // onCreate runs its loaded pass. On error the dialog just closes, and a screen that was
        // never set up stays empty.
        loadingDialog.show();
        IptvPortalUtils.loadCategories(new IptvPortalUtils.LoadCallback() {
            @Override
            public void onLoaded() {
                loadingDialog.dismiss();
                recreateOnUiThread();
            }

            @Override
            public void onError(String err) {
                loadingDialog.dismiss();
            }
        });
    }

    public void recreateOnUiThread() {
        // runOnUiThread makes recreate run on the main thread, whatever thread delivers the load
        // callback.
        runOnUiThread(() -> restartActivity());
    }

    private void restartActivity() {
        recreate();
    }

    private void onViewModeFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            int mode = Prefs.getInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 2);
            // The tooltip names the mode a click switches to: the category-view text in mode 0,
            // the list-view text otherwise.
            showPopupMessage(view, mode == 0 ? getString(R.string.category_view) : getString(R.string.list_view));
        } else {
            dismissPopup();
        }
    }

    /**
     * Shared by loadMovieDetails, loadMovieInfoPanel and openMoviePreview. Each cancels a running
     * call first, so at most one info request is in flight and a later request stops an earlier
     * one from filling the panel.
     */
    Call<ResponseBody> currentCall;

    public void loadMovieDetails(Movie movie) {
        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }

        // The cover comes from the card image URL at once, so it updates even if the info request
        // fails.
        ImageLoader.loadImageOrPlaceholder(this, binding.listContent.movieCover, movie.getCardImageUrl(), R.drawable.movies_default_cover_potrait,
                R.drawable.movies_default_cover_potrait);
        currentCall = getNetworkService().fetch(ApiUrls.vodInfoUrl(movie.getMovieId()));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once. When it does not end in "}}", one "}" is
                        // appended; a body ending "...\"}" becomes "...\"}}".
                        String str = response.body().string();
                        // Complete a response that lacks its final closing brace
                        if (!str.endsWith("}}")) {
                            str = str + "}";
                        }
                        JSONObject obj = new JSONObject(str);
                        // A missing "info" object or JSON that still cannot be parsed throws. The
                        // exception is printed and the panel keeps the previous movie's text.
                        JSONObject info = obj.getJSONObject("info");

                        // optString yields an empty text when a key is absent, so the updates
                        // below still run for the new movie.
                        String rating = "" + info.optString("rating");
                        info.optString("movie_image");
                        String releaseDate = "" + info.optString("releasedate");
                        String duration = "" + info.optString("duration");
                        String description = "" + info.optString("plot");
                        String director = "" + info.optString("director");
                        String genre = "" + info.optString("genre");
                        String castText = "" + info.optString("cast");

                        binding.listContent.vodInfo.setText(IptvPortalUtils.buildMovieInfo(ActivityVodPreview.this, director, releaseDate, duration, genre, castText));

                        // An empty plot or the exact text "n/A" shows the no-description string
                        // instead.
                        if (!TextUtils.isEmpty(description) && !description.equals("n/A")) {
                            binding.listContent.movieDesc.setText(description);
                        } else {
                            binding.listContent.movieDesc.setText(getString(R.string.no_desc));
                        }

                        // Only plain numbers such as "7" or "7.6" pass. For "7.6" the label shows
                        // 7, the bar is set to 3.8 (half the value), and the rating row is
                        // visible. "0" hides the row, and text such as "N/A" resets everything to
                        // 0 and hides it.
                        if (!TextUtils.isEmpty(rating) && rating.matches("\\d+(?:\\.\\d+)?")) {
                            int ratingValue = (int) Float.parseFloat(rating);

                            binding.listContent.favoriteValue.setText(String.valueOf(ratingValue));
                            binding.listContent.ratingBar.setRating(Float.parseFloat(rating) / 2);
                            binding.listContent.ratingPart.setVisibility(ratingValue == 0 ? View.INVISIBLE : View.VISIBLE);
                        } else {
                            binding.listContent.favoriteValue.setText("0");
                            binding.listContent.ratingBar.setRating(0);
                            binding.listContent.ratingPart.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public TextView getCategoryTitleView() {
        // Exposes the category-mode summary label so code outside this activity can set its text.
        return binding.categoryContent.headerSummary;
    }

    public void loadMovieInfoPanel(String movieId, String movieTitle) {
        // Mode 1 fills the grid panel; any other mode, 0 included, fills the category-mode panel.
        // The title is set before the request, so it updates even if the request fails.
        int mode = Prefs.getInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 2);
        boolean showGrid = mode == 1;

        if (showGrid) {
            binding.gridContent.movieTitle.setText(movieTitle);
        } else {
            binding.categoryContent.movieTitle.setText(movieTitle);
        }

        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }

        currentCall = getNetworkService().fetch(ApiUrls.vodInfoUrl(movieId));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String duration = "";
                    String releaseDate = "";
                    String genre = "";
                    String description = "";
                    String rating = "";
                    String director = "";
                    JSONArray backdropUrls = null;
                    String castText = "";

                    // Fields after the first failing one stay empty; the panel is filled anyway
                    try {
                        String str = response.body().string();
                        // Complete a response that lacks its final closing brace
                        if (!str.endsWith("}}")) {
                            str = str + "}";
                        }
                        JSONObject obj = new JSONObject(str);
                        JSONObject info = obj.getJSONObject("info");

                        // getString throws on a missing key, unlike optString in loadMovieDetails.
                        // "+=" on the empty defaults keeps the earlier fields that did parse.
                        rating += info.getString("rating");
                        info.getString("movie_image");
                        releaseDate += info.getString("releasedate");
                        duration += info.getString("duration");
                        description += info.getString("plot");
                        director += info.getString("director");
                        genre += info.getString("genre");
                        castText += info.getString("cast");
                        if (info.has("backdrop_path")) {
                            // If backdrop_path is not a JSON array, the cast throws, backdropUrls
                            // stays null, and the fallback image below is used.
                            backdropUrls = (JSONArray) info.get("backdrop_path");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The first backdrop is used only if the array is present, non-empty, and
                        // its first entry is neither empty nor the text "null". Otherwise the
                        // selected movie's card image is loaded, and nothing is loaded when
                        // selectedMovie is null.
                        if (backdropUrls == null || backdropUrls.length() <= 0 || TextUtils.isEmpty(backdropUrls.get(0).toString()) || backdropUrls.get(0).toString().equals("null")) {
                            if (showGrid) {
                                binding.gridContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (selectedMovie != null) {
                                    ImageLoader.loadImageOrPlaceholder(ActivityVodPreview.this, binding.gridContent.movieCover, selectedMovie.getCardImageUrl(),
                                            R.drawable.movies_default_cover, R.drawable.movies_default_cover);
                                }
                            } else {
                                binding.categoryContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (selectedMovie != null) {
                                    ImageLoader.loadImageOrPlaceholder(ActivityVodPreview.this, binding.categoryContent.movieCover, selectedMovie.getCardImageUrl(),
                                            R.drawable.movies_default_cover, R.drawable.movies_default_cover);
                                }
                            }
                        } else {
                            if (showGrid) {
                                binding.gridContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                                ImageLoader.loadImageOrPlaceholder(ActivityVodPreview.this, binding.gridContent.movieCover, backdropUrls.get(0).toString(),
                                        R.drawable.movies_default_cover,
                                        R.drawable.movies_default_cover);
                            } else {
                                binding.categoryContent.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                                ImageLoader.loadImageOrPlaceholder(ActivityVodPreview.this, binding.categoryContent.movieCover, backdropUrls.get(0).toString(),
                                        R.drawable.movies_default_cover,
                                        R.drawable.movies_default_cover);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The same no-description rule as loadMovieDetails, applied to the panel of
                    // the current mode.
                    if (!TextUtils.isEmpty(description) && !description.equals("n/A")) {
                        TextView descView = showGrid ? binding.gridContent.movieDesc : binding.categoryContent.movieDesc;
                        descView.setText(description);
                    } else {
                        TextView descView = showGrid ? binding.gridContent.movieDesc : binding.categoryContent.movieDesc;
                        descView.setText(getString(R.string.no_desc));
                    }

                    TextView detailsView = showGrid ? binding.gridContent.vodInfo : binding.categoryContent.vodInfo;
                    detailsView.setText(IptvPortalUtils.buildMovieInfo(ActivityVodPreview.this, director, releaseDate, duration, genre, castText));

                    // The same rating rule as loadMovieDetails: "8.2" shows 8 with a bar of 4.1,
                    // while 0 or non-numeric text hides the rating row.
                    if (!TextUtils.isEmpty(rating) && rating.matches("\\d+(?:\\.\\d+)?")) {
                        int ratingValue = (int) Float.parseFloat(rating);
                        TextView ratingText = showGrid ? binding.gridContent.favoriteValue : binding.categoryContent.favoriteValue;
                        ratingText.setText(String.valueOf(ratingValue));

                        RatingBar ratingBar = showGrid ? binding.gridContent.ratingBar : binding.categoryContent.ratingBar;
                        ratingBar.setRating(Float.parseFloat(rating) / 2);

                        View ratingContainer = showGrid ? binding.gridContent.ratingPart : binding.categoryContent.ratingPart;
                        ratingContainer.setVisibility(ratingValue == 0 ? View.INVISIBLE : View.VISIBLE);
                    } else {
                        TextView ratingText = showGrid ? binding.gridContent.favoriteValue : binding.categoryContent.favoriteValue;
                        ratingText.setText("0");

                        RatingBar ratingBar = showGrid ? binding.gridContent.ratingBar : binding.categoryContent.ratingBar;
                        ratingBar.setRating(0);

                        View ratingContainer = showGrid ? binding.gridContent.ratingPart : binding.categoryContent.ratingPart;
                        ratingContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void adjustPanelWidths() {
        // Both widths are derived from the screen width minus the header width. For example, 1920
        // minus a 160-pixel header gives 1760, the picker gets 1760 * 1.2 / 5.2, which is about
        // 406 pixels, and the content parent gets the full 1760.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int width = (int) (screenWidth - getResources().getDimensionPixelSize(R.dimen.header_width));

        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) binding.categoryContent.categoryPicker.getLayoutParams();
        listParams.width = (int) (width * 1.2 / 5.2);
        binding.categoryContent.categoryPicker.setLayoutParams(listParams);

        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) binding.categoryContent.contentParent.getLayoutParams();
        infoParams.width = width;
        binding.categoryContent.contentParent.setLayoutParams(infoParams);
    }

    // Movies of a locked category ask for the password first
    public void playSelectedMovie() {
        // The category name is derived from the selected movie's description and checked against
        // the lock settings for type 0. Unlocked categories open the preview directly.
        String category = IptvPortalUtils.getCategoryName(selectedMovie.getDescription());
        boolean isCategoryLocked = SettingsUtils.isCategoryLocked(ActivityVodPreview.this, 0, category);
        if (isCategoryLocked) {
            // The preview opens only through the dialog's success callback.
            SettingsUtils.showPasswordDialog(ActivityVodPreview.this, () -> onPermissionGranted());
        } else {
            openMoviePreview();
        }
    }

    private void onPermissionGranted() {
        openMoviePreview();
    }

    private void openMoviePreview() {
        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }

        // The info is fetched again, not reused from the panel, because the raw JSON is passed to
        // the next screen.
        currentCall = getNetworkService().fetch(ApiUrls.vodInfoUrl(selectedMovie.getMovieId()));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String str = response.body().string();
                        // Complete a response that lacks its final closing brace
                        if (!str.endsWith("}}")) {
                            str = str + "}";
                        }
                        // The next screen gets the raw info JSON plus title, id, cover and video
                        // URL taken from selectedMovie when the response arrives.
                        Intent intent = new Intent(ActivityVodPreview.this, MoviePreviewActivity.class);
                        intent.putExtra("data", str);
                        intent.putExtra("title", selectedMovie.getTitle());
                        intent.putExtra("id", selectedMovie.getMovieId());
                        intent.putExtra("cover", selectedMovie.getCardImageUrl());
                        intent.putExtra("url", selectedMovie.getVideoUrl());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void openCategoryMovies(String categoryId) {
        // Opens the full movie list for one category, identified by the id passed in
        // "category_id".
        Intent intent = new Intent(this, ActivityVodAll.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("category_id", categoryId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly. With the header expanded it asks to quit;
        // otherwise it moves focus to the header's movie entry.
        HeaderLayout header = binding.headerLayout;
        if (header.expanded) {
            confirmExit();
        } else {
            header.requestFocusById(R.id.header_movie);
        }
    }

    private static void exitProcess(DialogInterface dialog, int which) {
        // Kills the whole process, not just this activity. The parameters only match the dialog
        // click listener.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void confirmExit() {
        // "Yes" ends the process through exitProcess; "no" has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.finish))
                .setPositiveButton(R.string.yes, (dialog, which) -> exitProcess(dialog, which))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void showPopupMessage(View view, String popupMessage) {
        // A finishing activity skips the popup.
        if (isFinishing())
            return;

        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            toastView = inflater.inflate(R.layout.button_popup, null);
            // The popup is not focusable, so D-pad focus stays on the button it describes.
            mPopupWindow = new PopupWindow();
            mPopupWindow.setContentView(toastView);
            mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(false);
        }

        // Posting waits until the anchor has been laid out, so its screen location is valid when
        // the popup is placed.
        view.post(() -> showToastAt(popupMessage, view));
    }

    private void dismissPopup() {
        if (mPopupWindow != null) {
            // The text is cleared along with dismissing, so no old text remains for the next show.
            mPopupWindow.dismiss();
            TextView textView = toastView.findViewById(R.id.toast_text);
            textView.setText("");
        }
    }
    
    private void showToastAt(String popupMessage, View view) {
        TextView textView = toastView.findViewById(R.id.toast_text);
        textView.setText(popupMessage);
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The text width is measured with the TextView's own paint so that the popup can end just
        // left of the anchor.
        float popupTextWidth = textView.getPaint().measureText(popupMessage, 0, popupMessage.length());

        // The framework PopupWindow ignores showAtLocation while it is already showing, so it is
        // dismissed first in order to move it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // x = anchorX - textWidth - 15*scale and y = anchorY + 40*scale. For example, an anchor at
        // (1700, 40) with 200-pixel text and scale 1 places the popup at (1485, 80).
        mPopupWindow.showAtLocation(
                toastView,
                Gravity.NO_GRAVITY,
                (int) (location[0] - popupTextWidth - 15 * IptvPortalUtils.screenScale),
                location[1] + (int) (40 * IptvPortalUtils.screenScale)
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_status:
                // The button switches only between list (0) and category (2). From grid mode
                // layoutList is GONE, so a click goes to list mode. The new mode is saved after
                // the switch, and onResume and the key handling read it back from there.
                if (binding.layoutList.getVisibility() == View.GONE) {
                    setViewMode(0, false);
                    Prefs.putInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 0);
                } else {
                    setViewMode(2, false);
                    Prefs.putInt(ActivityVodPreview.this, "KEY_VOD_VIEW_MODE", 2);
                }
                break;

            case R.id.refresh_movies:
                // Reloads the categories and, on success, recreates the screen in the saved mode.
                refreshMovies();
                break;
        }
    }
}
