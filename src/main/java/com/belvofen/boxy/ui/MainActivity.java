/*
 * Shows a fullscreen home screen made of a header bar, a banner pager that rotates by itself, and
 * a home fragment. onCreate enqueues a banner request. Its JSON response fills the shared
 * bannerUrls list, or a single "local" entry makes the pager show a bundled drawable. A new
 * BannerAdapter is then set over that list. The bannerRotator Handler posts itself every 5 seconds
 * to move the pager, and onStop and onRestart stop and restart that cycle. dispatchKeyEvent moves
 * D-pad focus between the header, the banner and the fragment, and keys, back and finish are all
 * ignored while loadingBar is visible.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvofen.boxy.fragments.HomeFragment;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;

import okhttp3.ResponseBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * bannerUrls is read live by the adapter and the rotator, and both banner loaders append to
     * it, so it holds either banner URLs or the "local" marker.
     */
    ViewPager bannerPager; BannerAdapter bannerAdapter;
    ArrayList<String> bannerUrls; HeaderLayout headerLayout;
    /**
     * The visibility of loadingBar gates banner rotation, key handling, onBackPressed and finish;
     * showPortal comes from the launching intent.
     */
    public RelativeLayout loadingBar; boolean showPortal = false;
    /**
     * paused is set in onPause so onResume can tell a return from the first start; BannerAdapter
     * builds one page view per bannerUrls entry.
     */
    private boolean paused = false; private class BannerAdapter extends PagerAdapter
    {
        LayoutInflater inflater;

        public BannerAdapter(Context _context) {
            inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // instantiateItem returns the page view itself as the key, so a plain equality check
            // matches a key to its view.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {

            View itemView = inflater.inflate(R.layout.banner_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_image);

            // The "local" entry added by useLocalBanner shows the bundled default banner; any
            // other entry is treated as an image URL, with the same color resource passed for both
            // trailing arguments.
            if(bannerUrls.get(pos).equalsIgnoreCase("local")) {

                imageView.setImageResource(R.drawable.default_banner);
            } else {

                ImageLoader.loadImageOrPlaceholder(MainActivity.this, imageView, bannerUrls.get(pos),
                        R.color.black_low_transparent, R.color.black_low_transparent);
            }
            // The pager expects instantiateItem to attach the view to the container itself and
            // return the key it will later hand to destroyItem.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return bannerUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout)object);
        }

    }
    /**
     * bannerIndex tracks the page shown; the Handler advances it only while loadingBar is GONE and
     * wraps it to 0, e.g. with 3 banners 2 becomes 3 and then 0.
     */
    int bannerIndex = 0; Handler bannerRotator = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loadingBar.getVisibility() == View.GONE) {
                bannerIndex++;
                if(bannerIndex == bannerUrls.size()) {
                    bannerIndex = 0;
                }
                // bannerAdapter stays null until loadBanners or useLocalBanner has run, so early
                // ticks only reschedule.
                if(bannerAdapter != null) {

                    bannerPager.setCurrentItem(bannerIndex, true);
                }
            }
            bannerRotator.sendEmptyMessageDelayed(0, 5000);    //Post delayed again.
        }
    }; HomeFragment homeFragment;
    /**
     * The header starts collapsed. The home item collapses it, hides the account panel and returns
     * focus to the fragment, the exit item opens the exit dialog, and the other items hand off to
     * IptvPortalUtils with this activity. Ids not listed are ignored.
     */
    private void setupHeaderListener() {
        headerLayout.collapse();
        headerLayout.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.header_home:
                        headerLayout.collapse();
                        headerLayout.hideAccountPanel();
                        // requireNonNull throws if the fragment has no view yet, rather than
                        // failing later on a null.
                        Objects.requireNonNull(homeFragment.getView()).requestFocus();
                        break;
                    case R.id.header_search:
                        IptvPortalUtils.openSearch(MainActivity.this);break;
                    case R.id.header_live:IptvPortalUtils.openLiveTvPreview(MainActivity.this);break;
                    case R.id.header_movie:IptvPortalUtils.openVodPreview(MainActivity.this);break;
                    case R.id.header_series:IptvPortalUtils.openSeriesPreview(MainActivity.this);break;
                    case R.id.header_favorite:IptvPortalUtils.openFavorites(MainActivity.this);break;
                    case R.id.header_settings:IptvPortalUtils.openSettings(MainActivity.this);break;
                    case R.id.header_exit:showExitDialog(); break;
                }
            }
        });
    }

    /**
     * Choosing no closes the dialog through the null listener, and choosing yes ends the process.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)

                .setMessage(getString(R.string.finish))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Killing the process bypasses finish() and so also its loadingBar check.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    /**
     * An empty body falls back to the local banner. Malformed JSON, or a missing key, prints the
     * stack trace, drops any partly added entries and falls back to the local banner.
     */
    private void parseBannerResponse(String response) {

        if(TextUtils.isEmpty(response)) {
            useLocalBanner(); return;
        }

        try {
            JSONObject rootObj = new JSONObject(response);
            // getJSONArray throws when "banners" is absent or not an array, which leads to the
            // catch and the local fallback.
            JSONArray bannerData_array = rootObj.getJSONArray("banners");
            loadBanners(bannerData_array);
        } catch (JSONException e) {
            e.printStackTrace();
            bannerUrls.clear();
            useLocalBanner();
        }
    }

    /**
     * Appends banner_link for each entry whose banner_type equals "image" in any case. For types
     * image, video, IMAGE that gives two URLs. A missing key throws to the caller. If no entry is
     * an image, the adapter is set over an empty list with no fallback.
     */
    private void loadBanners(JSONArray bannerData_array) throws JSONException {

        int bannerCount = bannerData_array.length();int i = 0;
        for (i = 0; i < bannerCount; i++) {
            JSONObject imageDetails_obj = bannerData_array.getJSONObject(i);

            if(imageDetails_obj.getString("banner_type").equalsIgnoreCase("image")) {

                bannerUrls.add(imageDetails_obj.getString("banner_link"));
            }
        }
        // Keeps up to 4 pages on each side of the current one alive.
        bannerPager.setOffscreenPageLimit(4);
        bannerAdapter = new BannerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);

        bannerIndex = 0;
        // Pending ticks are removed before one new tick is posted, so a reload still leaves a
        // single rotation chain.
        bannerRotator.removeMessages(0);
        bannerRotator.sendEmptyMessageDelayed(0, 5000);
    }

    public void showPortalIfNeeded() {

        // The portal picker opens only when the intent asked for it and the list holds more than
        // two portals, e.g. 3 but not 2.
        if(showPortal && IptvPortalUtils.portals.size()>2)
            headerLayout.openPortalSelect();
    }

    /**
     * Appends the marker to whatever the list holds and swaps in a fresh adapter; it does not post
     * a rotation tick itself.
     */
    public void useLocalBanner()
    {
        bannerUrls.add("local");
        bannerPager.setOffscreenPageLimit(4);
        bannerAdapter = new BannerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
    }

    /**
     * Enqueues the request without waiting. A successful response body is parsed, while an
     * unsuccessful status or a network failure uses the local banner. An exception while reading
     * or parsing is caught with no fallback.
     */
    public void fetchBanners(String bannerLink) {
        AppController.apiService.fetch(bannerLink)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String bannersData = response.body().string();
                                parseBannerResponse(bannersData);
                            } catch (Exception ignored) {
                            }
                        } else {
                            useLocalBanner();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        useLocalBanner();
                    }
                });
    }

    @Override protected void onStop() {
        super.onStop();
        // Removes pending ticks so the rotator stops while the activity is not visible.
        bannerRotator.removeMessages(0);
    }

    /** Back on screen (from the settings, say), the banners rotate again. */
    @Override protected void onRestart() {
        super.onRestart();
        bannerRotator.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus, for example after a dialog closes, the header's
        // onExitRequested is called.
        if(hasFocus) {
            headerLayout.onExitRequested();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        View currentFocus = getCurrentFocus();

        // While loading, every key is consumed so nothing can move focus or start navigation.
        if(loadingBar.getVisibility() == View.VISIBLE) {

            return true;
        }

        // Only a result of 2 on a key-up is handled here, by returning focus to the fragment; any
        // other result continues below.
        int navResult = headerLayout.handleDpadKey(currentFocus, keyCode);
        if (navResult == 2 && event.getAction() == KeyEvent.ACTION_UP) {
            Objects.requireNonNull(homeFragment.getView()).requestFocus();
            return true;
        }

        // While the header is expanded it consumes every key except DPAD_CENTER and BACK, which pass
        // through so the focused item can be clicked or back reaches onBackPressed. Focus moves only on ACTION_DOWN, so one
        // press moves once.
        if (headerLayout.expanded && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN)
                headerLayout.moveFocus(currentFocus, keyCode);
            return true;
        }

        // Key-ups and repeats other than ACTION_DOWN get default handling, so the custom moves
        // below run once per press.
        if(event.getAction() != KeyEvent.ACTION_DOWN)
            return super.dispatchKeyEvent(event);

        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up leaves the fragment for the banner only when the fragment reports its live TV
                // row as selected.
                if(Objects.requireNonNull(homeFragment.getView()).hasFocus() && homeFragment.isLiveTvSelected()) {

                    bannerPager.requestFocus();return true;
                }
                // no break: an unhandled up key falls through to the down-key check
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from the banner, or an up key that fell through, returns focus to the
                // fragment.
                if(bannerPager.hasFocus()) {

                    Objects.requireNonNull(homeFragment.getView()).requestFocus(); return true;
                }
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left on the first item jumps to the header entry for the selected kind: 0 live,
                // 1 movie, 2 series. Any other kind consumes the key without moving focus.
                if(Objects.requireNonNull(homeFragment.getView()).hasFocus() && homeFragment.isFirstItemSelected()) {

                    int kind = homeFragment.getSelectedKind();
                    if (kind == 0) headerLayout.requestFocusById(R.id.header_live);
                    else if (kind == 1) headerLayout.requestFocusById(R.id.header_movie);
                    else if (kind == 2) headerLayout.requestFocusById(R.id.header_series);

                    return true;
                }
                return super.dispatchKeyEvent(event);
            default:return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        // finish is ignored while loading.
        if(loadingBar.getVisibility() == View.VISIBLE) {

            return;
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if(loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // A first back press with the header collapsed focuses the home header item. Only a back
        // press with the header expanded asks to exit.
        if(!headerLayout.expanded) {
            headerLayout.requestFocusById(R.id.header_home);
            return;
        }
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        bannerPager = findViewById(R.id.banner_layout);
        headerLayout = findViewById(R.id.header_layout);
        loadingBar = findViewById(R.id.loading_bar);

        headerLayout.setActivity(this);

        // Only enqueues the request; banners are applied when its callback runs.
        fetchBanners(ApiUrls.bannersUrl);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm a", Locale.getDefault());

        // The fragment is declared in the layout and is found through the platform fragment
        // manager.
        homeFragment = (HomeFragment) getFragmentManager().findFragmentById(R.id.main_browse_fragment);
        setupHeaderListener();
        bannerUrls = new ArrayList<>();
        if(getIntent() != null)
            showPortal = getIntent().getBooleanExtra("show_portal", false);
        showPortalIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rows are rebuilt only on a return after onPause, not on the first resume after onCreate.
        if(homeFragment != null && paused) {
            homeFragment.buildRows();
        }
        paused = false;
    }
}
