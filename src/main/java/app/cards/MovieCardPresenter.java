/*
 * Presents Movie and SeriesItem items as poster cards in a vertical browse grid, with a card size
 * fixed per presenter instance. onCreateViewHolder makes a bare card and may move the grid's focus
 * alignment; onBindViewHolder sets titles, size, quality tag and cover, and onUnbindViewHolder
 * cancels the cover load and clears images for reuse. Unlike CardPresenter it has no placeholder
 * ids: every movie or series item loads a cover.
 */
package app.cards;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.Presenter;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.movie.Movie;
import app.movie.SeriesItem;
import app.ui.CustomImageCard;

public class MovieCardPresenter extends Presenter {

    /**
     * Base card size before screen scaling, 270 by 405 unless the two-argument constructor
     * replaces it.
     */
    private int cardWidth = 270;
    private int cardHeight = 405;

    public MovieCardPresenter() {}

    public MovieCardPresenter(int width, int height) {
        this.cardWidth = width;
        this.cardHeight = height;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
      // Items of any other type leave the card as it is.
      if (obj instanceof Movie) {
           Movie movie = (Movie) obj;
           CustomImageCard cardView = (CustomImageCard) viewHolder.view;
        Log.d("CardPresenterMovie", "onBindViewHolder");
           cardView.setTitleText(movie.getTitle());
           cardView.setContentText(movie.getTitle());
          // Example: new MovieCardPresenter(200, 300) at screenScale 1.2 sizes the image 240 by
          // 360; the cast truncates any fraction.
          cardView.setImageSize((int) (cardWidth * IptvPortalUtils.screenScale), (int) (cardHeight * IptvPortalUtils.screenScale));

            cardView.setCardType(0);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            // A title without a quality tag gives -1 and hides the overlay, which would otherwise
            // keep a tag from the card's previous item.
            if (IptvPortalUtils.getQualityTagIcon(movie.getTitle()) != -1) {
                cardView.getOverlayImageView().setImageResource(IptvPortalUtils.getQualityTagIcon(movie.getTitle()));
                cardView.getOverlayImageView().setVisibility(View.VISIBLE);
            } else {
                cardView.getOverlayImageView().setVisibility(View.GONE);
            }
            ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.getCardImageUrl(), R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
        } else if(obj instanceof SeriesItem) {
          SeriesItem movie = (SeriesItem) obj;
            CustomImageCard  cardView = (CustomImageCard) viewHolder.view;
            Log.d("CardPresenterMovie", "onBindViewHolder");
            cardView.setTitleText(movie.title);
            cardView.setContentText(movie.title);
          cardView.setImageSize((int) (cardWidth * IptvPortalUtils.screenScale), (int) (cardHeight * IptvPortalUtils.screenScale));

            cardView.setCardType(0);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            cardView.getOverlayImageView().setVisibility(View.GONE);
            ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.cover, R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
        }
    }

 @Override
 public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Log.d("CardPresenterMovie", "onCreateViewHolder");
       // The grid is found by browse_grid inside the parent; with promos shown its window
       // alignment offset becomes 35 percent.
       androidx.leanback.widget.BaseGridView grid = (VerticalGridView) viewGroup.findViewById(R.id.browse_grid);
    if(IptvPortalUtils.showPromos)
         grid.setWindowAlignmentOffsetPercent(35);
     CustomImageCard cardView = new CustomImageCard(viewGroup.getContext());
     cardView.showBottomText = false;
        return new Presenter.ViewHolder(cardView);
    }


    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
     Log.d("CardPresenterMovie", "onUnbindViewHolder");
         CustomImageCard cardView = (CustomImageCard) viewHolder.view;
          // The pending Glide load is cancelled before the images are nulled so it cannot land in
          // the card after it is reused.
          com.bumptech.glide.Glide.with(AppController.getInstance()).clear(cardView.getMainImageView());
         cardView.setBadgeImage(null);
         cardView.setMainImage(null);

    }
}
