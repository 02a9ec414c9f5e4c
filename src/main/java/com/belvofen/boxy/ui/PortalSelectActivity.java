/*
 * Lists the saved portals from the shared IptvPortalUtils.portals list in a horizontal row, and
 * the code treats the last entry, of type "edit", as the add-portal tile. When a row gains focus,
 * checkPortalStatus queries the account and shows its status and expiry date. A click on the row
 * runs loginPortal, which on an active, unexpired account writes the session fields, clears the
 * cached catalogue and restarts the main screen. The edit and add actions open
 * ManageProfileActivity with request code 403, and onActivityResult then refreshes the rows. The
 * field selectedIndex is shared by the focus handler, the click handlers and onActivityResult, so
 * the buttons act on whichever row last set it.
 */
package com.belvofen.boxy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.movie.Portal;

import app.ui.LoadingDialog;

import app.epg.ApiUrls;
import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.IptvPortalUtils;

import app.ui.binding.PortalSelectBinding;

import okhttp3.ResponseBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import androidx.collection.ArrayMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PortalSelectActivity extends BaseActivity {

    private PortalSelectBinding binding;
    private PortalAdapter adapter;
    /**
     * Position of the row that last changed focus or was clicked; -1 means the add tile was
     * clicked, which makes delete do nothing and makes onActivityResult refresh the last two rows
     * instead of one.
     */
    int selectedIndex = 0;
    private LoadingDialog loadingDialog;
    /**
     * Filled from the "user_info" object of the account response; expDate is written by both the
     * status check and the login.
     */
    private String expDate, createdAt, maxConnections;
    /**
     * Decides whether every tracked activity is finished after a successful login; it stays true
     * when the intent lacks the "is_from_main" extra.
     */
    boolean isFromMain = true;
    /**
     * Latest status request; it is cancelled when a newer one starts, so a slow reply for a row
     * that lost focus cannot overwrite the labels of the row that now has focus.
     */
    private Call<ResponseBody> pendingStatusCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PortalSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Full-screen loading dialog, shown only while loginPortal waits for its response.
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Shows the session's portal URL until a focused row replaces it.
        binding.portalUrl.setText(SessionState.selectedPortalUrl);
        // Copies only day, month and year into a second Time so the stored value is midnight of
        // today rather than the current instant; normalize recomputes the remaining fields, and
        // the millis go to KEY_LAST_OPEN_DAY.
        Time time = new Time();
        time.setToNow();
        Time timeNow = new Time();
        timeNow.set(time.monthDay, time.month, time.year);
        timeNow.normalize(true);

        Prefs.putLong(this, Prefs.KEY_LAST_OPEN_DAY, timeNow.toMillis(true));
        
        if (getIntent() != null) {
            // The extra defaults to true, matching the field's initial value.
            isFromMain = getIntent().getBooleanExtra("is_from_main", true);
        }
        
        initPortalList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus back on the list each time the screen resumes, so remote-control navigation
        // starts among the portals.
        binding.portalList.requestFocus();
    }

    /**
     * Builds the account URL from the portal's credentials, shows a green "checking" label and
     * starts the request. On the reply, auth 1 with status "expired" or a past date gives the date
     * and a red expired label. Status "disabled" gives a blank date and a red label, any other
     * status gives the date and a green active label. Auth other than 1, an HTTP error or a parse
     * error gives a red not-active label.
     */
    private void checkPortalStatus(String portalUrl, String userName, String password) {

        String statusUrl = ApiUrls.accountUrl(portalUrl, userName, password);
        Call<ResponseBody> statusCall = AppController.apiService.fetch(statusUrl);

        binding.status.setText(getString(R.string.checking));
        binding.status.setTextColor(getColor(R.color.green));

        // Cancelling before the new call replaces the field means at most one status request is
        // tracked at a time.
        if (pendingStatusCall != null) pendingStatusCall.cancel();
        pendingStatusCall = statusCall;

        statusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Drops replies of a request that a later focus change has already replaced.
                if (call.isCanceled()) return;
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so it is turned into a string a single
                        // time and then parsed.
                        String responseData = response.body().string();
                        JSONObject jsonRootObject = new JSONObject(responseData);
                        JSONObject jsonUserObject = jsonRootObject.getJSONObject("user_info");

                        int authStatus = jsonUserObject.getInt("auth");
                        String accountStatus = jsonUserObject.getString("status");

                        if (authStatus == 1) {
                            expDate = jsonUserObject.getString("exp_date");

                            // The expiry test runs before the "disabled" test, so an account that
                            // is both expired and disabled is shown as expired.
                            if (accountStatus.equalsIgnoreCase("expired")
                                    || IptvPortalUtils.isExpired(PortalSelectActivity.this, expDate)) {
                                // Integer.parseInt requires exp_date to be a whole number in int
                                // range; anything else throws and lands in the catch below, which
                                // shows the account as not active.
                                binding.expireDate.setText(IptvPortalUtils.formatDate(Integer.parseInt(expDate)));
                                binding.status.setText(getString(R.string.label_expired));
                                binding.status.setTextColor(getColor(R.color.red));

                            } else if (accountStatus.equalsIgnoreCase("disabled")) {
                                binding.expireDate.setText("");
                                binding.status.setText(getString(R.string.label_disabled));
                                binding.status.setTextColor(getColor(R.color.red));

                            } else {
                                binding.expireDate.setText(IptvPortalUtils.formatDate(Integer.parseInt(expDate)));
                                binding.status.setText(getString(R.string.active));
                                binding.status.setTextColor(getColor(R.color.green));
                            }
                        } else {
                            binding.expireDate.setText("");
                            binding.status.setText(getString(R.string.status_no_active));
                            binding.status.setTextColor(getColor(R.color.red));
                        }
                    } catch (Exception e) {
                        binding.expireDate.setText("");
                        binding.status.setText(getString(R.string.status_no_active));
                        binding.status.setTextColor(getColor(R.color.red));
                    }
                } else {
                    binding.expireDate.setText("");
                    binding.status.setText(getString(R.string.status_no_active));
                    binding.status.setTextColor(getColor(R.color.red));
                }
                // Runs after every reply path, including failed HTTP statuses, but not after a
                // network failure.
                IptvPortalUtils.applyPurpleCyanGradient(binding.expireDate);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the expiry label is left as it was; onFocusChange has
                // already cleared it before starting the request.
                if (call.isCanceled()) return;
                binding.status.setText(getString(R.string.status_no_active));
                binding.status.setTextColor(getColor(R.color.red));
            }
        });
    }

    private void initPortalList() {
        // The adapter reads IptvPortalUtils.portals directly instead of a copy, so any change to
        // that list must be followed by a notify call here.
        adapter = new PortalAdapter(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.portalList.setLayoutManager(mLayoutManager);
        binding.portalList.setAdapter(adapter);
    }

    /**
     * Binds each row straight from the shared portal list by position; getItemCount is that list's
     * size, so the add tile counts as one row.
     */
    public class PortalAdapter extends RecyclerView.Adapter<PortalViewHolder> {

        private final LayoutInflater inflater;
        private final Context context;

        public PortalAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.portal_item, parent, false);
            return new PortalViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PortalViewHolder holder, int position) {

            // Name and type are read from the same position each time, so the row and the list
            // must not get out of step between notify calls.
            String profileName = IptvPortalUtils.portals.get(position).name;
            holder.titleView.setText(profileName);

            String profileType = IptvPortalUtils.portals.get(position).type;

            // The "edit" entry is the add-portal tile; a reused view bound to a portal shows its buttons again
            int buttons = profileType.equalsIgnoreCase("edit") ? View.GONE : View.VISIBLE;
            holder.editButton.setVisibility(buttons);
            holder.deleteButton.setVisibility(buttons);

            // Local portals get an icon chosen from their logo value with no frame, while the add
            // tile gets the add icon drawn on a focus border.
            if (profileType.equalsIgnoreCase("local")) {
                int resID = IptvPortalUtils.getPortalIconRes(IptvPortalUtils.portals.get(position).logo);
                holder.profileImage.setImageResource(resID);
                holder.profileImage.setBackground(null);

            } else if (profileType.equalsIgnoreCase("edit")) {
                holder.profileImage.setImageResource(R.drawable.add_portal_state);
                holder.profileImage.setBackgroundResource(R.drawable.rectangle_border_focus);
            }
        }

        @Override
        public int getItemCount() {
            return IptvPortalUtils.portals.size();
        }
    }

    /**
     * One holder per row; the image, title and both buttons are looked up once, and the same
     * object listens for focus on the row container and both buttons.
     */
    public class PortalViewHolder extends RecyclerView.ViewHolder
            implements View.OnFocusChangeListener {
        ImageView profileImage, editButton, deleteButton;
        TextView titleView;
        LinearLayout selectContainer;

        PortalViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_image);
            titleView = itemView.findViewById(R.id.title);
            editButton = itemView.findViewById(R.id.portal_edit);
            deleteButton = itemView.findViewById(R.id.portal_delete);
            selectContainer = itemView.findViewById(R.id.portal_select);

            // All three views share one focus listener, so selectedIndex follows the row even when
            // focus moves onto its edit or delete button.
            editButton.setOnFocusChangeListener(this);
            selectContainer.setOnFocusChangeListener(this);
            deleteButton.setOnFocusChangeListener(this);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last item is the add-portal tile and cannot be edited
                    if (selectedIndex == IptvPortalUtils.portals.size() - 1) {
                        return;
                    }

                    Intent intent = new Intent(PortalSelectActivity.this, ManageProfileActivity.class);
                    // The index tells ManageProfileActivity which portal to edit; request code 403
                    // is the one onActivityResult checks.
                    intent.putExtra("index", selectedIndex);
                    startActivityForResult(intent, 403);
                }
            });

            selectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the holder's own position rather than selectedIndex, so the click
                    // always refers to the row that was pressed.
                    int selectedItem = getAdapterPosition();

                    if (IptvPortalUtils.portals.get(selectedItem).type.equalsIgnoreCase("edit")) {
                        // -1 marks add mode, so after the profile screen returns only the tail of
                        // the list is refreshed.
                        selectedIndex = -1;

                        Intent intent = new Intent(PortalSelectActivity.this, ManageProfileActivity.class);
                        startActivityForResult(intent, 403);

                    } else {
                        selectedIndex = selectedItem;
                        IptvPortalUtils.selectedPortal = IptvPortalUtils.portals.get(selectedItem);

                        // A portal without a URL cannot log in, so the user is told to edit it and
                        // is sent to the profile screen for that index instead.
                        if (TextUtils.isEmpty(IptvPortalUtils.selectedPortal.url)) {
                            Toast.makeText(PortalSelectActivity.this, getString(R.string.should_edit_portal), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(PortalSelectActivity.this, ManageProfileActivity.class);
                            intent.putExtra("index", selectedIndex);
                            startActivityForResult(intent, 403);
                            return;
                        }
                        // Logs in with the credentials saved on the portal; the result is handled
                        // asynchronously in loginPortal.
                        loginPortal(IptvPortalUtils.selectedPortal.url, IptvPortalUtils.selectedPortal.username, IptvPortalUtils.selectedPortal.password);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted while add mode is marked; the dialog handler also refuses
                    // the add tile by its type.
                    if (selectedIndex == -1) {
                        return;
                    }

                    new AlertDialog.Builder(PortalSelectActivity.this)
                            .setTitle(R.string.delete_profile)
                            .setMessage(getString(R.string.delete_confirm, IptvPortalUtils.portals.get(selectedIndex).name))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Read when the user confirms, so it uses selectedIndex as it
                                    // is at that moment.
                                    Portal removedItem = IptvPortalUtils.portals.get(selectedIndex);

                                    if (removedItem.type.equalsIgnoreCase("edit")) {
                                        return;
                                    }
                                    // Matches by id, not position, to tell whether the portal
                                    // being deleted is the one the session is using.
                                    boolean deleteActivePortal = SessionState.currentPortal != null
                                            && removedItem.id == SessionState.currentPortal.id;

                                    // The entry leaves the in-memory list first, then its stored
                                    // data is removed by id.
                                    IptvPortalUtils.portals.remove(selectedIndex);
                                    IptvPortalUtils.deletePortalData(PortalSelectActivity.this, removedItem.id);

                                    // Only the add-portal tile is left: recreate the default portal and log in again
                                    if (IptvPortalUtils.portals.size() == 1) {

                                        // Resets the portal counter, then builds a default local
                                        // portal named "FirstIPTV" with empty URL and credentials,
                                        // puts it at index 0 ahead of the add tile, saves it with
                                        // its index and bumps the counter back.
                                        IptvPortalUtils.resetPortalCount(PortalSelectActivity.this);

                                        SessionState.currentPortal = new Portal();
                                        SessionState.currentPortal.set("FirstIPTV", "local", 1, "", "", "", 0);
                                        IptvPortalUtils.portals.add(0, SessionState.currentPortal);
                                        SessionState.selectedPortalIndex = 0;

                                        IptvPortalUtils.savePortal(PortalSelectActivity.this, SessionState.currentPortal);
                                        IptvPortalUtils.savePortalIndex(PortalSelectActivity.this);
                                        IptvPortalUtils.incrementPortalCount(PortalSelectActivity.this);

                                        // Re-reads the portal at index 0, which is the object just
                                        // inserted, and copies its name, URL, username and
                                        // password into the session.
                                        SessionState.currentPortal = IptvPortalUtils.portals.get(SessionState.selectedPortalIndex);
                                        SessionState.selectedPortalName = SessionState.currentPortal.name;
                                        SessionState.selectedPortalUrl = IptvPortalUtils.withTrailingSlash(SessionState.currentPortal.url);
                                        SessionState.username = SessionState.currentPortal.username;
                                        SessionState.password = SessionState.currentPortal.password;

                                        // Marks login as required and opens the login screen,
                                        // since the default portal has no URL to use.
                                        Prefs.putString(PortalSelectActivity.this, Prefs.KEY_LOGIN_REQUIRED, "true");

                                        Intent intent = new Intent(PortalSelectActivity.this, LoginActivity.class);
                                        startActivity(intent);

                                        // Replaces the cached collections with new empty ones and
                                        // clears the loaded flags so nothing from the deleted
                                        // portal is reused.
                                        SessionState.cachedJsonArrays = new ArrayMap<>();
                                        SessionState.cachedJsonObjects = new ArrayList<>();
                                        SessionState.vodInfoById = new ArrayMap<>();
                                        SessionState.epgByStream = new ArrayMap<>();
                                        SessionState.liveCategories = new ArrayList<>();
                                        SessionState.liveStreamsByCategory = new ArrayMap<>();

                                        SessionState.seriesByCategory = new ArrayMap<>();
                                        SessionState.seriesCategories = new ArrayList<>();

                                        SessionState.isLiveLoaded = false;
                                        SessionState.isVodLoaded = false;
                                        SessionState.isSeriesLoaded = false;
                                        SessionState.isEpgLoaded = false;

                                        // Closes every tracked activity, this one included; the
                                        // login screen started above takes over.
                                        BaseActivity.finishAll();


                                    } else {

                                        // A full refresh is used because removing one entry shifts
                                        // the position of every later row.
                                        adapter.notifyDataSetChanged();
                                        binding.portalList.requestFocus();

                                        // Deleting the portal in use drops its cached data, closes
                                        // every other activity, which may show that data, and
                                        // points the saved index at the first portal.
                                        if (deleteActivePortal) {
                                            SessionState.cachedJsonArrays = new ArrayMap<>();
                                            SessionState.cachedJsonObjects = new ArrayList<>();
                                            SessionState.vodInfoById = new ArrayMap<>();
                                            SessionState.epgByStream = new ArrayMap<>();
                                            SessionState.liveCategories = new ArrayList<>();
                                            SessionState.liveStreamsByCategory = new ArrayMap<>();

                                            SessionState.seriesByCategory = new ArrayMap<>();
                                            SessionState.seriesCategories = new ArrayList<>();

                                            SessionState.isLiveLoaded = false;
                                            SessionState.isVodLoaded = false;
                                            SessionState.isSeriesLoaded = false;
                                            SessionState.isEpgLoaded = false;

                                            BaseActivity.finishOthers(PortalSelectActivity.this);

                                            SessionState.selectedPortalIndex = 0;
                                            IptvPortalUtils.savePortalIndex(PortalSelectActivity.this);

                                        } else if (SessionState.selectedPortalIndex >= selectedIndex) {
                                            SessionState.selectedPortalIndex = SessionState.selectedPortalIndex - 1;
                                            IptvPortalUtils.savePortalIndex(PortalSelectActivity.this);
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Only closes the dialog; the list and session are untouched.
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

        }

        /**
         * Adds the gradient to the row title while any part of the row has focus and removes it
         * when focus leaves. Both gaining and losing focus assign selectedIndex, so the last focus
         * event decides its value. Only gaining focus updates the URL, status and expiry labels.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TextView title = titleView;
            if (hasFocus) {
                IptvPortalUtils.applyPurpleCyanGradient(title);
            } else {
                IptvPortalUtils.removeGradient(title);
            }

            int selectedItem = getAdapterPosition();

            // getAdapterPosition is negative while the holder has no valid position; returning
            // here keeps that value out of selectedIndex, where -1 would mean add mode.
            if (selectedItem < 0) return;

            selectedIndex = selectedItem;

            if (hasFocus) {

                if (IptvPortalUtils.portals.get(selectedItem).type.equalsIgnoreCase("edit")) {
                    // The add tile has no account to check, so only a label is shown and the
                    // status fields are cleared below.
                    binding.portalUrl.setText(R.string.label_add_portal);

                } else {
                    IptvPortalUtils.selectedPortal = IptvPortalUtils.portals.get(selectedItem);

                    // A portal with no URL is shown like the add tile, with an add label and no
                    // status check.
                    if (TextUtils.isEmpty(IptvPortalUtils.selectedPortal.url)) {
                        binding.portalUrl.setText(getString(R.string.label_add_portal));
                    } else {

                        binding.portalUrl.setText(IptvPortalUtils.selectedPortal.url);
                        // Clears the old row's results first so they are not shown while the new
                        // request is pending; the return skips the clearing below, which would
                        // otherwise repeat it.
                        binding.status.setText("");
                        binding.expireDate.setText("");

                        checkPortalStatus(IptvPortalUtils.selectedPortal.url, IptvPortalUtils.selectedPortal.username, IptvPortalUtils.selectedPortal.password);
                        return;
                    }
                }

                binding.status.setText("");
                binding.expireDate.setText("");
            }
        }
    }

    /**
     * Shows the loading dialog and asks the same account URL as the status check. Only auth 1 with
     * a status of exactly "Active" (case-sensitive here, unlike the status check) leads to a
     * login; an expired date, another status, a parse error, an HTTP error or a network failure
     * each dismiss the loader and show a message dialog instead.
     */
    private void loginPortal(String portalUrl, String userName, String password) {
        loadingDialog.show();

        String statusUrl = ApiUrls.accountUrl(portalUrl, userName, password);
        Call<ResponseBody> statusCall = AppController.apiService.fetch(statusUrl);
        statusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONObject jsonRootObject = new JSONObject(responseData);
                        JSONObject jsonUserObject = jsonRootObject.getJSONObject("user_info");

                        int authStatus = jsonUserObject.getInt("auth");
                        String status = jsonUserObject.getString("status");

                        if (authStatus == 1 && status.equals("Active")) {

                            // The clock fields are optional; without them the stored offsets keep
                            // their earlier values.
                            if (jsonRootObject.has("server_info") && jsonRootObject.getJSONObject("server_info").has("timestamp_now")) {
                                // Offset of the device clock to the server clock, in whole minutes
                                long userTimestamp = System.currentTimeMillis();
                                long serverTimestamp = jsonRootObject.getJSONObject("server_info").getLong("timestamp_now");
                                long timeOffset = userTimestamp - (serverTimestamp * 1000L);
                                IptvPortalUtils.timeOffset = (long) (Math.floor(timeOffset / 60000L) * 60000.0);

                                // time_now is read as a UTC wall-clock string and compared with
                                // the epoch timestamp, so the difference is the server's zone
                                // offset: a time_now of "1970-01-01 02:00:00" with timestamp_now 0
                                // gives 7,200,000 ms. A string that does not match the pattern
                                // throws into the catch below.
                                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                long unixStartTime = sdf.parse(jsonRootObject.getJSONObject("server_info").getString("time_now")).getTime();
                                IptvPortalUtils.serverZoneOffset = unixStartTime - jsonRootObject.getJSONObject("server_info").getLong("timestamp_now") * 1000L;
                            }

                            // All three keys are required; a missing one throws into the catch and
                            // the login fails with the exception text.
                            maxConnections = jsonUserObject.getString("max_connections");
                            expDate = jsonUserObject.getString("exp_date");
                            createdAt = jsonUserObject.getString("created_at");

                            // The user name and date are wrapped in bold colored HTML, which
                            // showMessageDialog renders through Html.fromHtml.
                            if (IptvPortalUtils.isExpired(PortalSelectActivity.this, expDate)) {
                                loadingDialog.dismiss();

                                String title = getString(R.string.expire_title);
                                String subtitle = getString(R.string.expire_message,
                                        "<b><font color=\"#04a1dc\">" + userName + "</font></b>",
                                        "<b><font color=\"#04a1dc\">" + IptvPortalUtils.formatDate(Integer.parseInt(expDate)) + "</font></b>");
                                // An empty note makes showMessageDialog hide the reseller line.
                                String resellerNote = "";
                                showMessageDialog(title, subtitle, resellerNote);

                            } else {
                                // Re-arms the warning threshold for the account just checked.
                                IptvPortalUtils.checkExpiry(PortalSelectActivity.this, expDate);

                                SessionState.maxConnections = maxConnections;
                                SessionState.expDate = expDate;
                                SessionState.createdAt = createdAt;
                                SessionState.selectedPortalName = IptvPortalUtils.selectedPortal.name;
                                SessionState.selectedPortalUrl = IptvPortalUtils.withTrailingSlash(portalUrl);
                                SessionState.username = userName;
                                SessionState.password = password;

                                // currentPortal becomes the same object as the list entry, so
                                // setting its credentials also updates that entry.
                                SessionState.currentPortal = IptvPortalUtils.selectedPortal;
                                SessionState.currentPortal.username = userName;
                                SessionState.currentPortal.password = password;

                                // selectedIndex was set by the row click that started this login,
                                // so the saved index points at the portal just logged into.
                                SessionState.selectedPortalIndex =  selectedIndex;
                                IptvPortalUtils.savePortalIndex(PortalSelectActivity.this);

                                // When opened from the main screen, every tracked activity is
                                // closed so the restart below leaves no stale screens behind.
                                if (isFromMain) {
                                    BaseActivity.finishAll();
                                }

                                // The collections are cleared in place, unlike the delete path
                                // which replaces them, so any code still holding these same
                                // objects sees them empty.
                                SessionState.liveCategories.clear();
                                SessionState.seriesCategories.clear();
                                SessionState.cachedJsonObjects.clear();
                                SessionState.cachedJsonArrays.clear();
                                SessionState.seriesByCategory.clear();
                                SessionState.liveStreamsByCategory.clear();
                                SessionState.seriesList.clear();
                                SessionState.liveStreams.clear();
                                SessionState.epgByStream.clear();
                                SessionState.vodInfoById.clear();
                                SessionState.isVodLoaded = false;
                                SessionState.isLiveLoaded = false;
                                SessionState.isSeriesLoaded = false;
                                SessionState.isEpgLoaded = false;

                                // Login is no longer required at the next start.
                                Prefs.putString(PortalSelectActivity.this, Prefs.KEY_LOGIN_REQUIRED, "false");

                                loadingDialog.dismiss();
                                // The main screen is restarted before this activity finishes
                                // itself.
                                IptvPortalUtils.restartMain(PortalSelectActivity.this);
                                PortalSelectActivity.this.finish();
                            }

                        } else {
                            // Reached when auth is not 1 or the status is anything other than
                            // exactly "Active", including an expired or disabled account.
                            loadingDialog.dismiss();

                            String title = getString(R.string.login_failed);
                            String subtitle = getString(R.string.disable_message);
                            String resellerNote = "";
                            showMessageDialog(title, subtitle, resellerNote);
                        }

                    } catch (Exception e) {
                        // The dialog shows the exception's text, for example a missing key or a
                        // date that cannot be parsed.
                        loadingDialog.dismiss();

                        String title = getString(R.string.login_failed);
                        String subtitle = e.toString();
                        String resellerNote = "";
                        showMessageDialog(title, subtitle, resellerNote);
                    }
                } else {
                    // A non-success HTTP status is reported as wrong login details.
                    loadingDialog.dismiss();

                    String title = getString(R.string.login_failed);
                    String subtitle = getString(R.string.wrong_login_info);
                    String resellerNote = "";
                    showMessageDialog(title, subtitle, resellerNote);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors show the throwable's text in the same dialog.
                loadingDialog.dismiss();

                String title = getString(R.string.login_failed);
                String subtitle = t.toString();
                String resellerNote = "";
                showMessageDialog(title, subtitle, resellerNote);

            }
        });
    }

    /**
     * Inflates the message layout into an AlertDialog that ignores touches outside it and closes
     * only through its OK button. The title is plain text, while the subtitle goes through
     * Html.fromHtml so the markup built in loginPortal shows as styled text. The window is sized
     * to its content, centred and given a rounded background before it is shown.
     */
    private void showMessageDialog(String title, String subtitle, String resellerNote) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageDialogView = inflater.inflate(R.layout.expire_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(messageDialogView);
        AlertDialog dialog = builder.create();

        FontButton buttonOK = messageDialogView.findViewById(R.id.ok);

        TextView expireTitle = messageDialogView.findViewById(R.id.title);
        TextView expireTextView = messageDialogView.findViewById(R.id.message);
        TextView expireReseller = messageDialogView.findViewById(R.id.reseller_note);

        dialog.setCanceledOnTouchOutside(false);

        // An empty note hides the reseller line completely instead of leaving a blank gap.
        if (TextUtils.isEmpty(resellerNote)) {
            expireReseller.setVisibility(View.GONE);
        } else {
            expireReseller.setText(resellerNote);
        }

        expireTitle.setText(title);
        expireTextView.setText(Html.fromHtml(subtitle));
        // Focus goes to OK so a remote can close the dialog at once.
        buttonOK.requestFocus();

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Window size, background and gravity are set before show so the dialog opens with them.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from request 403 refreshes the list. Add mode refreshes the
        // last two rows: with four entries after an add, max(0, 2) = 2, so rows 2 and 3, the new
        // portal and the add tile, are redrawn.
        if (requestCode == 403 && resultCode == Activity.RESULT_OK) {
            if (selectedIndex != -1) {
                binding.portalList.getAdapter().notifyItemChanged(selectedIndex);
            } else {
                binding.portalList.getAdapter().notifyItemRangeChanged(Math.max(0, IptvPortalUtils.portals.size() - 2),  2);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
