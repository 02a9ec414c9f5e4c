/*
 * Presents Movie and SeriesItem items as smaller poster cards with 8 px padding and a fixed 215 by
 * 320 base size. Creation does not touch any grid's alignment; binding sets titles, size, quality
 * tag and cover, and unbinding cancels the cover load and clears the images so a card can be
 * reused.
 */
package app.cards;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.movie.Movie;
import app.movie.SeriesItem;
import app.ui.CustomImageCard;

public class SmallMoviePresenter extends Presenter {
      @Override
      public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
     Log.d("CardPresenterMovie", "onUnbindViewHolder");
         CustomImageCard cardView = (CustomImageCard) viewHolder.view;
         // Cancelling the Glide request before nulling the images keeps a late load from showing
         // in a card already rebound to another item.
         com.bumptech.glide.Glide.with(AppController.getInstance()).clear(cardView.getMainImageView());
         cardView.setBadgeImage(null);
         cardView.setMainImage(null);

        }
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Log.d("CardPresenterMovie", "onCreateViewHolder");
        CustomImageCard cardView = new CustomImageCard(viewGroup.getContext());
        cardView.showBottomText = false;
   // Padding of 8 px on each side puts space between neighbouring cards.
   cardView.setPadding(8, 8, 8, 8);
        return new Presenter.ViewHolder(cardView);
    }
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {

        // Objects of any other type leave the card untouched.
        if(obj instanceof Movie) {
            Movie movie = (Movie) obj;
            CustomImageCard cardView = (CustomImageCard) viewHolder.view;
            Log.d("CardPresenterMovie", "onBindViewHolder");
            cardView.setTitleText(movie.getTitle());
            cardView.setContentText(movie.getTitle());
          // At screenScale 2.0 this gives 430 by 640; fractions are dropped by the int cast.
          cardView.setImageSize((int) (215 * IptvPortalUtils.screenScale), (int) (320 * IptvPortalUtils.screenScale));

            cardView.setCardType(0);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            // -1 means no quality tag; the overlay is then hidden so a recycled card loses any
            // earlier tag.
            if (IptvPortalUtils.getQualityTagIcon(movie.getTitle()) != -1) {
                cardView.getOverlayImageView().setImageResource(IptvPortalUtils.getQualityTagIcon(movie.getTitle()));
                cardView.getOverlayImageView().setVisibility(View.VISIBLE);
            } else {
                cardView.getOverlayImageView().setVisibility(View.GONE);
            }


            ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.getCardImageUrl(), R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
        } else if(obj instanceof SeriesItem) {
            SeriesItem movie = (SeriesItem) obj;
            CustomImageCard cardView = (CustomImageCard) viewHolder.view;
            Log.d("CardPresenterMovie", "onBindViewHolder");
            cardView.setTitleText(movie.title);
            cardView.setContentText(movie.title);
          cardView.setImageSize((int) (215 * IptvPortalUtils.screenScale), (int) (320 * IptvPortalUtils.screenScale));

            cardView.setCardType(0);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            // Series items never show a quality tag, so the overlay is always hidden for them.
            cardView.getOverlayImageView().setVisibility(View.GONE);

            ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.cover, R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
        }
    }
}
