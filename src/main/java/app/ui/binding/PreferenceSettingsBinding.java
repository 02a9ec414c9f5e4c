/*
 * Binds the preference_settings screen: a RelativeLayout root with a header, a settings ListView,
 * an icon and title, a loading overlay and one sub-panel per setting. Most fields are bindings of
 * included sub-layouts rather than views. bind finds each container by id and immediately passes
 * it to that sub-layout's own bind, so a missing view inside a panel throws from the nested call
 * before any later outer id is checked. The five plain views are checked the same way but kept as
 * views. Lookups run in the written order, and the first failure ends the search.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.boxy.ui.HeaderLayout;
import com.belvofen.ottplayer.R;

public final class PreferenceSettingsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Sub-panel fields like this wrap the container found under the matching id. Their inner views
   * are reached through the nested binding's public fields, e.g. parentalControl.save or
   * restartApp.restartButton.
   */
  @NonNull
  public final LicenseBinding activation;

  @NonNull
  public final SkipSecondsBinding autoPlayNext;

  /**
   * catchupFormat uses StreamTypeBinding2 while streamFormat uses StreamTypeBinding; helpOnline
   * and termsCondition split QrTermsBinding2 and QrTermsBinding the same way. Each field is bound
   * only by its own class's bind.
   */
  @NonNull
  public final StreamTypeBinding2 catchupFormat;

  @NonNull
  public final ClearHistoryBinding clearHistory;

  @NonNull
  public final DeviceInfoBinding deviceInfo;

  @NonNull
  public final EpgTimeOffsetBinding epgOffset;

  @NonNull
  public final HeaderLayout headerLayout;

  @NonNull
  public final QrTermsBinding2 helpOnline;

  @NonNull
  public final SelectHideCategoriesBinding hideCategories;

  @NonNull
  public final LanguageSelectionBinding language;

  /**
   * A plain RelativeLayout, not a nested binding, so none of its inner views are checked.
   */
  @NonNull
  public final RelativeLayout loadingBar;

  @NonNull
  public final SelectLockCategoriesBinding lockCategories;

  @NonNull
  public final CategoryModeBinding movieLayout;

  @NonNull
  public final MyAccountBinding myAccount;

  @NonNull
  public final ParentalControlBinding parentalControl;

  @NonNull
  public final PlayerOptionBinding playerOption;

  @NonNull
  public final RestartAppBinding restartApp;

  @NonNull
  public final ImageView settingsIcon;

  /**
   * The ListView is only located; this binding sets no adapter.
   */
  @NonNull
  public final ListView settingsList;

  @NonNull
  public final FontTextView settingsTitle;

  @NonNull
  public final SpeedTestBinding speedTest;

  @NonNull
  public final StreamTypeBinding streamFormat;

  @NonNull
  public final QrTermsBinding termsCondition;

  @NonNull
  public final UpdateAppBinding update;

  /**
   * Private: only bind builds instances, after every outer lookup and every nested bind succeeded,
   * so no field is null.
   */
  private PreferenceSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LicenseBinding activation, @NonNull SkipSecondsBinding autoPlayNext,
      @NonNull StreamTypeBinding2 catchupFormat, @NonNull ClearHistoryBinding clearHistory,
      @NonNull DeviceInfoBinding deviceInfo, @NonNull EpgTimeOffsetBinding epgOffset,
      @NonNull HeaderLayout headerLayout, @NonNull QrTermsBinding2 helpOnline,
      @NonNull SelectHideCategoriesBinding hideCategories, @NonNull LanguageSelectionBinding language,
      @NonNull RelativeLayout loadingBar, @NonNull SelectLockCategoriesBinding lockCategories,
      @NonNull CategoryModeBinding movieLayout, @NonNull MyAccountBinding myAccount,
      @NonNull ParentalControlBinding parentalControl, @NonNull PlayerOptionBinding playerOption,
      @NonNull RestartAppBinding restartApp, @NonNull ImageView settingsIcon,
      @NonNull ListView settingsList, @NonNull FontTextView settingsTitle,
      @NonNull SpeedTestBinding speedTest, @NonNull StreamTypeBinding streamFormat,
      @NonNull QrTermsBinding termsCondition, @NonNull UpdateAppBinding update) {
    this.rootView = rootView;
    this.activation = activation;
    this.autoPlayNext = autoPlayNext;
    this.catchupFormat = catchupFormat;
    this.clearHistory = clearHistory;
    this.deviceInfo = deviceInfo;
    this.epgOffset = epgOffset;
    this.headerLayout = headerLayout;
    this.helpOnline = helpOnline;
    this.hideCategories = hideCategories;
    this.language = language;
    this.loadingBar = loadingBar;
    this.lockCategories = lockCategories;
    this.movieLayout = movieLayout;
    this.myAccount = myAccount;
    this.parentalControl = parentalControl;
    this.playerOption = playerOption;
    this.restartApp = restartApp;
    this.settingsIcon = settingsIcon;
    this.settingsList = settingsList;
    this.settingsTitle = settingsTitle;
    this.speedTest = speedTest;
    this.streamFormat = streamFormat;
    this.termsCondition = termsCondition;
    this.update = update;
  }

  /**
   * Returns the view bind received, already cast to RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_* attributes are not applied until someone adds it
   * with params.
   */
  @NonNull
  public static PreferenceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static PreferenceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, which bind needs,
    // and then attaches it by hand only when asked.
    View root = inflater.inflate(R.layout.preference_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the whole tree of bindings in one pass. It either returns with every nested panel bound
   * or throws, leaving no partly built object behind.
   */
  @NonNull
  public static PreferenceSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed outer lookup breaks out here; failures inside nested binds throw their own
    // exceptions and never reach the code after the block.
    missingId: {
      id = R.id.activation;
      // Typed only as View because the container is handed straight to its nested bind, which is
      // where its layout type matters.
      View activation = ViewBindings.findChildViewById(rootView, id);
      if (activation == null) {
        break missingId;
      }
      // If the activation panel lacks one of its own views, this call throws with that inner id,
      // and the remaining outer ids are never checked.
      LicenseBinding binding_activation = LicenseBinding.bind(activation);

      id = R.id.auto_play_next;
      View autoPlayNext = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayNext == null) {
        break missingId;
      }
      SkipSecondsBinding binding_autoPlayNext = SkipSecondsBinding.bind(autoPlayNext);

      id = R.id.catchup_format;
      View catchupFormat = ViewBindings.findChildViewById(rootView, id);
      if (catchupFormat == null) {
        break missingId;
      }
      StreamTypeBinding2 binding_catchupFormat = StreamTypeBinding2.bind(catchupFormat);

      id = R.id.clear_history;
      View clearHistory = ViewBindings.findChildViewById(rootView, id);
      if (clearHistory == null) {
        break missingId;
      }
      ClearHistoryBinding binding_clearHistory = ClearHistoryBinding.bind(clearHistory);

      id = R.id.device_info;
      View deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }
      DeviceInfoBinding binding_deviceInfo = DeviceInfoBinding.bind(deviceInfo);

      id = R.id.epg_offset;
      View epgOffset = ViewBindings.findChildViewById(rootView, id);
      if (epgOffset == null) {
        break missingId;
      }
      EpgTimeOffsetBinding binding_epgOffset = EpgTimeOffsetBinding.bind(epgOffset);

      id = R.id.header_layout;
      // Kept as the view itself. A view of another type under header_layout fails with
      // ClassCastException at this assignment.
      HeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.help_online;
      View helpOnline = ViewBindings.findChildViewById(rootView, id);
      if (helpOnline == null) {
        break missingId;
      }
      QrTermsBinding2 binding_helpOnline = QrTermsBinding2.bind(helpOnline);

      id = R.id.hide_categories;
      View hideCategories = ViewBindings.findChildViewById(rootView, id);
      if (hideCategories == null) {
        break missingId;
      }
      SelectHideCategoriesBinding binding_hideCategories = SelectHideCategoriesBinding.bind(hideCategories);

      id = R.id.language;
      View language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }
      LanguageSelectionBinding binding_language = LanguageSelectionBinding.bind(language);

      id = R.id.loading_bar;
      // Checked like every other id even though it is a plain container, so a layout without
      // loading_bar cannot be bound.
      RelativeLayout loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.lock_categories;
      View lockCategories = ViewBindings.findChildViewById(rootView, id);
      if (lockCategories == null) {
        break missingId;
      }
      SelectLockCategoriesBinding binding_lockCategories = SelectLockCategoriesBinding.bind(lockCategories);

      id = R.id.movie_layout;
      View movieLayout = ViewBindings.findChildViewById(rootView, id);
      if (movieLayout == null) {
        break missingId;
      }
      CategoryModeBinding binding_movieLayout = CategoryModeBinding.bind(movieLayout);

      id = R.id.my_account;
      View myAccount = ViewBindings.findChildViewById(rootView, id);
      if (myAccount == null) {
        break missingId;
      }
      MyAccountBinding binding_myAccount = MyAccountBinding.bind(myAccount);

      id = R.id.parental_control;
      View parentalControl = ViewBindings.findChildViewById(rootView, id);
      if (parentalControl == null) {
        break missingId;
      }
      // Example: the view under R.id.parental_control must contain all fifteen ids that
      // ParentalControlBinding.bind looks for and be a LinearLayout, or this call throws.
      ParentalControlBinding binding_parentalControl = ParentalControlBinding.bind(parentalControl);

      id = R.id.player_option;
      View playerOption = ViewBindings.findChildViewById(rootView, id);
      if (playerOption == null) {
        break missingId;
      }
      // Likewise, player_option must hold its nine children and have a LinearLayout root.
      PlayerOptionBinding binding_playerOption = PlayerOptionBinding.bind(playerOption);

      id = R.id.restart_app;
      View restartApp = ViewBindings.findChildViewById(rootView, id);
      if (restartApp == null) {
        break missingId;
      }
      // restart_app needs only restart_button inside it, plus a LinearLayout root.
      RestartAppBinding binding_restartApp = RestartAppBinding.bind(restartApp);

      id = R.id.settings_icon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settings_list;
      ListView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      // findChildViewById returns the first match while walking rootView's children in order.
      // Because the player_option panel also contains R.id.settings_title, which title lands here
      // depends on where each one sits in the layout.
      id = R.id.settings_title;
      FontTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.speed_test;
      View speedTest = ViewBindings.findChildViewById(rootView, id);
      if (speedTest == null) {
        break missingId;
      }
      SpeedTestBinding binding_speedTest = SpeedTestBinding.bind(speedTest);

      id = R.id.stream_format;
      View streamFormat = ViewBindings.findChildViewById(rootView, id);
      if (streamFormat == null) {
        break missingId;
      }
      StreamTypeBinding binding_streamFormat = StreamTypeBinding.bind(streamFormat);

      id = R.id.terms_condition;
      View termsCondition = ViewBindings.findChildViewById(rootView, id);
      if (termsCondition == null) {
        break missingId;
      }
      QrTermsBinding binding_termsCondition = QrTermsBinding.bind(termsCondition);

      id = R.id.update;
      View update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }
      UpdateAppBinding binding_update = UpdateAppBinding.bind(update);

      // The root cast runs last, after all outer lookups and nested binds succeeded; a
      // non-RelativeLayout root throws ClassCastException here.
      return new PreferenceSettingsBinding((RelativeLayout) rootView, binding_activation,
          binding_autoPlayNext, binding_catchupFormat, binding_clearHistory, binding_deviceInfo,
          binding_epgOffset, headerLayout, binding_helpOnline, binding_hideCategories, binding_language,
          loadingBar, binding_lockCategories, binding_movieLayout, binding_myAccount,
          binding_parentalControl, binding_playerOption, binding_restartApp, settingsIcon,
          settingsList, settingsTitle, binding_speedTest, binding_streamFormat, binding_termsCondition,
          binding_update);
    }
    // Reached only from a failed outer lookup, so id names an outer view. For example, the message
    // shows the resource name for R.id.update if the update panel is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
