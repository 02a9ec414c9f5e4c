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

/**
 * Focusable card wrapping an ImageCardView, with overlay, bottom title, centered title and trash
 * icon layered in infoParent; setInfoVisible switches between infoParent and emptyView.
 */
public class CustomImageCard extends BaseCardView {
    private TextView bottomText;
    private TextView centerText;
    public boolean centerTextShown = false;
    RelativeLayout cardRoot;
    View emptyView;
    RelativeLayout infoParent;
    private ImageCardView mainCard;
    private ImageView overlayImage;
    public boolean showBottomText = true;
    public boolean showTrash = false;
    private ImageView trashIcon;
    TextView actionLabel;

    public CustomImageCard(Context context) {
        this(context, null);
    }

    public CustomImageCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomImageCard(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    private void initViews(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_image_card, this);
        this.cardRoot = (RelativeLayout) findViewById(R.id.custom_image_card);
        this.emptyView = findViewById(R.id.empty_view);
        this.actionLabel = (TextView) findViewById(R.id.action_label);
        this.infoParent = (RelativeLayout) findViewById(R.id.info_parent);
        this.mainCard = new ImageCardView(context);
        // The inner card takes no focus, so key focus and selection stay on this outer card.
        this.mainCard.setFocusable(false);
        this.mainCard.setFocusableInTouchMode(false);
        this.infoParent.addView(this.mainCard);
        this.overlayImage = new ImageView(context);
        // Starts at 0x0, so it shows nothing until setImageSize gives it the card's size.
        this.overlayImage.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        this.overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.infoParent.addView(this.overlayImage);
        this.bottomText = new TextView(context);
        // Width stays 0 until setImageSize; rules 12 and 9 pin it to the parent's bottom-left
        // corner.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, -2);
        layoutParams.addRule(12);
        layoutParams.addRule(9);
        layoutParams.leftMargin = 8;
        layoutParams.bottomMargin = 8;
        this.bottomText.setLayoutParams(layoutParams);
        this.infoParent.addView(this.bottomText);
        this.bottomText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_black));
        this.bottomText.setTypeface(IptvPortalUtils.fontBold);
        this.bottomText.setTextSize(IptvPortalUtils.scaleDp(getContext(), 20.0f));
        this.bottomText.setMaxLines(2);
        // setLines(2) fixes the height at two lines even for a one-line title.
        this.bottomText.setLines(2);
        this.bottomText.setPadding(10, 10, 10, 10);
        // 4 is TEXT_ALIGNMENT_CENTER; visibility 8 (GONE) keeps it hidden until the card is
        // selected.
        this.bottomText.setTextAlignment(4);
        this.bottomText.setVisibility(8);
        this.trashIcon = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) IptvPortalUtils.scaleDp(getContext(), 80.0f), (int) IptvPortalUtils.scaleDp(getContext(), 80.0f));
        this.trashIcon.setImageResource(R.drawable.ic_delete);
        layoutParams2.addRule(13);
        this.trashIcon.setLayoutParams(layoutParams2);
        // Needs an id so centerText's BELOW rule can refer to this icon.
        this.trashIcon.setId(R.id.title_part);
        this.infoParent.addView(this.trashIcon);
        this.trashIcon.setVisibility(8);
        this.centerText = new TextView(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        // 13 centers it in the parent and 3 places it below the trash icon.
        layoutParams3.addRule(13);
        layoutParams3.addRule(3, this.trashIcon.getId());
        this.centerText.setLayoutParams(layoutParams3);
        this.infoParent.addView(this.centerText);
        this.centerText.setTypeface(IptvPortalUtils.fontBold);
        this.centerText.setTextSize(IptvPortalUtils.scaleDp(getContext(), 25.0f));
        this.centerText.setPadding(20, 10, 20, 10);
        this.centerText.setTextAlignment(4);
        this.centerText.setVisibility(8);
        setCardBackground(this.mainCard, false);
    }

    /**
     * Selected always uses the gradient. Unselected uses the white border when the centered title
     * is on, otherwise the plain background with padding cleared.
     */
    private void setCardBackground(View view, boolean z) {
        int i;
        if (z) {
            i = R.drawable.gradient_background;
        } else if (!this.centerTextShown) {
            view.setBackgroundResource(R.drawable.normal_background);
            view.setPadding(0, 0, 0, 0);
            return;
        } else {
            i = R.drawable.white_border_background;
        }
        view.setBackgroundResource(i);
    }

    private void setEmptyViewBackground(boolean z) {
        int i;

        View view;

        if (z) {
            view = this.emptyView;
            i = R.drawable.gradient_cell_stroke_background;
        } else {
            view = this.emptyView;
            i = R.color.box_color;
        }
        view.setBackgroundResource(i);
    }

    public void dispatchSetSelected(boolean z) {
        super.dispatchSetSelected(z);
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

    public void setCardType(int i) {
        this.mainCard.setCardType(i);
    }

    /**
     * Only records the flag; it takes effect at the next setTitleText or selection change.
     */
    public void setCenterTextShow(boolean z) {
        this.centerTextShown = z;
    }

    public void setContentText(String str) {
        this.mainCard.setContentText(str);
    }

    /**
     * Card, main image and overlay get the same size; the bottom title is 16 px narrower, e.g. 300
     * gives 284.
     */
    public void setImageSize(int width, int height) {
        this.cardRoot.getLayoutParams().width = width;
        this.cardRoot.getLayoutParams().height = height;
        this.mainCard.setMainImageDimensions(width, height);
        this.overlayImage.getLayoutParams().width = width;
        this.overlayImage.getLayoutParams().height = height;
        TextView bottomText = this.bottomText;
        if (bottomText != null && this.showBottomText) {
            bottomText.getLayoutParams().width = width - 16;
        }
    }

    /**
     * true shows emptyView and hides infoParent, false the reverse; INVISIBLE (4) keeps both in
     * the layout.
     */
    public void setInfoVisible(boolean z) {
        int i = z ? 0 : 4;
        this.emptyView.setVisibility(i);
        int i2 = z ? 4 : 0;
        this.infoParent.setVisibility(i2);
    }

    public void setMainImage(Drawable drawable) {
        this.mainCard.setMainImage(drawable);
    }

    /**
     * Padding goes to the inner card and the overlay, not to this view itself.
     */
    public void setPadding(int i, int i2, int i3, int i4) {
        this.mainCard.setPadding(i, i2, i3, i4);
        this.overlayImage.setPadding(i, i2, i3, i4);
    }

    /**
     * While emptyView is showing only its background reacts. Otherwise the bottom title is visible
     * only while selected and showBottomText is set.
     */
    public void setSelected(boolean z) {
        super.setSelected(z);
        if (this.emptyView.getVisibility() == 0) {
            setEmptyViewBackground(z);
            return;
        }
        this.mainCard.setSelected(z);
        setCardBackground(this.infoParent, z);
        TextView bottomText = this.bottomText;
        if (bottomText != null) {
            bottomText.setVisibility(z && this.showBottomText ? 0 : 8);
        }
    }

    public void setShowTrash(boolean z) {
        this.showTrash = z;
    }

    /**
     * Reads showBottomText, centerTextShown and showTrash, so set those first. With the centered
     * title off, the trash icon keeps its last visibility.
     */
    public void setTitleText(String str) {
        this.mainCard.setTitleText(str);
        TextView bottomText = this.bottomText;
        if (bottomText != null && this.showBottomText) {
            bottomText.setText(str);
            IptvPortalUtils.applyPinkBlueGradient(this.bottomText);
        }
        TextView centerText = this.centerText;
        if (centerText != null && this.centerTextShown) {
            centerText.setText(str);
            this.centerText.setVisibility(0);
            IptvPortalUtils.applyPinkBlueGradient(this.centerText);
            setCardBackground(this.infoParent, false);
            if (this.showTrash) {
                this.trashIcon.setVisibility(0);
            } else {
                this.trashIcon.setVisibility(8);
            }
        } else if (centerText != null) {
            centerText.setVisibility(8);
        }
    }
}
