/*
 * Gives typed access to fifteen child views of an already inflated LinearLayout root: six
 * LinearLayout rows, each paired by name with an ImageView, plus an extra ImageView, a text label
 * and a container LinearLayout. bind is the only way to build an instance. It looks up every id in
 * a fixed order and returns only when all of them were found, so every public field is non-null on
 * a returned binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class LanguageSelectionBinding {
  /**
   * The root passed to bind, stored after a cast to LinearLayout; it is private and has no getter
   * in this class.
   */
  private final LinearLayout rootView;

  public final LinearLayout arabic;

  public final ImageView arabicCheck;

  public final LinearLayout english;

  public final ImageView englishCheck;

  /**
   * Not part of any row/check pair; it is looked up between english_check and french.
   */
  public final ImageView extendIcon;

  public final LinearLayout french;

  public final ImageView frenchCheck;

  public final LinearLayout german;

  public final ImageView germanCheck;

  public final LinearLayout italian;

  public final ImageView italianCheck;

  /**
   * A FontTextView, the only view in this binding that is not an ImageView or a LinearLayout.
   */
  public final FontTextView languageLabel;

  public final LinearLayout languagePart;

  public final LinearLayout spanish;

  public final ImageView spanishCheck;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private LanguageSelectionBinding(LinearLayout rootView, LinearLayout arabic,
      ImageView arabicCheck, LinearLayout english, ImageView englishCheck,
      ImageView extendIcon, LinearLayout french, ImageView frenchCheck,
      LinearLayout german, ImageView germanCheck, LinearLayout italian,
      ImageView italianCheck, FontTextView languageLabel,
      LinearLayout languagePart, LinearLayout spanish,
      ImageView spanishCheck) {
    this.rootView = rootView;
    this.arabic = arabic;
    this.arabicCheck = arabicCheck;
    this.english = english;
    this.englishCheck = englishCheck;
    this.extendIcon = extendIcon;
    this.french = french;
    this.frenchCheck = frenchCheck;
    this.german = german;
    this.germanCheck = germanCheck;
    this.italian = italian;
    this.italianCheck = italianCheck;
    this.languageLabel = languageLabel;
    this.languagePart = languagePart;
    this.spanish = spanish;
    this.spanishCheck = spanishCheck;
  }

  /**
   * Lookups run in alphabetical order of id name, not grouped by kind. So if both spanish and
   * arabic are missing, the exception names arabic because it is checked first.
   */
  public static LanguageSelectionBinding bind(View rootView) {
    // Updated before each lookup so that, after a failed lookup, it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.arabic;
      LinearLayout arabic = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (arabic == null) {
        break missingId;
      }

      id = R.id.arabic_check;
      ImageView arabicCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arabicCheck == null) {
        break missingId;
      }

      id = R.id.english;
      LinearLayout english = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (english == null) {
        break missingId;
      }

      id = R.id.english_check;
      ImageView englishCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (englishCheck == null) {
        break missingId;
      }

      // If this lookup fails, french through spanish_check are never searched, and only
      // extend_icon is reported.
      id = R.id.extend_icon;
      ImageView extendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (extendIcon == null) {
        break missingId;
      }

      id = R.id.french;
      LinearLayout french = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (french == null) {
        break missingId;
      }

      id = R.id.french_check;
      ImageView frenchCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (frenchCheck == null) {
        break missingId;
      }

      id = R.id.german;
      LinearLayout german = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (german == null) {
        break missingId;
      }

      id = R.id.german_check;
      ImageView germanCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (germanCheck == null) {
        break missingId;
      }

      id = R.id.italian;
      LinearLayout italian = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (italian == null) {
        break missingId;
      }

      id = R.id.italian_check;
      ImageView italianCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (italianCheck == null) {
        break missingId;
      }

      // The text view is cast to FontTextView; a plain view of another class under language_label
      // would throw ClassCastException here.
      id = R.id.language_label;
      FontTextView languageLabel = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (languageLabel == null) {
        break missingId;
      }

      id = R.id.language_part;
      LinearLayout languagePart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (languagePart == null) {
        break missingId;
      }

      id = R.id.spanish;
      LinearLayout spanish = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (spanish == null) {
        break missingId;
      }

      id = R.id.spanish_check;
      ImageView spanishCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (spanishCheck == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. All sixteen parameters
      // are LinearLayout, ImageView or FontTextView, so swapping two of the same type would still
      // compile.
      return new LanguageSelectionBinding((LinearLayout) rootView, arabic, arabicCheck, english,
          englishCheck, extendIcon, french, frenchCheck, german, germanCheck, italian, italianCheck,
          languageLabel, languagePart, spanish, spanishCheck);
    }
    // getResourceName turns the failed int id back into its full resource name, so the message
    // shows a readable id such as ...:id/spanish_check instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
