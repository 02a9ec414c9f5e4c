package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.c0_2;
import androidx.leanback.widget.o0_2;
import androidx.leanback.widget.r_2;
import androidx.leanback.widget.w0_2;
import androidx.leanback.widget.x0_2;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;

public class HeaderRowPresenter extends c0_2 {
    public boolean headerChecked = false;
    public boolean headerEnabled = false;

    public HeaderRowPresenter() {
       super(4);
        ColorHeaderPresenter headerRenderer = new ColorHeaderPresenter();
        // headerChecked is always false at this point; later changes reach the header presenter
        // through setHeaderChecked.
        headerRenderer.extraFlag = headerChecked;
        C(headerRenderer);
        b0(false);
        F(false);
    }

    public void setHeaderChecked(boolean checked) {
        this.headerChecked = checked;
        // Only a ColorHeaderPresenter receives the flag; any other header presenter is left
        // unchanged.
        if(l() instanceof ColorHeaderPresenter) {
            ((ColorHeaderPresenter) l()).extraFlag = checked;
        }
    }

    @Override
    protected void x(x0_2.b_2 vh, boolean selected) {
        // Padding is set after the superclass call in both x and y, so the 10 px sides are the
        // last values applied.
        super.x(vh, selected);
        ((c0_2.d_2) vh).o().setPadding(10,0,10,0);
    }
    @Override
    protected void y(
            x0_2.b_2 vh, boolean expanded) {
        super.y(vh, expanded);
        ((c0_2.d_2) vh).o().setPadding(10,0,10,0);
    }

    public static class ColorHeaderItem extends r_2 {
        private int itemCount;
        private int sourceCount;
        public float textSize = 40.0F;
        /**
         * This constructor stores the count as sourceCount and leaves itemCount 0, so its headers
         * never show the summary line.
         */
        public ColorHeaderItem(long id, String name, int itemCount) {
            super(id, name);
            this.sourceCount = itemCount;
            this.itemCount = 0;
        }
        public ColorHeaderItem(long id, String name, int itemCount, int sourceCount) {
            super(id, name);
            this.sourceCount = sourceCount;
            this.itemCount = itemCount;
        }
        public int getItemCount() {
            return itemCount;
        }
    }
    public static class ColorHeaderPresenter extends w0_2 {
         boolean extraFlag = false;
         boolean checked = false;

        @Override
        public o0_2.a_2 e(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.color_header_item, null);
            return new w0_2.a_2(view);
        }
        @Override
        public void c(o0_2.a_2 viewHolder, Object item) {
            // The bound item must wrap a ColorHeaderItem; anything else fails with
            // ClassCastException.
            ColorHeaderItem headerItem = (ColorHeaderItem) ((b0_2) item).a();

            TextView labelView = (TextView) viewHolder.a.findViewById(R.id.header_label);
            labelView.setTextSize(IptvPortalUtils.scaleDp(viewHolder.a.getContext(), headerItem.textSize));
            labelView.setText(headerItem.d());
            labelView.setTypeface(IptvPortalUtils.fontBold);
            // Every branch resolves to R.color.white, so extraFlag and checked do not change the
            // colour.
            labelView.setTextColor(extraFlag ? checked ? androidx.core.content.a_2.b(AppController.getInstance(), R.color.white) : androidx.core.content.a_2.b(AppController.getInstance(), R.color.white) : androidx.core.content.a_2.b(AppController.getInstance(), R.color.white));

            // A zero count leaves the summary view as inflated.
            if(headerItem.getItemCount() != 0) {
                TextView summaryView = (TextView) viewHolder.a.findViewById(R.id.header_summary);
                String content = summaryView.getContext().getString(R.string.items_count,
                        headerItem.getItemCount());
                summaryView.setText(content);
                summaryView.setVisibility(View.VISIBLE);
            }

            viewHolder.a.setAlpha(1f);
        }
    }
}
