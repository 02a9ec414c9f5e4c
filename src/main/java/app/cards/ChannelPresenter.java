/*
 * Presents Movie items as live channel cards (LiveChannelCard) in a horizontal row; an id of "-1"
 * turns the card into an action label instead of channel details.
 */
package app.cards;

import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.movie.Movie;
import app.ui.LiveChannelCard;

public class ChannelPresenter extends Presenter {
@Override
public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
      LiveChannelCard cardView = (LiveChannelCard) viewHolder.view;

    }
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        androidx.leanback.widget.BaseGridView grid = (HorizontalGridView) viewGroup.findViewById(R.id.row_content);
        if(IptvPortalUtils.showPromos)
            grid.setWindowAlignmentOffsetPercent(10);

        LiveChannelCard cardView = new LiveChannelCard(viewGroup.getContext());

       cardView.setPadding(5,5,5,5);
        return new Presenter.ViewHolder(cardView);

    }
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
          // Every item must be a Movie; any other type fails this cast with a ClassCastException.
          Movie movie = (Movie) obj;
          LiveChannelCard cardView = (LiveChannelCard) viewHolder.view;
            if(movie.getMovieId().equalsIgnoreCase("-1"))
            {
                cardView.setInfoVisible(true);
                cardView.setActionLabelText(movie.getTitle());
            }
            else {
                cardView.setInfoVisible(false);
                cardView.setChannelInfo(movie);
            }
        }
    }
