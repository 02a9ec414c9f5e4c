/*
 * Binds SeasonInfo items to SeasonCardView cards through BaseCardPresenter, which creates each
 * view with the presenter's context; every bound item must be a SeasonInfo.
 */
package app.cards;

import android.content.Context;

import app.movie.SeasonInfo;

public class SeasonCardPresenter extends BaseCardPresenter<SeasonCardView> {

    public SeasonCardPresenter(Context context) {
        super(context);
    }

    @Override
    protected SeasonCardView createItemView() {
        return new SeasonCardView(getContext());
    }

    @Override
    public void bindItem(Object item, SeasonCardView itemView ) {
        SeasonInfo season = (SeasonInfo) item;
        itemView.bindSeason(season);
    }
}
