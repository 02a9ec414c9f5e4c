package app.cards;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.p1_2;

public class FullWidthRowPresenter extends p1_2 {

    public FullWidthRowPresenter(int zoomFactor, boolean useFocusDimmer) {
        super(zoomFactor, useFocusDimmer);
    }

    @Override
    protected void o(p1_2.c_2 holder) {
        // Width and padding are set after the superclass call so they are the final values on the
        // row view.
        super.o(holder);
        // Set the row to take full width
        View rowView = holder.b();
        ViewGroup.LayoutParams lp = rowView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rowView.setLayoutParams(lp);
        rowView.setPadding(20,10,20,20);

    }
}
