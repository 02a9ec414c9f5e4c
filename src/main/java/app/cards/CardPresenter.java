/*
 * Builds and fills portrait poster cards (CustomImageCard) for a horizontal browse row, accepting
 * both Movie and SeriesItem items. onCreateViewHolder makes a bare card and, when promos are
 * shown, shifts the row's focus alignment. onBindViewHolder either fills the card with title,
 * quality tag and cover image or, for placeholder ids, shows only an action label.
 * onUnbindViewHolder cancels the image load and clears the images before the card is reused.
 */
package app.cards;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.movie.Movie;
import app.movie.SeriesItem;
import app.ui.CustomImageCard;

public class CardPresenter extends Presenter {
@Override
public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
     Log.d("CardPresenter", "onUnbindViewHolder");
      CustomImageCard cardView = (CustomImageCard) viewHolder.view;
       // Cancelling the Glide request first keeps a slow load from finishing into a card that has
       // already been rebound to another item; the badge and main images are then emptied.
       com.bumptech.glide.Glide.with(AppController.getInstance()).clear(cardView.getMainImageView());
       cardView.setBadgeImage(null);
        cardView.setMainImage(null);

    }
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Log.d("CardPresenter", "onCreateViewHolder");
        // The row's grid is looked up inside the parent by row_content; with promos shown it gets
        // an 8 percent window alignment offset, reapplied on each holder creation.
        androidx.leanback.widget.BaseGridView grid = (HorizontalGridView) viewGroup.findViewById(R.id.row_content);
        if(IptvPortalUtils.showPromos)
            grid.setWindowAlignmentOffsetPercent(8);

        CustomImageCard cardView = new CustomImageCard(viewGroup.getContext());
          cardView.showBottomText = false;
        return new Presenter.ViewHolder(cardView);
    }
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {

        // Items that are neither Movie nor SeriesItem leave the card untouched.
        if(obj instanceof Movie) {
            Movie movie = (Movie) obj;
            CustomImageCard  cardView = (CustomImageCard) viewHolder.view;
            Log.d("CardPresenter", "onBindViewHolder");


                // Size is the 250 by 375 base times screenScale, truncated: at scale 1.5 the image
                // is 375 by 562.
                cardView.setImageSize((int)( 250 * IptvPortalUtils.screenScale), (int)(375 * IptvPortalUtils.screenScale));

                // A movie id of "-1" marks a placeholder card: it shows the title as an action
                // label and loads no image.
                if (!movie.getMovieId().equalsIgnoreCase("-1")) {
                  cardView.setInfoVisible(false);
                     cardView.setTitleText(movie.getTitle());
                  cardView.setContentText(movie.getTitle());
            cardView.setCardType(0);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            // getQualityTagIcon returns -1 when the title carries no tag; the overlay is hidden in
            // that case so a reused card does not keep an earlier tag.
            if (IptvPortalUtils.getQualityTagIcon(movie.getTitle()) != -1) {
                cardView.getOverlayImageView().setImageResource(IptvPortalUtils.getQualityTagIcon(movie.getTitle()));
                   cardView.getOverlayImageView().setVisibility(View.VISIBLE);
            } else {
                   cardView.getOverlayImageView().setVisibility(View.GONE);
            }
                ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.getCardImageUrl(), R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
                }else{
                    cardView.setInfoVisible(true);
                    cardView.setActionLabelText(movie.getTitle());
                }

        }else if(obj instanceof SeriesItem) {
            SeriesItem movie = (SeriesItem) obj;
            CustomImageCard cardView = (CustomImageCard) viewHolder.view;
            cardView.setImageSize((int)( 250 * IptvPortalUtils.screenScale), (int)(375 * IptvPortalUtils.screenScale));
            Log.d("CardPresenter", "onBindViewHolder");

            // A null or empty series id is treated like -1 ("view all") and -2 ("clear resume"):
            // a placeholder that shows its title as the action label.
            if (!TextUtils.isEmpty(movie.seriesId) && !movie.seriesId.equalsIgnoreCase("-1") && !movie.seriesId.equalsIgnoreCase("-2")) {
                cardView.setInfoVisible(false);
                cardView.setTitleText(movie.title);
                cardView.setContentText(movie.title);
            cardView.setCardType(0);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            cardView.getOverlayImageView().setVisibility(View.GONE);
            ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.cover, R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
            }else{
                cardView.setInfoVisible(true);
                cardView.setActionLabelText(movie.title);
            }
        }
    }
}
