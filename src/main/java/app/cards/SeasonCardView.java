/*
 * Shows one season number as a focusable text card, styled by applyPurpleCyanGradient when its
 * season equals SeasonFragment.selectedSeason and by applySolidGradient in white otherwise.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.belvofen.boxy.fragments.SeasonFragment;
import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.movie.SeasonInfo;

public class SeasonCardView extends androidx.leanback.widget.BaseCardView {

    public TextView extraText;

    public SeasonCardView(Context context) {
        super(context, null, R.style.TextCardStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.text_icon_card_season, this);

        extraText = (TextView) findViewById(R.id.extra_text);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void bindSeason(SeasonInfo season) {
        extraText.setText(season.seasonNumber+"");
        // The style is chosen only at bind time, so after selectedSeason changes a card keeps its
        // old look until it is bound again.
        if (season.equals(SeasonFragment.selectedSeason)) {
            IptvPortalUtils.applyPurpleCyanGradient(extraText);
        } else {
            IptvPortalUtils.applySolidGradient(extraText, "#ffffff");
        }
    }
}
