/*
 * Gives typed access to seven text views under an already inflated LinearLayout root. Two are
 * FontTextView and five are FontSemiboldTextView. There is no inflate method, so bind must be
 * given a tree created elsewhere. It looks up each id in turn and either returns a binding with
 * every field set or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontSemiboldTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class MyAccountBinding {
  /**
   * The view given to bind, cast to LinearLayout; it is private and has no getter here.
   */
  private final LinearLayout rootView;

  /**
   * Typed FontTextView, unlike the myAccount* fields, which are FontSemiboldTextView. Changing the
   * view class in the layout would break the cast in bind.
   */
  public final FontTextView maxConnectionLabel;

  public final FontSemiboldTextView myAccountCreateDate;

  public final FontSemiboldTextView myAccountExpirationDate;

  public final FontSemiboldTextView myAccountMaxConnection;

  public final FontSemiboldTextView myAccountPortalUrl;

  public final FontSemiboldTextView myAccountUsername;

  /**
   * Also a FontTextView. It is the last id that bind checks, so it is reported only if all the
   * others were found.
   */
  public final FontTextView usernameLabel;

  /**
   * Five parameters share the FontSemiboldTextView type, so only their position tells them apart;
   * the call in bind must keep this order.
   */
  private MyAccountBinding(LinearLayout rootView,
      FontTextView maxConnectionLabel,
      FontSemiboldTextView myAccountCreateDate,
      FontSemiboldTextView myAccountExpirationDate,
      FontSemiboldTextView myAccountMaxConnection,
      FontSemiboldTextView myAccountPortalUrl,
      FontSemiboldTextView myAccountUsername, FontTextView usernameLabel) {
    this.rootView = rootView;
    this.maxConnectionLabel = maxConnectionLabel;
    this.myAccountCreateDate = myAccountCreateDate;
    this.myAccountExpirationDate = myAccountExpirationDate;
    this.myAccountMaxConnection = myAccountMaxConnection;
    this.myAccountPortalUrl = myAccountPortalUrl;
    this.myAccountUsername = myAccountUsername;
    this.usernameLabel = usernameLabel;
  }

  /**
   * Lookups run in alphabetical order of id name, from max_connection_label to username_label. If
   * several views are missing, the exception names the first in that order.
   */
  public static MyAccountBinding bind(View rootView) {
    int id;
    missingId: {
      // The id is updated before each lookup so that the failure path below can report which view
      // was not found.
      id = R.id.max_connection_label;
      FontTextView maxConnectionLabel = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (maxConnectionLabel == null) {
        break missingId;
      }

      id = R.id.my_account_create_date;
      // A view under my_account_create_date that is not a FontSemiboldTextView throws
      // ClassCastException here instead of being reported as missing.
      FontSemiboldTextView myAccountCreateDate = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (myAccountCreateDate == null) {
        break missingId;
      }

      id = R.id.my_account_expiration_date;
      FontSemiboldTextView myAccountExpirationDate = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (myAccountExpirationDate == null) {
        break missingId;
      }

      id = R.id.my_account_max_connection;
      FontSemiboldTextView myAccountMaxConnection = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (myAccountMaxConnection == null) {
        break missingId;
      }

      id = R.id.my_account_portal_url;
      FontSemiboldTextView myAccountPortalUrl = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (myAccountPortalUrl == null) {
        break missingId;
      }

      id = R.id.my_account_username;
      FontSemiboldTextView myAccountUsername = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (myAccountUsername == null) {
        break missingId;
      }

      id = R.id.username_label;
      FontTextView usernameLabel = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameLabel == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned a view. The root cast throws
      // ClassCastException if the top view is not a LinearLayout.
      return new MyAccountBinding((LinearLayout) rootView, maxConnectionLabel, myAccountCreateDate,
          myAccountExpirationDate, myAccountMaxConnection, myAccountPortalUrl, myAccountUsername,
          usernameLabel);
    }
    // getResourceName turns the int id back into its package:id/name string for the message. For
    // example, a missing my_account_portal_url ends the message with id/my_account_portal_url.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
