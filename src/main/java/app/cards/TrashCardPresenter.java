/*
 * Presents Movie items as poster cards that can also act as action tiles: ids "-1" and "-2" show
 * centre text and a plain background instead of a cover, and "-2" also turns on setShowTrash.
 * Binding sets both flags for every item, so a recycled card never keeps another item's mode;
 * unbinding cancels the cover load and clears the images.
 */
package app.cards;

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
import app.ui.CustomImageCard;

public class TrashCardPresenter extends Presenter {

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
     Log.d("CardPresenter", "onUnbindViewHolder");
         CustomImageCard cardView = (CustomImageCard) viewHolder.view;
         // The Glide request is cancelled before the images are nulled so a late cover load cannot
         // appear on a reused card.
         com.bumptech.glide.Glide.with(AppController.getInstance()).clear(cardView.getMainImageView());
         cardView.setBadgeImage(null);
         cardView.setMainImage(null);

        }
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Log.d("CardPresenter", "onCreateViewHolder");

        // With promos shown the row grid, found by row_content, gets an 8 percent window alignment
        // offset, the same as CardPresenter.
        androidx.leanback.widget.BaseGridView grid = (HorizontalGridView) viewGroup.findViewById(R.id.row_content);
        if(IptvPortalUtils.showPromos)
         grid.setWindowAlignmentOffsetPercent(8);

        CustomImageCard cardView = new CustomImageCard(viewGroup.getContext());
        cardView.showBottomText = false;
        return new Presenter.ViewHolder(cardView);
    }
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
      // Every item must be a Movie; anything else throws ClassCastException at this cast.
      Movie movie = (Movie) obj;
         CustomImageCard cardView = (CustomImageCard) viewHolder.view;
         Log.d("CardPresenter", "onBindViewHolder");

           // Ids -1 and -2 both show centre text; only -2 turns trash on, and every other
           // id turns it off.
           if(movie.getMovieId().equalsIgnoreCase("-1") || movie.getMovieId().equalsIgnoreCase("-2"))  {
               cardView.setCenterTextShow(true);
               cardView.setShowTrash(movie.getMovieId().equalsIgnoreCase("-2"));
           }     else {
               cardView.setCenterTextShow(false);
               cardView.setShowTrash( false);
           }

                   // Title, content text and the 250 by 375 scaled size are set for placeholder
                   // ids too, so action tiles share the poster layout.
                   cardView.setTitleText(movie.getTitle());
                   cardView.setContentText(movie.getTitle());
                   cardView.setImageSize((int)( 250 * IptvPortalUtils.screenScale), (int)( 375 * IptvPortalUtils.screenScale));
                   cardView.setCardType(0);
                   cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
               // The quality tag is checked against placeholder titles as well; -1 from
               // getQualityTagIcon hides the overlay.
               if (IptvPortalUtils.getQualityTagIcon(movie.getTitle()) != -1) {
                      cardView.getOverlayImageView().setImageResource(IptvPortalUtils.getQualityTagIcon(movie.getTitle()));
                      cardView.getOverlayImageView().setVisibility(View.VISIBLE);
               } else {
                       cardView.getOverlayImageView().setVisibility(View.GONE);
               }
               // Placeholder ids get the normal_background drawable directly, with no image load.
               if (!movie.getMovieId().equalsIgnoreCase("-1") && !movie.getMovieId().equalsIgnoreCase("-2")){
                       ImageLoader.loadImageOrPlaceholder(viewHolder.view.getContext(), cardView.getMainImageView(), movie.getCardImageUrl(), R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
               } else{
                       cardView.getMainImageView().setImageResource(R.drawable.normal_background);
               }
        }
}
