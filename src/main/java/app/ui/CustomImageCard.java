/*
 * Builds a Leanback card by inflating a layout and then adding, in code, an ImageCardView, a
 * stretched overlay image, a two-line bottom caption, a trash icon and a centred caption to
 * infoParent. setImageSize sizes the root, the main image, the overlay and the caption together.
 * setTitleText and setSelected choose which extras show from the public flags showBottomText,
 * centerTextShown and showTrash. A flag change only reaches the views on the next setTitleText,
 * setSelected or setImageSize call, so set the flags before those calls. When setInfoVisible(true)
 * shows emptyView, selection only restyles that placeholder.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ImageCardView;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;

public class CustomImageCard extends BaseCardView {
    private TextView bottomText;
    private TextView centerText;
    /**
     * Read by setTitleText, and by setCardBackground to choose the white-border background when
     * unselected. Changing it through setCenterTextShow does not update the views until the next
     * setTitleText.
     */
    public boolean centerTextShown = false;
    RelativeLayout cardRoot;
    View emptyView;
    RelativeLayout infoParent;
    private ImageCardView mainCard;
    private ImageView overlayImage;
    /**
     * Read by setImageSize, setTitleText and setSelected. While false, the bottom caption is never
     * sized, filled or shown.
     */
    public boolean showBottomText = true;
    /**
     * Only has an effect inside setTitleText, and only when centerTextShown is also true.
     */
    public boolean showTrash = false;
    private ImageView trashIcon;
    TextView actionLabel;

    public CustomImageCard(Context context) {
        this(context, null);
    }

    public CustomImageCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomImageCard(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_image_card, this);
        this.cardRoot = findViewById(R.id.custom_image_card);
        this.emptyView = findViewById(R.id.empty_view);
        this.actionLabel = findViewById(R.id.action_label);
        this.infoParent = findViewById(R.id.info_parent);
        // The inner card cannot take focus, so focus and key events stay on this outer view.
        // setSelected forwards the selected state to it by hand.
        this.mainCard = new ImageCardView(context);
        this.mainCard.setFocusable(false);
        this.mainCard.setFocusableInTouchMode(false);
        this.infoParent.addView(this.mainCard);
        this.overlayImage = new ImageView(context);
        // The overlay starts at 0x0 and stays invisible until setImageSize gives it the image
        // dimensions. FIT_XY then stretches any drawable to that exact box.
        this.overlayImage.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        this.overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.infoParent.addView(this.overlayImage);
        this.bottomText = new TextView(context);
        // Width stays 0 until setImageSize; it is pinned to the parent's bottom-left corner.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // These 8 px margins match the width - 16 in setImageSize. For a 300 px image, the caption
        // is 284 px wide and spans x = 8 to 292, leaving 8 px clear on each side.
        layoutParams.leftMargin = 8;
        layoutParams.bottomMargin = 8;
        this.bottomText.setLayoutParams(layoutParams);
        this.infoParent.addView(this.bottomText);
        this.bottomText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_black));
        this.bottomText.setTypeface(IptvPortalUtils.fontBold);
        this.bottomText.setTextSize(IptvPortalUtils.scaleDp(getContext(), 20.0f));
        this.bottomText.setMaxLines(2);
        // setLines(2) fixes the height at two lines, so a one-line title still takes the same band
        // at the bottom.
        this.bottomText.setLines(2);
        this.bottomText.setPadding(10, 10, 10, 10);
        // GONE keeps it hidden until the card is selected.
        this.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.bottomText.setVisibility(View.GONE);
        this.trashIcon = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) IptvPortalUtils.scaleDp(getContext(), 80.0f), (int) IptvPortalUtils.scaleDp(getContext(), 80.0f));
        this.trashIcon.setImageResource(R.drawable.ic_delete);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.trashIcon.setLayoutParams(layoutParams2);
        // The icon is given an id only so that centerText can refer to it in its BELOW rule.
        this.trashIcon.setId(R.id.title_part);
        this.infoParent.addView(this.trashIcon);
        this.trashIcon.setVisibility(View.GONE);
        this.centerText = new TextView(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The combined rules centre the text horizontally. BELOW places it under the icon's slot,
        // even when the icon is GONE.
        layoutParams3.addRule(RelativeLayout.BELOW, this.trashIcon.getId());
        this.centerText.setLayoutParams(layoutParams3);
        this.infoParent.addView(this.centerText);
        this.centerText.setTypeface(IptvPortalUtils.fontBold);
        this.centerText.setTextSize(IptvPortalUtils.scaleDp(getContext(), 25.0f));
        this.centerText.setPadding(20, 10, 20, 10);
        this.centerText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.centerText.setVisibility(View.GONE);
        // centerTextShown is still false at construction, so this takes the normal_background
        // branch and zeroes mainCard's padding. Later calls style infoParent instead.
        setCardBackground(this.mainCard, false);
    }

    /**
     * Picks the background by priority: selected gives the gradient, an unselected card with
     * centerTextShown gives the white border, and anything else gets normal_background. Only the
     * normal branch also clears the view's padding.
     */
    private void setCardBackground(View view, boolean selected) {
        int background;
        if (selected) {
            background = R.drawable.gradient_background;
        } else if (!this.centerTextShown) {
            view.setBackgroundResource(R.drawable.normal_background);
            view.setPadding(0, 0, 0, 0);
            return;
        } else {
            background = R.drawable.white_border_background;
        }
        view.setBackgroundResource(background);
    }

    /**
     * Used only while emptyView is visible; setSelected returns early in that case.
     */
    private void setEmptyViewBackground(boolean selected) {
        int background;
        if (selected) {
            background = R.drawable.gradient_cell_stroke_background;
        } else {
            background = R.color.box_color;
        }
        this.emptyView.setBackgroundResource(background);
    }

    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
    }

    public ImageView getMainImageView() {
        return this.mainCard.getMainImageView();
    }

    public ImageView getOverlayImageView() {
        return this.overlayImage;
    }

    public void setActionLabelText(String text) {
        this.actionLabel.setText(text);
        IptvPortalUtils.applyBlueGradient(actionLabel);
    }

    public void setBadgeImage(Drawable drawable) {
        this.mainCard.setBadgeImage(drawable);
    }

    public void setCardType(int cardType) {
        this.mainCard.setCardType(cardType);
    }

    public void setCenterTextShow(boolean shown) {
        this.centerTextShown = shown;
    }

    public void setContentText(String text) {
        this.mainCard.setContentText(text);
    }

    /**
     * Pushes one size to the root container, the main image and the overlay so they stay stacked
     * exactly. The caption is resized only while showBottomText is true, so turning that flag on
     * later needs another call here.
     */
    public void setImageSize(int width, int height) {
        this.cardRoot.getLayoutParams().width = width;
        this.cardRoot.getLayoutParams().height = height;
        this.mainCard.setMainImageDimensions(width, height);
        this.overlayImage.getLayoutParams().width = width;
        this.overlayImage.getLayoutParams().height = height;
        if (this.bottomText != null && this.showBottomText) {
            this.bottomText.getLayoutParams().width = width - 16;
        }
    }

    /**
     * true shows emptyView and hides infoParent, false the reverse; INVISIBLE keeps both in the
     * layout.
     */
    public void setInfoVisible(boolean visible) {
        this.emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.infoParent.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setMainImage(Drawable drawable) {
        this.mainCard.setMainImage(drawable);
    }

    /**
     * Routes the padding to the inner card and the overlay rather than to this view, so the outer
     * card's own padding is left as the base class set it.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.mainCard.setPadding(left, top, right, bottom);
        this.overlayImage.setPadding(left, top, right, bottom);
    }

    /**
     * With the empty placeholder showing, only its stroke changes; mainCard, infoParent and the
     * caption keep their previous state. Otherwise the bottom caption appears only while the card
     * is selected and showBottomText is true.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.emptyView.getVisibility() == View.VISIBLE) {
            setEmptyViewBackground(selected);
            return;
        }
        this.mainCard.setSelected(selected);
        setCardBackground(this.infoParent, selected);
        if (this.bottomText != null) {
            this.bottomText.setVisibility(selected && this.showBottomText ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowTrash(boolean show) {
        this.showTrash = show;
    }

    /**
     * The inner card always gets the title. The bottom caption gets it only while showBottomText
     * is true. The centre caption is shown and filled only while centerTextShown is true, and
     * hidden otherwise.
     */
    public void setTitleText(String title) {
        this.mainCard.setTitleText(title);
        if (this.bottomText != null && this.showBottomText) {
            this.bottomText.setText(title);
            IptvPortalUtils.applyPinkBlueGradient(this.bottomText);
        }
        if (this.centerText != null && this.centerTextShown) {
            this.centerText.setText(title);
            this.centerText.setVisibility(View.VISIBLE);
            IptvPortalUtils.applyPinkBlueGradient(this.centerText);
            // Resets infoParent to the unselected white-border style, because setting a centred
            // title also resets the selection look until setSelected runs again.
            setCardBackground(this.infoParent, false);
            if (this.showTrash) {
                this.trashIcon.setVisibility(View.VISIBLE);
            } else {
                this.trashIcon.setVisibility(View.GONE);
            }
        } else if (this.centerText != null) {
            this.centerText.setVisibility(View.GONE);
        }
    }
}
