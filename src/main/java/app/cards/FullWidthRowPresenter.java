package app.cards;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.belvofen.ottplayer.R;

public class FullWidthRowPresenter extends VerticalGridPresenter {

    public FullWidthRowPresenter(int zoomFactor, boolean useFocusDimmer) {
        super(zoomFactor, useFocusDimmer);
    }

    @Override
    protected void initializeGridViewHolder(VerticalGridPresenter.ViewHolder holder) {
        // Width and padding are set after the superclass call so they are the final values on the
        // row view.
        super.initializeGridViewHolder(holder);
        // Set the row to take full width
        View rowView = holder.getGridView();
        ViewGroup.LayoutParams lp = rowView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rowView.setLayoutParams(lp);
        rowView.setPadding(20,10,20,20);

    }

    /** The selected position in the grid (browse_grid) that this presenter made under root. */
    public static int getSelectedPosition(View root) {
        return ((VerticalGridView) root.findViewById(R.id.browse_grid)).getSelectedPosition();
    }
}
