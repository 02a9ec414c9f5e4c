/*
 * Binds the portal_select_activity layout. It holds a RecyclerView of portals, a panel with URL,
 * status and expiry texts, two profile buttons and two labels. Unlike the panel bindings nested in
 * the settings screen, it can inflate its own layout: inflate creates the view tree, then bind
 * resolves the nine required children in a fixed order and throws on the first missing one.
 * getRoot hands back the LinearLayout root for the caller to place or attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

public final class PortalSelectBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontRegularTextView choosePortal;

  @NonNull
  public final FontButton deleteProfile;

  @NonNull
  public final FontTextView expireDate;

  @NonNull
  public final FontRegularTextView labelDisclaimer;

  @NonNull
  public final FontButton manageProfile;

  /**
   * portalInfo groups the URL, status and expiry texts; this binding only stores references and
   * sets no text or visibility.
   */
  @NonNull
  public final LinearLayout portalInfo;

  @NonNull
  public final RecyclerView portalList;

  @NonNull
  public final FontTextView portalUrl;

  @NonNull
  public final FontTextView status;

  private PortalSelectBinding(@NonNull LinearLayout rootView,
      @NonNull FontRegularTextView choosePortal, @NonNull FontButton deleteProfile,
      @NonNull FontTextView expireDate, @NonNull FontRegularTextView labelDisclaimer,
      @NonNull FontButton manageProfile, @NonNull LinearLayout portalInfo,
      @NonNull RecyclerView portalList, @NonNull FontTextView portalUrl,
      @NonNull FontTextView status) {
    this.rootView = rootView;
    this.choosePortal = choosePortal;
    this.deleteProfile = deleteProfile;
    this.expireDate = expireDate;
    this.labelDisclaimer = labelDisclaimer;
    this.manageProfile = manageProfile;
    this.portalInfo = portalInfo;
    this.portalList = portalList;
    this.portalUrl = portalUrl;
    this.status = status;
  }

  /**
   * Returns the same view bind received, already cast to LinearLayout.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for no parent and no attaching. With a null parent, LayoutInflater does not apply
   * the root's layout_* attributes, so layout params are left to whoever adds the root later.
   */
  @NonNull
  public static PortalSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static PortalSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root by hand. With attachToRoot true,
    // LayoutInflater would return parent rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.portal_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree with the right ids, whether it came from inflate or from elsewhere; it
   * throws if one is missing.
   */
  @NonNull
  public static PortalSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block; only a full set of nine reaches the return.
    missingId: {
      id = R.id.choose_portal;
      FontRegularTextView choosePortal = ViewBindings.findChildViewById(rootView, id);
      if (choosePortal == null) {
        break missingId;
      }

      id = R.id.delete_profile;
      FontButton deleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfile == null) {
        break missingId;
      }

      id = R.id.expire_date;
      FontTextView expireDate = ViewBindings.findChildViewById(rootView, id);
      if (expireDate == null) {
        break missingId;
      }

      id = R.id.label_disclaimer;
      FontRegularTextView labelDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (labelDisclaimer == null) {
        break missingId;
      }

      id = R.id.manage_profile;
      FontButton manageProfile = ViewBindings.findChildViewById(rootView, id);
      if (manageProfile == null) {
        break missingId;
      }

      id = R.id.portal_info;
      LinearLayout portalInfo = ViewBindings.findChildViewById(rootView, id);
      if (portalInfo == null) {
        break missingId;
      }

      id = R.id.portal_list;
      // The RecyclerView is only located here; this binding sets neither an adapter nor a layout
      // manager.
      RecyclerView portalList = ViewBindings.findChildViewById(rootView, id);
      if (portalList == null) {
        break missingId;
      }

      id = R.id.portal_url;
      FontTextView portalUrl = ViewBindings.findChildViewById(rootView, id);
      if (portalUrl == null) {
        break missingId;
      }

      id = R.id.status;
      FontTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Casting last means a root of the wrong type throws ClassCastException only once every
      // child was found.
      return new PortalSelectBinding((LinearLayout) rootView, choosePortal, deleteProfile,
          expireDate, labelDisclaimer, manageProfile, portalInfo, portalList, portalUrl, status);
    }
    // id is the first lookup that failed. For example, if both portal_url and status are missing,
    // the message names portal_url.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
