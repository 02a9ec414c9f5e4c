package app.cards;

import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.o0_2;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.movie.Movie;
import app.ui.LiveChannelCard;

public class ChannelPresenter extends o0_2 {
@Override
public void f(o0_2.a_2 viewHolder) {
      LiveChannelCard cardView = (LiveChannelCard) viewHolder.a;

    }
    @Override
    public o0_2.a_2 e(ViewGroup viewGroup) {
        // The 10 percent offset is applied only while promos are shown.
        androidx.leanback.widget.c_2 grid = (HorizontalGridView) viewGroup.findViewById(R.id.row_content);
        if(IptvPortalUtils.showPromos)
            grid.setWindowAlignmentOffsetPercent(10);

        LiveChannelCard cardView = new LiveChannelCard(viewGroup.getContext());

       cardView.setPadding(5,5,5,5);
        return new o0_2.a_2(cardView);

    }
    @Override
    public void c(o0_2.a_2 viewHolder, Object obj) {
          // Every item must be a Movie; an id of -1 shows the action label instead of channel
          // info.
          Movie movie = (Movie) obj;
          LiveChannelCard cardView = (LiveChannelCard) viewHolder.a;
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
