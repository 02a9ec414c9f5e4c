/*
 * Drives a search screen made of a category list, a text field and a SearchFragment that shows the
 * results. On creation it checks three SessionState flags and loads whatever is missing in a fixed
 * chain: EPG, then VOD categories, then categories. Each step moves on whether its load succeeds
 * or fails, and the chain ends by filling the category list and dismissing the loading dialog.
 * Every edit to the field and every category click reruns the fragment search with the current
 * text and selected category. dispatchKeyEvent moves D-pad focus among the header, the category
 * list, the field and the results.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvofen.boxy.fragments.SearchFragment;
import com.belvofen.ottplayer.R;

import app.movie.ChannelPreference;

import app.ui.LoadingDialog;

import app.epg.SessionState;
import app.epg.IptvPortalUtils;

import java.util.Objects;

import app.adapter.SearchCategoryAdapter;

public class Search extends BaseActivity {

    ListView categoryList;
    EditText searchInput;
    SearchFragment searchFragment;
    TextView titleView;
    SearchCategoryAdapter categoryAdapter;
    ChannelPreference selectedItem;
    /**
     * Set in onCreate and cleared in onDestroy while it still points at that instance.
     */
    public static Search instance;
    HeaderLayout header;
    LoadingDialog loadingDialog;

    /**
     * Yes kills the whole process rather than finishing this activity. No only closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.finish)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * Must run after onCreate has bound categoryList, searchInput and header, because it
     * dereferences each of them.
     */
    private void setupListeners() {
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The highlight is set before the item is read, so the list's highlight and
                // selectedItem always name the same row.
                categoryAdapter.setSelectedPosition(i);
                selectedItem = (ChannelPreference) categoryAdapter.getItem(i);
                updateSearchResults();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This fires on every change, deletions included, so clearing the field also runs
                // a search with an empty query.
                updateSearchResults();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The header starts collapsed. dispatchKeyEvent routes keys differently once
        // header.expanded is true.
        header.collapse();
        header.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View v) {
                // Views whose ids are not listed here are ignored.
                switch (v.getId()) {
                    case R.id.header_favorite:
                        IptvPortalUtils.openFavorites(Search.this);
                        break;
                    case R.id.header_home:
                        IptvPortalUtils.openMainScreen(Search.this);
                        break;
                    case R.id.header_live:
                        IptvPortalUtils.openLiveTvPreview(Search.this);
                        break;
                    case R.id.header_movie:
                        IptvPortalUtils.openVodPreview(Search.this);
                        break;
                    case R.id.header_series:
                        IptvPortalUtils.openSeriesPreview(Search.this);
                        break;
                    case R.id.header_settings:
                        IptvPortalUtils.openSettings(Search.this);
                        break;
                    case R.id.header_exit:
                        showExitDialog();
                        break;
                }
            }
        });
    }

    /**
     * If all three flags are set, the list is shown at once and no dialog appears. Otherwise the
     * dialog is shown here and is dismissed only at the end of the chain, in ensureSeriesLoaded.
     */
    private void ensureDataLoaded() {
        if (SessionState.isEpgLoaded && SessionState.isLiveLoaded && SessionState.isSeriesLoaded) {
            showCategoryList();
            return;
        } else loadingDialog.show();

        if (!SessionState.isEpgLoaded)
            IptvPortalUtils.loadEpgData(false, new IptvPortalUtils.LoadCallback() {
                @Override
                public void onLoaded() {
                    ensureCategoriesLoaded();
                }

                @Override
                public void onError(String error) {
                    ensureCategoriesLoaded();
                }
            });
        else ensureCategoriesLoaded();
    }

    /**
     * This is the last step of the chain, despite its name. It checks isLiveLoaded and calls
     * loadCategories. Every branch both dismisses the dialog and shows the category list.
     */
    private void ensureSeriesLoaded() {

        if (!SessionState.isLiveLoaded)
            IptvPortalUtils.loadCategories(new IptvPortalUtils.LoadCallback() {
                @Override
                public void onLoaded() {
                    loadingDialog.dismiss();
                    showCategoryList();
                }

                @Override
                public void onError(String error) {
                    loadingDialog.dismiss();
                    showCategoryList();
                }
            });
        else {

            showCategoryList();
            loadingDialog.dismiss();
        }
    }

    /**
     * This is the middle step of the chain. It checks isSeriesLoaded, loads VOD categories if
     * needed, and then always moves on to ensureSeriesLoaded, even after an error.
     */
    private void ensureCategoriesLoaded() {
        if (!SessionState.isSeriesLoaded)
            IptvPortalUtils.loadVodCategories(false, new IptvPortalUtils.LoadCallback() {
                @Override
                public void onLoaded() {
                    ensureSeriesLoaded();
                }

                @Override
                public void onError(String error) {
                    ensureSeriesLoaded();
                }
            });
        else ensureSeriesLoaded();
    }

    /**
     * selectedItem stays null until showCategoryList's runnable has run, so typing before loading
     * finishes searches with a null category. requireNonNull throws if the fragment has no view.
     */
    private void updateSearchResults() {
        String query = searchInput.getText().toString();
        setHeaderTitle(getString(R.string.search_hint));
        Objects.requireNonNull(searchFragment.getView()).setVisibility(View.VISIBLE);
        searchFragment.searchInCategory(query, selectedItem);
    }

    private void showCategoryList() {

        // Wrapping the work in runOnUiThread lets this be called from the load callbacks, whatever
        // thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a fresh adapter, which resets the highlight and selectedItem to
                // the first row.
                categoryAdapter = new SearchCategoryAdapter(Search.this);
                categoryList.setAdapter(categoryAdapter);
                categoryAdapter.setSelectedPosition(0);
                selectedItem = (ChannelPreference) categoryAdapter.getItem(0);
            }
        });
    }

    /**
     * Sets the title text and then applies the gradient to it.
     */
    public void setHeaderTitle(String title) {
        titleView.setText(title);
        IptvPortalUtils.applyPinkBlueGradient(titleView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = getCurrentFocus();
        // When handleDpadKey returns 2, focus jumps to the category list and the event is consumed
        // without any further checks.
        int direction = header.handleDpadKey(focused, event.getKeyCode());
        if (direction == 2) focused = categoryList;
        else {
            // While the header is expanded it takes every key except DPAD_CENTER and BACK. Only
            // key-down moves focus, but key-up is consumed too.
            if (header.expanded && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
                    && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    header.moveFocus(focused, event.getKeyCode());
                }
                return true;
            }
            int event_code = event.getKeyCode();
            // Key-up and other non-down events go to the default handling, so only key-down takes
            // the custom routes below.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return super.dispatchKeyEvent(event);
            }
            switch (event_code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP moves focus from the first row of results into the search field. Anywhere
                    // else, UP keeps its default behavior.
                    if (searchFragment.getView().hasFocus() && searchFragment.isInFirstRow()) focused = searchInput;
                    else return super.dispatchKeyEvent(event);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (searchInput.hasFocus()) {
                        // DOWN leaves the field for the results only when there is at least one.
                        // With an empty result set it goes to the category list instead.
                        if (searchFragment.adapter.size() > 0) focused = searchFragment.getView();
                        else focused = categoryList;
                    } else return super.dispatchKeyEvent(event);
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT moves to the category list from the field or from the start of a
                    // results row.
                    if ((searchFragment.getView().hasFocus() && searchFragment.isAtRowStart()) || searchInput.hasFocus())
                        focused = categoryList;
                    else return super.dispatchKeyEvent(event);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT from the category list always lands on the search field, never on the
                    // results.
                    if (categoryList.hasFocus())
                        focused = searchInput;
                    else return super.dispatchKeyEvent(event);
                    break;

                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        // Every path that reaches this line has chosen a target, and the key is consumed.
        focused.requestFocus();
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the header collapsed, Back only moves focus to the header's search item. With it
        // expanded, Back asks to exit.
        if (!header.expanded) header.requestFocusById(R.id.header_search);
        else showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        // Set before anything else here, so the static reference is available while the screen is
        // still loading.
        instance = this;

        // Must exist before ensureDataLoaded, which may show it.
        loadingDialog = new LoadingDialog((this), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        categoryList = findViewById(R.id.category_picker);
        categoryList.setDivider(getResources().getDrawable(R.drawable.transparent));

        searchInput = findViewById(R.id.search_string);
        searchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.search_browse_fragment);
        // Throws if the fragment has no view yet. Later code also assumes the fragment view is
        // present.
        Objects.requireNonNull(searchFragment.getView()).setBackgroundColor(ContextCompat.getColor(this, R.color.black_low_transparent));

        header = findViewById(R.id.header_layout);
        header.setActivity(this);

        titleView = findViewById(R.id.title);
        setupListeners();

        setHeaderTitle(getString(R.string.search_hint));

        // Runs last because the chain uses loadingDialog, categoryList and the listeners set up
        // above.
        ensureDataLoaded();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference from being cleared when an older
        // one is destroyed.
        if (instance == this) instance = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus, the header is told through onExitRequested. Losing
        // focus does nothing.
        if (hasFocus) {
            header.onExitRequested();
        }
    }
}
