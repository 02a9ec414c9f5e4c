/*
 * Builds a D-pad driven side header that inflates a menu layout into itself and switches between a
 * narrow collapsed rail and a full-size expanded overlay. Focus on any menu item expands the
 * header and highlights that item's label, while the hosting activity feeds the focused view and
 * key code into handleDpadKey and moveFocus. Clicks on most icons go to one HeaderClickListener;
 * the preference, refresh, portal and logout entries act directly. Account details and the portal
 * logo and name come from the static SessionState. The host must call setActivity before focus or
 * click events reach code that uses the activity field.
 */
package com.belvofen.boxy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvofen.ottplayer.R;

import app.movie.Portal;

import app.epg.SessionState;
import app.epg.IptvPortalUtils;

/**
 * The parent must be a RelativeLayout: collapse casts getLayoutParams to
 * RelativeLayout.LayoutParams, so in any other parent collapse throws ClassCastException unless
 * expand has already installed RelativeLayout params. mainPart must also sit in a RelativeLayout
 * inside home_menu, because both collapse and expand cast its params the same way.
 */
public class HeaderLayout extends LinearLayout {

    ImageView preferenceIcon;
    TextView preferenceLabel;
    ImageView refreshIcon;
    TextView refreshLabel;
    Button logoutButton;
    LinearLayout mainPart;
    RelativeLayout accountPart;
    TextView usernameView, passwordView, createDateView, expirationDateView, maxConnectionView, macAddressView, portalUrlView;
    /**
     * Null until setActivity is called. The movie focus listener, the refresh actions, the
     * view-mode choices and the selected-icon logic in collapse all read it.
     */
    Activity activity;
    /**
     * When null, clicks on the forwarded icons do nothing.
     */
    HeaderClickListener clickListener;
    /**
     * Created on the first preference click and kept, so later clicks only reposition and show it
     * again.
     */
    PopupWindow popupWindow;
    LinearLayout gridModeLayout, listModeLayout, refreshLayout;
    /**
     * Kept because showAtLocation needs a view on every show, including shows after the popup has
     * already been built.
     */
    View popupView;
    RelativeLayout menuLayout;
    public ImageView searchIcon;
    TextView searchLabel;
    public ImageView homeIcon;
    TextView homeLabel;
    public ImageView liveIcon;
    TextView liveLabel;
    public ImageView movieIcon;
    TextView movieLabel;
    public ImageView seriesIcon;
    TextView seriesLabel;
    public ImageView favoriteIcon;
    TextView favoriteLabel;
    LinearLayout portalLayout;
    ImageView portalImage;
    TextView portalLabel;
    ImageView settingsIcon;
    TextView settingsLabel;
    ImageView exitIcon;
    TextView exitLabel;
    ImageView accountIcon;
    TextView accountLabel;
    boolean accountShown = false;
    /**
     * True from expand until the next collapse. Focus listeners check it so that moving focus
     * between items inside an open menu does not rebuild the expanded layout, and handleDpadKey
     * checks it before collapsing.
     */
    public boolean expanded = false;


    /**
     * This is the two-argument constructor that XML inflation uses. initViews never calls collapse
     * or expand, so the first look comes from home_menu until one of them runs. Only the account
     * panel is explicitly hidden at start.
     */
    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        initViews(context);
    }

    /**
     * Only the account item's focus listener calls this. Rebinding here shows SessionState values
     * that changed after construction.
     */
    private void showAccountPanel() {
        accountShown = true;
        accountPart.setVisibility(VISIBLE);
        bindAccountInfo();
    }

    /**
     * Every item follows one pattern. Gaining focus hides the account panel, expands the header if
     * it is collapsed and puts the gradient on the item's label. Losing focus removes the gradient
     * and makes that item's "_bottom" view invisible. The portal entry has no bottom view, so
     * losing focus only drops its gradient.
     */
    private void setupFocusListeners() {
        searchIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(searchLabel);
                } else {
                    IptvPortalUtils.removeGradient(searchLabel);
                    findViewById(R.id.header_search_bottom).setVisibility(INVISIBLE);
                }
            }
        });

        homeIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(homeLabel);
                } else {
                    IptvPortalUtils.removeGradient(homeLabel);
                    findViewById(R.id.header_home_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        liveIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(liveLabel);
                } else {
                    IptvPortalUtils.removeGradient(liveLabel);
                    findViewById(R.id.header_live_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        movieIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The work goes through activity.runOnUiThread, so setActivity must have been
                // called first. Focus callbacks already arrive on the UI thread, and there
                // runOnUiThread runs the Runnable at once, so the order of steps is the same as
                // for the other items.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            hideAccountPanel();
                            if (!expanded) expand();
                            IptvPortalUtils.applyPurpleGradient(movieLabel);
                        } else {
                            IptvPortalUtils.removeGradient(movieLabel);
                            findViewById(R.id.header_movie_bottom).setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        });
        seriesIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(seriesLabel);
                } else {
                    IptvPortalUtils.removeGradient(seriesLabel);
                    findViewById(R.id.header_series_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        favoriteIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(favoriteLabel);
                } else {
                    IptvPortalUtils.removeGradient(favoriteLabel);
                    findViewById(R.id.header_favorite_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        accountIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Unlike every other item, the account item shows the account panel instead of
                    // hiding it.
                    showAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(accountLabel);
                } else {
                    IptvPortalUtils.removeGradient(accountLabel);
                    findViewById(R.id.header_account_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        preferenceIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(preferenceLabel);
                } else {
                    IptvPortalUtils.removeGradient(preferenceLabel);
                    findViewById(R.id.header_preference_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        refreshIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(refreshLabel);
                } else {
                    IptvPortalUtils.removeGradient(refreshLabel);
                    findViewById(R.id.header_refresh_button_bottom).setVisibility(INVISIBLE);
                }
            }
        });
        settingsIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(settingsLabel);
                } else {
                    IptvPortalUtils.removeGradient(settingsLabel);
                    findViewById(R.id.header_settings_bottom).setVisibility(INVISIBLE);
                }
            }
        });

        portalLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(portalLabel);
                } else {
                    IptvPortalUtils.removeGradient(portalLabel);
                }
            }
        });
        exitIcon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAccountPanel();
                    if (!expanded) expand();
                    IptvPortalUtils.applyPurpleGradient(exitLabel);
                } else {
                    IptvPortalUtils.removeGradient(exitLabel);
                    findViewById(R.id.header_exit_bottom).setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Forwarded items pass the icon object itself, and the icon fields are public, so the receiver
     * can tell items apart by comparing references. Focus listeners are installed at the end, so
     * initViews sets up both kinds of listener in one call.
     */
    private void setupClickListeners(final Context context) {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(searchIcon);
                }
            }
        });

        preferenceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsPopup();
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(homeIcon);
                }
            }
        });
        liveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(liveIcon);
                }
            }
        });
        movieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(movieIcon);
                }
            }
        });
        seriesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(seriesIcon);
                }
            }
        });
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(favoriteIcon);
                }
            }
        });
        // The portal selection screen is started first, and openPortalSelect also collapses the
        // header. After that, BaseActivity.finishAll is called.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortalSelect();
                BaseActivity.finishAll();
            }
        });

        portalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortalSelect();
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(settingsIcon);
                }
            }
        });
        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(exitIcon);
                }
            }
        });
        // Does the same as the refresh entry in the settings popup, but there is no popup to
        // dismiss here.
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IptvPortalUtils.resetAndFinish(activity);
            }
        });

        setupFocusListeners();
    }

    /**
     * View.inflate with this as the root attaches home_menu's children to this layout and returns
     * this, so menuView.findViewById and the plain findViewById calls search the same tree. All
     * fields are assigned before the listeners are installed, because the listeners dereference
     * them.
     */
    private void initViews(Context context) {
        View menuView = View.inflate(getContext(), R.layout.home_menu, this);
        menuLayout = (RelativeLayout) menuView.findViewById(R.id.header_menu);
        searchIcon = (ImageView) menuView.findViewById(R.id.header_search);
        searchLabel = (TextView) menuView.findViewById(R.id.header_search_label);
        homeIcon = (ImageView) menuView.findViewById(R.id.header_home);
        homeLabel = (TextView) menuView.findViewById(R.id.header_home_label);
        liveIcon = (ImageView) menuView.findViewById(R.id.header_live);
        liveLabel = (TextView) menuView.findViewById(R.id.header_live_label);
        movieIcon = (ImageView) menuView.findViewById(R.id.header_movie);
        movieLabel = (TextView) menuView.findViewById(R.id.header_movie_label);
        seriesIcon = (ImageView) menuView.findViewById(R.id.header_series);
        seriesLabel = (TextView) menuView.findViewById(R.id.header_series_label);
        favoriteIcon = (ImageView) menuView.findViewById(R.id.header_favorite);
        favoriteLabel = (TextView) menuView.findViewById(R.id.header_favorite_label);
        accountIcon = (ImageView) menuView.findViewById(R.id.header_account);
        accountLabel = (TextView) menuView.findViewById(R.id.header_account_label);
        settingsIcon = (ImageView) menuView.findViewById(R.id.header_settings);
        settingsLabel = (TextView) menuView.findViewById(R.id.header_settings_label);
        exitIcon = (ImageView) menuView.findViewById(R.id.header_exit);
        exitLabel = (TextView) menuView.findViewById(R.id.header_exit_label);
        portalLayout = (LinearLayout) menuView.findViewById(R.id.header_portal);
        portalLabel = (TextView) menuView.findViewById(R.id.header_portal_label);
        preferenceIcon = (ImageView) menuView.findViewById(R.id.header_preference);
        preferenceLabel = (TextView) menuView.findViewById(R.id.header_preference_label);
        refreshIcon = (ImageView) menuView.findViewById(R.id.header_refresh_button);
        refreshLabel = (TextView) menuView.findViewById(R.id.header_refresh_button_label);
        portalImage = (ImageView) menuView.findViewById(R.id.portal_image);
        logoutButton = (Button) menuView.findViewById(R.id.logout);
        accountPart = (RelativeLayout) findViewById(R.id.account_part);
        usernameView = (TextView) findViewById(R.id.username);
        passwordView = (TextView) findViewById(R.id.password);
        createDateView = (TextView) findViewById(R.id.create_date);
        expirationDateView = (TextView) findViewById(R.id.expiration_date);
        portalUrlView = (TextView) findViewById(R.id.portal_url);
        maxConnectionView = (TextView) findViewById(R.id.max_connection);
        macAddressView = (TextView) findViewById(R.id.mac_address);
        mainPart = (LinearLayout) findViewById(R.id.header_main_part);
        // The portal logo is set only when a portal is already selected. collapse and expand read
        // currentPortal without this guard.
        Portal portal =SessionState.currentPortal;
        if (portal != null) {
            int logoRes = IptvPortalUtils.getPortalIconRes(portal.logo);
            portalImage.setImageResource(logoRes);
        }
        // The account fields are filled once here and the panel is then hidden. showAccountPanel
        // refills them each time it opens.
        setupClickListeners(context);
        bindAccountInfo();
        accountPart.setVisibility(GONE);
    }

    /**
     * Copies the SessionState account values into the panel's text views with the semibold font.
     * Date strings need special handling because they can be missing.
     */
    private void bindAccountInfo() {
        accountShown = false;
        usernameView.setText(SessionState.username);
        usernameView.setTypeface(IptvPortalUtils.fontSemiBold);
        passwordView.setText(SessionState.password);
        passwordView.setTypeface(IptvPortalUtils.fontSemiBold);

        // An empty value or the literal text "null" shows "-". For example, "" gives "-" and
        // "null" gives "-", while "12345" goes to formatEpochDate(12345). Integer.parseInt throws
        // NumberFormatException for non-numeric text or anything above 2147483647, and that
        // exception leaves this method, including during construction.
        if (!TextUtils.isEmpty(SessionState.createdAt) && !SessionState.createdAt.equals("null")) {
            int createDate = Integer.parseInt(SessionState.createdAt);
            createDateView.setText(IptvPortalUtils.formatEpochDate(createDate));
        } else {
            createDateView.setText("-");
        }
        createDateView.setTypeface(IptvPortalUtils.fontSemiBold);

        // The expiry date follows the same empty, "null" and parse rules as the creation date.
        if (!TextUtils.isEmpty(SessionState.expDate) && !SessionState.expDate.equals("null")) {
            int expDate = Integer.parseInt(SessionState.expDate);
            expirationDateView.setText(IptvPortalUtils.formatEpochDate(expDate));
        } else {
            expirationDateView.setText("-");
        }
        expirationDateView.setTypeface(IptvPortalUtils.fontSemiBold);
        maxConnectionView.setText(SessionState.maxConnections);
        maxConnectionView.setTypeface(IptvPortalUtils.fontSemiBold);
        macAddressView.setText(SessionState.deviceId);
        macAddressView.setTypeface(IptvPortalUtils.fontSemiBold);
        portalUrlView.setText(SessionState.selectedPortalUrl);
        portalUrlView.setTypeface(IptvPortalUtils.fontSemiBold);
    }

    /**
     * On the first call this builds a popup with grid, list and refresh entries, each with a click
     * action and a label highlight on focus. It then places the popup next to the preference label
     * and focuses the entry for the current view mode.
     */
    private void showSettingsPopup() {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.settings_popup_menu, null);
            popupWindow = new PopupWindow(getContext());
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // A focusable popup takes D-pad key events, so the user moves between the three
            // entries without focus going back to the header.
            popupWindow.setFocusable(true);
            this.popupView = popupView;
            gridModeLayout = (LinearLayout) popupView.findViewById(R.id.header_grid_mode);
            listModeLayout = (LinearLayout) popupView.findViewById(R.id.header_list_mode);
            refreshLayout = (LinearLayout) popupView.findViewById(R.id.header_refresh);
            gridModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true selects grid mode and the list entry passes false. The header collapses
                    // after either choice, and since collapse needs SessionState.currentPortal, a
                    // portal must be selected.
                    IptvPortalUtils.setVodViewMode(true, activity);
                    popupWindow.dismiss();
                    collapse();
                }
            });

            gridModeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        IptvPortalUtils.applyPurpleGradient((TextView) popupView.findViewById(R.id.grid_mode_text));
                    } else{
                        IptvPortalUtils.removeGradient((TextView) popupView.findViewById(R.id.grid_mode_text));
                    }
                }
            });
            listModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IptvPortalUtils.setVodViewMode(false, activity);
                    popupWindow.dismiss();
                    collapse();
                }
            });
            listModeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        IptvPortalUtils.applyPurpleGradient((TextView) popupView.findViewById(R.id.list_mode_text));
                    } else{
                        IptvPortalUtils.removeGradient((TextView) popupView.findViewById(R.id.list_mode_text));
                    }
                }
            });
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the mode entries, this one does not collapse the header.
                    IptvPortalUtils.resetAndFinish(activity);
                    popupWindow.dismiss();
                }
            });

            refreshLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        IptvPortalUtils.applyPurpleGradient((TextView) popupView.findViewById(R.id.refresh_text));
                    } else{
                        IptvPortalUtils.removeGradient((TextView) popupView.findViewById(R.id.refresh_text));
                    }
                }
            });
        }

        // The popup is anchored to the label's on-screen position and shifted by scaled constants.
        // For example, with the label at x=40, y=300 and screenScale 1.5, it shows at (40+180,
        // 300+30) = (220, 330).
        int[] location = new int[2];
        preferenceLabel.getLocationOnScreen(location);
        int offsetX = location[0] + (int) (120 * IptvPortalUtils.screenScale);
        int offsetY = location[1] + (int) (20 * IptvPortalUtils.screenScale);
        popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, offsetX, offsetY);

        // Focus starts on the mode now in effect, so pressing select again keeps the current mode.
        View first = IptvPortalUtils.isVodGridMode(activity)  ?gridModeLayout : listModeLayout;
        first.requestFocus();
    }

    /**
     * All exit behavior lives in IptvPortalUtils.showExpiryWarningIfNeeded, which receives this
     * view's context and the exit icon.
     */
    public void onExitRequested() {
        IptvPortalUtils.showExpiryWarningIfNeeded(getContext(), exitIcon);
    }

    /**
     * Returns 2 only when a header item has focus and RIGHT is pressed. Every other path returns
     * 0, including a null view. The account-panel check runs first, so while the panel is open
     * RIGHT moves to the logout button rather than leaving the header. For example, with the
     * account icon focused and the panel visible, RIGHT focuses logout and returns 0. LEFT then
     * returns focus to the account icon, also returning 0.
     */
    public int handleDpadKey(View current, int keyCode) {
        if (current == null) return 0;
        int id = current.getId();
        if (accountPart.getVisibility() == VISIBLE && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            logoutButton.requestFocus();
            return 0;
        }
        // While logout has focus, every key returns 0, and only LEFT moves focus.
        if (logoutButton.hasFocus()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) accountIcon.requestFocus();
            return 0;
        }
        // These twelve ids are exactly the members of the moveFocus ring.
        boolean isHeaderItem = id == R.id.header_search || id == R.id.header_movie
                || id == R.id.header_home || id == R.id.header_live
                || id == R.id.header_series || id == R.id.header_favorite
                || id == R.id.header_account || id == R.id.header_settings
                || id == R.id.header_exit || id == R.id.header_portal
                || id == R.id.header_preference || id == R.id.header_refresh_button;

        if (isHeaderItem) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (expanded) collapse();
                // 2: focus leaves the header to the right
                return 2;
            }
        } else {
            // Any key pressed while focus is outside the header collapses it if it is open.
            if (expanded) collapse();
        }
        return 0;
    }

    /**
     * Shrinks the header to an 80dp rail and moves the menu to a 25dp left margin. It re-centers
     * mainPart, hides all labels along with the account, preference, settings, exit and refresh
     * icons, and swaps the remaining icons to grey or selected versions.
     * SessionState.currentPortal must be non-null because its logo is read without a check.
     */
    public void collapse() {
        expanded = false;
        setBackgroundResource(R.drawable.black_solid);
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = IptvPortalUtils.dpToPx(getContext(), 80);
        setLayoutParams(layoutParams);

        // The menu sits directly in this LinearLayout, so it needs LinearLayout params, not
        // RelativeLayout ones.
        MarginLayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        params.setMargins(IptvPortalUtils.dpToPx(getContext(), 25), 0, 0, 0);
        menuLayout.setLayoutParams(params);
        menuLayout.requestLayout();

        RelativeLayout.LayoutParams mainPartLp = (RelativeLayout.LayoutParams) mainPart.getLayoutParams();
        // Adding CENTER_VERTICAL and zeroing the margins undoes expand's 150dp top and 15dp left
        // offsets, so repeated expand and collapse calls do not pile up margins.
        mainPartLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mainPartLp.topMargin = 0;
        mainPartLp.leftMargin = 0;
        mainPart.setLayoutParams(mainPartLp);
        searchLabel.setVisibility(GONE);
        homeLabel.setVisibility(GONE);
        liveLabel.setVisibility(GONE);
        movieLabel.setVisibility(GONE);
        seriesLabel.setVisibility(GONE);
        favoriteLabel.setVisibility(GONE);
        accountIcon.setVisibility(GONE);
        accountLabel.setVisibility(GONE);
        preferenceIcon.setVisibility(GONE);
        preferenceLabel.setVisibility(GONE);
        settingsIcon.setVisibility(GONE);
        settingsLabel.setVisibility(GONE);
        exitIcon.setVisibility(GONE);
        exitLabel.setVisibility(GONE);
        portalLabel.setVisibility(GONE);
        refreshLabel.setVisibility(GONE);
        refreshIcon.setVisibility(GONE);
        portalImage.setImageResource(IptvPortalUtils.getPortalIconRes(SessionState.currentPortal.logo));
        // INVISIBLE rather than GONE, so the portal entry still takes up layout space in the rail.
        portalLayout.setVisibility(INVISIBLE);
        // The icon for the current activity's class gets its selected drawable and the others get
        // grey ones. For example, inside ActivityVodPreview only movieIcon shows movie_select.
        // With a null activity, every instanceof test is false and all six icons are grey.
        searchIcon.setImageResource(activity instanceof Search
                ? R.drawable.search_select : R.drawable.icon_search_grey);
        liveIcon.setImageResource(activity instanceof ActivityLiveTvPreview
                ? R.drawable.live_select : R.drawable.icon_live_grey);
        seriesIcon.setImageResource(activity instanceof ActivitySeriesPreview
                ? R.drawable.series_select : R.drawable.icon_series_grey);
        movieIcon.setImageResource(activity instanceof ActivityVodPreview
                ? R.drawable.movie_select : R.drawable.icon_movie_grey);
        favoriteIcon.setImageResource(activity instanceof FavoriteActivity
                ? R.drawable.favorite_select : R.drawable.icon_favorite_grey);
        homeIcon.setImageResource(activity instanceof MainActivity
                ? R.drawable.home_select : R.drawable.icon_welcome_grey);

        hideAccountPanel();
    }

    /**
     * Replaces this view's params with fresh MATCH_PARENT RelativeLayout params, which drops any
     * rules or margins the old params carried. Those fresh params are also what a later collapse
     * casts and narrows to 80dp. The portal name and logo are read from SessionState.currentPortal
     * without a null check.
     */
    public void expand() {
        expanded = true;
        setBackgroundResource(R.drawable.header_overlay);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestLayout();

        MarginLayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        params.setMargins(IptvPortalUtils.dpToPx(getContext(),30),0,0,0);
        menuLayout.setLayoutParams(params);
        menuLayout.requestLayout();

        RelativeLayout.LayoutParams mainPartLp = (RelativeLayout.LayoutParams) mainPart.getLayoutParams();
        // The rule that collapse adds is removed here, so mainPart is placed by its 150dp top and
        // 15dp left margins instead of by centering.
        mainPartLp.removeRule(RelativeLayout.CENTER_VERTICAL);
        mainPartLp.topMargin = IptvPortalUtils.dpToPx(getContext(), 150);
        mainPartLp.leftMargin = IptvPortalUtils.dpToPx(getContext(), 15);
        mainPart.setLayoutParams(mainPartLp);
        searchLabel.setVisibility(VISIBLE);
        homeLabel.setVisibility(VISIBLE);
        liveLabel.setVisibility(VISIBLE);
        movieLabel.setVisibility(VISIBLE);
        seriesLabel.setVisibility(VISIBLE);
        favoriteLabel.setVisibility(VISIBLE);
        accountIcon.setVisibility(VISIBLE);
        accountLabel.setVisibility(VISIBLE);
        preferenceIcon.setVisibility(VISIBLE);
        preferenceLabel.setVisibility(VISIBLE);
        settingsIcon.setVisibility(VISIBLE);
        settingsLabel.setVisibility(VISIBLE);
        exitIcon.setVisibility(VISIBLE);
        exitLabel.setVisibility(VISIBLE);
        portalLabel.setVisibility(VISIBLE);
        refreshIcon.setVisibility(VISIBLE);
        refreshLabel.setVisibility(VISIBLE);
        int logoRes = IptvPortalUtils.getPortalIconRes(SessionState.currentPortal.logo);
        portalImage.setImageResource(logoRes);
        portalLabel.setText(SessionState.currentPortal.name);
        // Expanded icons always use the full-color drawables, whatever activity is shown. The
        // selected or grey choice only applies in the collapsed rail.
        searchIcon.setImageResource(R.drawable.icon_search);
        liveIcon.setImageResource(R.drawable.icon_live);
        seriesIcon.setImageResource(R.drawable.icon_series);
        movieIcon.setImageResource(R.drawable.icon_movie);
        favoriteIcon.setImageResource(R.drawable.icon_favorite);
        homeIcon.setImageResource(R.drawable.icon_welcome);
        portalLayout.setVisibility(VISIBLE);
    }

    /**
     * Besides the focus listeners and collapse, the host can call this to close the panel
     * directly.
     */
    public void hideAccountPanel() {
        accountShown = false;
        accountPart.setVisibility(GONE);
    }

    /**
     * findViewById searches only this header's tree, so an id outside it returns null and
     * requestFocus then throws NullPointerException.
     */
    public void requestFocusById(int id) {
        findViewById(id).requestFocus();
    }

    /**
     * Moves focus one step through a fixed ring in menu order: portal, search, home, live, movie,
     * series, favorite, account, preference, refresh, settings, exit, then back to portal. Up walks
     * the same ring in reverse. For any other key, focus stays where it is.
     */
    public void moveFocus(View current, int direction) {
        if (current == null) return;
        int id = current.getId();
        View target;
        if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (id == R.id.header_portal) target = findViewById(R.id.header_search);
            else if (id == R.id.header_search) target = findViewById(R.id.header_home);
            else if (id == R.id.header_home) target = findViewById(R.id.header_live);
            else if (id == R.id.header_live) target = findViewById(R.id.header_movie);
            else if (id == R.id.header_movie) target = findViewById(R.id.header_series);
            else if (id == R.id.header_series) target = findViewById(R.id.header_favorite);
            else if (id == R.id.header_favorite) target = findViewById(R.id.header_account);
            else if (id == R.id.header_account) target = findViewById(R.id.header_preference);
            else if (id == R.id.header_preference) target = findViewById(R.id.header_refresh_button);
            else if (id == R.id.header_refresh_button) target = findViewById(R.id.header_settings);
            else if (id == R.id.header_settings) target = findViewById(R.id.header_exit);
            else if (id == R.id.header_exit) target = findViewById(R.id.header_portal);
            else return;
        } else if (direction == KeyEvent.KEYCODE_DPAD_UP) {
            if (id == R.id.header_portal) target = findViewById(R.id.header_exit);
            else if (id == R.id.header_search) target = findViewById(R.id.header_portal);
            else if (id == R.id.header_home) target = findViewById(R.id.header_search);
            else if (id == R.id.header_live) target = findViewById(R.id.header_home);
            else if (id == R.id.header_movie) target = findViewById(R.id.header_live);
            else if (id == R.id.header_series) target = findViewById(R.id.header_movie);
            else if (id == R.id.header_favorite) target = findViewById(R.id.header_series);
            else if (id == R.id.header_account) target = findViewById(R.id.header_favorite);
            else if (id == R.id.header_preference) target = findViewById(R.id.header_account);
            else if (id == R.id.header_refresh_button) target = findViewById(R.id.header_preference);
            else if (id == R.id.header_settings) target = findViewById(R.id.header_refresh_button);
            else if (id == R.id.header_exit) target = findViewById(R.id.header_settings);
            else return;
        } else {
            return;
        }
        // Every branch that reaches this line looked up an id from home_menu, so target is
        // non-null as long as that layout keeps all twelve items.
        target.requestFocus();
    }

    /**
     * Collapses after starting PortalSelectActivity, so this shares collapse's requirement that a
     * portal is selected.
     */
    public void openPortalSelect() {
        Intent intent =new Intent(getContext(), PortalSelectActivity.class);
        getContext().startActivity(intent);
        collapse();
    }

    public void setActivity(Activity a) {
        this.activity = a;
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type rather than
     * overriding it. Passing a View.OnClickListener still sets the plain listener on the header
     * view itself.
     */
    public void setOnClickListener(HeaderClickListener l) {
        this.clickListener = l;
    }

    /**
     * Receives the icon view itself, one of the public icon fields, not the header.
     */
    public interface HeaderClickListener {
        void onClick(View v);
    }
}
