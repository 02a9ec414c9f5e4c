/*
 * Drives a RecyclerView of live channels, tracking which row is playing and which row is focused,
 * and redrawing rows to match that state. Each ChannelViewHolder stores its bound position, and
 * bindChannel rebuilds the whole row from several sources: the channel list, the favorites
 * database, the per-portal lock list in preferences, and the adapter's playing and focus fields.
 * The focused row opens an inline menu of favorite, lock and catch-up buttons, and focusing any of
 * these buttons shows one shared tooltip popup. Locking or unlocking needs the parental password,
 * and the lock, favorite and catch-up actions only run when the context is an
 * ActivityLiveTvPreview.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularEditText;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.boxy.ui.ActivityLiveTvPreview;
import com.belvofen.ottplayer.R;

import app.epg.FavoriteDatabase;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.Movie;

import java.util.ArrayList;
import java.util.List;

public class ChannelRecyclerAdapter
        extends RecyclerView.Adapter<ChannelRecyclerAdapter.ChannelViewHolder> {

    /**
     * A value of -1 means no channel in the current list is playing; only updatePlayingState sets
     * it.
     */
    public int playingIndex = -1;
    /**
     * Kept alongside playingIndex so bindChannel marks a row as playing only when both the index
     * and the channel id match.
     */
    public String playingChannelId;
    /**
     * Set by bindChannel when it draws the playing row; updatePlayingState clears it only when no
     * channel is playing.
     */
    public ChannelViewHolder playingHolder;

    /**
     * A value of -1 means no row is focused; bindChannel sets focusedHolder when it draws the row
     * at this index.
     */
    public int focusedIndex = -1;
    public ChannelViewHolder focusedHolder;

    /** Tooltip shown above focused button. */
    PopupWindow popup;
    /**
     * Created once by showTooltip and shared by every holder, so at most one tooltip is shown at a
     * time.
     */
    View popupView;

    private LayoutInflater inflater;
    private List<Movie> channels;
    private ChannelActionListener listener;
    public Context context;

    /**
     * Read by bindChannel and the favorite button with no null check, so rows can only be bound
     * when a database is given.
     */
    private FavoriteDatabase favoriteManager = null;

    public ChannelRecyclerAdapter(
            Context context,
            ArrayList<Movie> channelList,FavoriteDatabase favoriteManager) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.channels = channelList;
        this.favoriteManager = favoriteManager;
    }

    public int getPlayingIndex() { return playingIndex; }
    public ChannelViewHolder getPlayingHolder() { return playingHolder; }

    /**
     * Used by the holder's listeners to look up a channel by the position the holder stored.
     */
    Movie getChannel(int position) {
        return channels.get(position);
    }

    public ChannelViewHolder getFocusedHolder() {
        return focusedHolder;
    }


    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // The position is stored on the holder because its listeners and bindChannel read channels
        // by this field.
        holder.position = position;
        holder.bindChannel();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.channel_recycler_row, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not tied to a channel once the list is filtered.
        return position;
    }

    public void setListener(ChannelActionListener listener) {
        this.listener = listener;
    }



    /**
     * Finds the activity's selected channel in the current list with indexOf, which compares with
     * Movie equality. For example, if the selected channel sits at index 3, playingIndex becomes 3
     * and playingChannelId becomes that channel's id. If a filter removed the channel,
     * playingIndex stays -1 and both the holder and the id are cleared.
     */
    public void updatePlayingState() {

        playingIndex = -1;
        if (context instanceof ActivityLiveTvPreview) {
            ActivityLiveTvPreview activity = (ActivityLiveTvPreview) context;
            if (activity.selectedChannel != null) {
                playingIndex = channels.indexOf(activity.selectedChannel);
            }
        }
        // Focus is dropped on every refresh, so the redraw below draws each row as unfocused and
        // bindChannel hides the menu and catch-up panel of the row that had focus.
        focusedIndex=-1;
        focusedHolder=null;
        if(playingIndex==-1){
            playingHolder=null;
            playingChannelId=null;
        }
        else{
            playingChannelId=channels.get(playingIndex).getMovieId();
        }
        notifyDataSetChanged();
        // FORCE update visible items
    }


    /**
     * The list is replaced by reference, and the playing position must then be recomputed because
     * the old index pointed into the previous list.
     */
    public void setChannels(ArrayList<Movie> filteredChannels) {
        this.channels = filteredChannels;
        updatePlayingState();
        notifyDataSetChanged();
    }

    /**
     * Any index redraws all rows, and bindChannel on the matching row sets focusedHolder and opens
     * its menu. Passing -1 clears the holder at once; any other value leaves the old holder in
     * place until the redraw reaches the new row.
     */
    public void setFocusedIndex(int index) {
        focusedIndex = index;

        if (index == -1) {
            focusedHolder = null;
        }
        notifyDataSetChanged();
    }

    /**
     * The result of onItemKey is returned from the row's key listener, so it decides whether the
     * key-down event is consumed.
     */
    public interface ChannelActionListener {
        void onItemClick(View v, int position, Movie channel);

        void onItemLongClick(View v, int position);

        boolean onItemKey(View v, Movie movie, int itemPosition, int keycode);
    }

    /**
     * The button label and the description text both follow the channel's current lock state. An
     * empty entry or a mismatch shows an error and keeps the dialog open; only an exact match
     * toggles the lock and dismisses the dialog.
     */
    private void showPasswordDialog(final String channelId, final ChannelViewHolder v) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.enter_password_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        final FontRegularEditText passwordInput = layout.findViewById(R.id.enter_password);
        final FontButton lockButton = layout.findViewById(R.id.lock);
        FontTextView tvLockDesc = layout.findViewById(R.id.lock_desc);
        int lockText=SettingsUtils.isLiveChannelLocked(context, channelId)?R.string.enter_password_unlockchannel:R.string.enter_password_lockchannel;
        lockButton.setText(SettingsUtils.isLiveChannelLocked(context, channelId)?R.string.unlock:R.string.lock);
        tvLockDesc.setText(lockText);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                String str = passwordInput.getText().toString();
                String currentPassword = Prefs.getString(context, "KEY_PARENT_PASSWORD", "");
                if (TextUtils.isEmpty(str)) {
                    passwordInput.setError(context.getString(R.string.password_not_empty));
                    passwordInput.requestFocus();
                } else if (!str.equals(currentPassword)) {
                    passwordInput.setError(context.getString(R.string.password_incorrect));
                    passwordInput.requestFocus();
                } else {
                    toggleLock(channelId,v);
                    dialog.dismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * The lock list is a single preference string whose key ends with the current portal id, so
     * each portal keeps its own set of locked channels. The channel id is removed from the string
     * if the channel is already locked and added otherwise.
     */
    private void toggleLock(String channelId,ChannelViewHolder v) {

        String key = "LOCK_LIVE_CHANNELS_" + SessionState.currentPortal.id;

        String existing = Prefs.getString(context,key, "");

        boolean alreadyLocked = SettingsUtils.isLiveChannelLocked(context,channelId);

        String updated = alreadyLocked
                ? SettingsUtils.removeCategory(existing, channelId)
                : SettingsUtils.addCategory(existing, channelId);
        Prefs.putString(context, key, updated);
        // Rebinding updates the lock icon and the button image, and it also updates the tooltip
        // text when the lock button has focus.
        v.bindChannel();
    }


    /**
     * The popup is built on the first call and made non-focusable so D-pad focus stays on the
     * buttons. Placement is posted to the anchor so it runs after pending layout; it is skipped if
     * by then the anchor is hidden or has lost focus.
     */
    private  void showTooltip(final View anchor, final String text) {
        if (popup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.button_popup, null);
            popup = new PopupWindow();
            popup.setContentView(popupView);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(false);
        }

        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (anchor.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (anchor.hasFocus()) {
                    TextView toastText = popupView.findViewById(R.id.toast_text);
                    toastText.setText(text);


                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);

                    // Measure text width (in px)
                    Paint paint = toastText.getPaint();
                    // Both coordinates come from the anchor's screen position: x is the anchor's
                    // left edge minus half the text width plus 40 scaled pixels, and y is the
                    // anchor's top edge plus 60 scaled pixels. For example, an anchor at (500,
                    // 200) with text 80 px wide at scale 1 gives x = 500 - 40 + 40 = 500 and y =
                    // 260.
                    float textWidth = paint.measureText(text, 0, text.length());
                    float centerX = location[0] - (textWidth / 2);
                    int yOffset = location[1] + (int) (IptvPortalUtils.screenScale * 60);

                    float xOffset=centerX+(IptvPortalUtils.screenScale * 40);
                    // PopupWindow.showAtLocation does nothing on a popup that is already showing,
                    // so the popup is dismissed first so it can move to the new anchor.
                    if(popup.isShowing()) {
                        popup.dismiss();
                    }

                    popup.showAtLocation(popupView, Gravity.NO_GRAVITY, (int) xOffset, yOffset);
                }
            }
        });
    }

    /**
     * Also clears the text; showTooltip sets it again before the next show.
     */
    private void hideTooltip() {
        if (popup != null) {
            popup.dismiss();
            ((TextView) popupView.findViewById(R.id.toast_text)).setText("");
        }
    }


    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView, lockIcon, clockIcon, favouriteIcon,leftArrow;
        TextView nameView, epgView;
        LinearLayout menuLayout,topDivider,bottomDivider,selectedDivider;
        ImageView lockButton, favoriteButton, catchupButton;
        LinearLayout catchupLayout;
        TextView catchupDateView;
        ListView catchupList;
        ImageView prevDateButton, nextDateButton;

        /**
         * Set by onBindViewHolder; every listener below reads channels by this value.
         */
        int position;

        ChannelViewHolder(final View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.item_logo);
            lockIcon = itemView.findViewById(R.id.lock);
            favouriteIcon = itemView.findViewById(R.id.favorite);
            nameView = itemView.findViewById(R.id.item_name);
            epgView = itemView.findViewById(R.id.item_epg_name);
            clockIcon = itemView.findViewById(R.id.icon_clock_epgavailable);
            menuLayout = itemView.findViewById(R.id.menu_button_part);
            favoriteButton = itemView.findViewById(R.id.favorite_button);
            lockButton = itemView.findViewById(R.id.lock_button);
            catchupButton = itemView.findViewById(R.id.catchup_button);
            catchupLayout = itemView.findViewById(R.id.catchup_view);
            prevDateButton = itemView.findViewById(R.id.navigate_prev_date);
            catchupDateView = itemView.findViewById(R.id.catchup_date);
            nextDateButton = itemView.findViewById(R.id.navigate_next_date);
            catchupList = itemView.findViewById(R.id.all_catchup_list);
            bottomDivider=itemView.findViewById(R.id.bottom_divider);
            topDivider=itemView.findViewById(R.id.top_divider);
            selectedDivider =itemView.findViewById(R.id.selected_divider);
            leftArrow=itemView.findViewById(R.id.left_arrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks are forwarded only while the row's menu is hidden; once the menu
                    // is open, clicks are left to its buttons.
                    if (menuLayout.getVisibility() == View.GONE) {
                        listener.onItemClick(itemView, position, getChannel(position));
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (menuLayout.getVisibility() == View.GONE) {
                        // Uses getAdapterPosition rather than the stored position, and it always
                        // reports the long click as handled.
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    return true;
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Every focus change rebinds this row except when it is the row at
                    // focusedIndex, so the focused row's open menu is not redrawn by its own focus
                    // events.
                    if(position!=focusedIndex){
                        bindChannel();
                    }
                }
            });

            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events reach the listener; key-up events and a missing
                    // listener return false, which leaves the event unhandled.
                    if (listener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return listener.onItemKey(v, getChannel(position), position, event.getKeyCode());
                    }
                    return false;
                }
            });


            lockButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Movie movie = channels.get(position);

                    if (hasFocus) {
                        // The tooltip offers the opposite action: "unlock" for a locked channel
                        // and "lock" otherwise.
                        int lockTooltip =  SettingsUtils.isLiveChannelLocked(itemView.getContext(),movie.getMovieId()) ? R.string.unlock : R.string.lock;
                        showTooltip(v, context.getString(lockTooltip));
                    } else {
                        hideTooltip();
                    }
                }
            });

            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof ActivityLiveTvPreview) {
                        ActivityLiveTvPreview activity = (ActivityLiveTvPreview) context;
                        Movie movie = channels.get(position);

                        // If no parental password is stored, a warning dialog is shown instead of
                        // the password prompt, and pressing D-pad center closes it.
                        String currentPassword = Prefs.getString(context, "KEY_PARENT_PASSWORD", "");
                        if (TextUtils.isEmpty(currentPassword)) {
                            final LayoutInflater inflater = activity.getLayoutInflater();
                            View layout = inflater.inflate(R.layout.warning_password_dialog, null);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setView(layout);

                            final Dialog dialog = builder.create();
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                        dialog.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            Window window = dialog.getWindow();
                            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            window.getDecorView().setBackgroundResource(R.drawable.round_white_background);
                            window.setGravity(Gravity.CENTER);
                            dialog.show();
                        } else {
                            showPasswordDialog(movie.getMovieId(),ChannelViewHolder.this);
                        }
                    }
                }
            });



            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof ActivityLiveTvPreview) {
                        Movie movie = channels.get(position);
                        ActivityLiveTvPreview activity = (ActivityLiveTvPreview) context;
                        // Favorites are stored per portal, so the same channel id can be a
                        // favorite in one portal and not in another.
                        if (favoriteManager.hasChannel(movie.getMovieId(), SessionState.currentPortal.id)) {
                            favoriteManager.deleteChannel(movie.getMovieId(), SessionState.currentPortal.id);
                        } else {
                            favoriteManager.addChannel(movie.getTitle(), movie.getCardImageUrl(), movie.getMovieId(), movie.getVideoUrl(), movie.getNumber(), movie.getDescription(), movie.getFormat(), SessionState.currentPortal.id);
                        }
                        // The row is rebound first to update its icons, and then the activity
                        // refreshes its own favorites data.
                        bindChannel();
                        activity.refreshFavorites();
                    }
                }
            });

            favoriteButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showTooltip(v, context.getString(R.string.favorite));
                    } else {
                        hideTooltip();
                    }
                }
            });

            catchupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Catch-up loading is requested only while the catch-up panel is hidden, so
                    // pressing the button again with the panel open does nothing.
                    if (catchupLayout.getVisibility() == View.GONE) {
                        if (context instanceof ActivityLiveTvPreview) {
                            ((ActivityLiveTvPreview) context).loadCatchupIfNeeded();
                        }
                    }
                }
            });

            catchupButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showTooltip(v, context.getString(R.string.cathcup));
                    } else {
                        hideTooltip();
                    }
                }
            });

        }

        /**
         * Redraws every part of the row from current state, so it can be called again at any time
         * to refresh it. The order of steps matters: the focused-row block near the end overrides
         * the playing divider and the catch-up button visibility set earlier.
         */
        public void bindChannel() {
            Movie movie = channels.get(position);
            ImageLoader.loadImageOrPlaceholder(itemView.getContext(), logoView, movie.getCardImageUrl(), R.drawable.no_channel_background, R.drawable.no_channel_background);
            nameView.setText(movie.getTitle());
            String epgTitle = IptvPortalUtils.getCurrentProgramTitle(movie.getTitle());
            // The EPG line is hidden when the lookup returns the localized not-found text, which
            // is matched by exact string comparison.
            if (epgTitle.equals(context.getString(R.string.current_program_not_found))) {
                epgView.setVisibility(View.GONE);
            } else {
                epgView.setVisibility(View.VISIBLE);
            }
            epgView.setText(epgTitle);

            if (favoriteManager.hasChannel(movie.getMovieId(), SessionState.currentPortal.id)) {
                favouriteIcon.setVisibility(View.VISIBLE);
                favoriteButton.setImageResource(R.drawable.favorite_icon);

            } else {
                favouriteIcon.setVisibility(View.GONE);
                favoriteButton.setImageResource(R.drawable.favorite_full_icon);

            }

            // A channel whose format is "0" hides both the clock icon and the catch-up button;
            // getFormat must not return null here.
            if (movie.getFormat().equals("0")) {
                clockIcon.setVisibility(View.GONE);
                catchupButton.setVisibility(View.GONE);

            } else {
                clockIcon.setVisibility(View.VISIBLE);
                catchupButton.setVisibility(View.VISIBLE);
            }

            if (!SettingsUtils.isLiveChannelLocked(itemView.getContext(),movie.getMovieId())) {
                lockIcon.setVisibility(View.GONE);
                lockButton.setImageResource(R.drawable.lock_action_icon);
                // When the lock button has focus, its tooltip is refreshed so its text matches the
                // new state right after a toggle.
                if (lockButton.hasFocus()) {
                    showTooltip(lockButton, context.getString(R.string.lock));
                }
            } else {
                lockIcon.setVisibility(View.VISIBLE);
                lockButton.setImageResource(R.drawable.unlock_action_icon);
                if (lockButton.hasFocus()) {
                    showTooltip(lockButton, context.getString(R.string.unlock));
                }
            }

            // Requiring both the index and the id to match keeps the divider off a row whose index
            // is equal to playingIndex but which now holds a different channel.
            if(playingIndex!=-1 && playingIndex == position && movie.getMovieId().equalsIgnoreCase(playingChannelId)) {
                playingHolder=this;
                selectedDivider.setVisibility(View.VISIBLE);
            }
            else{
                selectedDivider.setVisibility(View.INVISIBLE);
            }

            // The focused row switches to white text and full icons, shows both dividers and hides
            // the playing divider. The menu opens and focus moves to the favorite button only when
            // neither the menu nor the catch-up panel is already visible, so rebinding an open row
            // does not pull focus back.
            if (focusedIndex != -1 && position ==focusedIndex) {

                nameView.setTextColor(context.getResources().getColor(R.color.white));
                epgView.setTextColor(context.getResources().getColor(R.color.white));
                lockIcon.setImageResource(R.drawable.lock_full_icon);
                favouriteIcon.setImageResource(R.drawable.favorite_full_icon);
                clockIcon.setImageResource(R.drawable.ic_catchup_selection);
                focusedHolder=this;
                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                selectedDivider.setVisibility(View.INVISIBLE);
                if ( menuLayout.getVisibility() == View.GONE && catchupLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.VISIBLE);
                    favoriteButton.requestFocus();
                }

                // Inside the menu, catch-up is offered only when the focused row is also the
                // playing row, which overrides the format check above. For example, with
                // playingIndex 2, focusing row 2 shows the button, while focusing row 5 hides it
                // even if that channel has catch-up.
                if (playingIndex ==focusedIndex) {
                    catchupButton.setVisibility(View.VISIBLE);
                } else {
                    catchupButton.setVisibility(View.GONE);
                }

            } else {

                topDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                nameView.setTextColor(context.getResources().getColorStateList(R.color.grey_selected_text_color));
                epgView.setTextColor(context.getResources().getColorStateList(R.color.grey_selected_text_color));
                lockIcon.setImageResource(R.drawable.lock_full_icon_selected);
                favouriteIcon.setImageResource(R.drawable.movie_favorite_full_selected);
                clockIcon.setImageResource(R.drawable.ic_catchup_selected);
                // Every unfocused row closes its menu and its catch-up panel, which is how a
                // change of focus collapses the previously open row.
                menuLayout.setVisibility(View.GONE);
                catchupLayout.setVisibility(View.GONE);
            }
        }
    }
}
