/*
 * Configures browse rows whose headers are drawn by the nested ColorHeaderPresenter from a
 * ColorHeaderItem: a bold label sized from the item's textSize and an optional item-count summary.
 * The row presenter turns off shadows and the select effect and resets its grid's side padding to
 * 10 px whenever a row is selected or expanded. setHeaderChecked copies its flag into the header
 * presenter, which reads it only when headers are bound.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;

public class HeaderRowPresenter extends ListRowPresenter {
    public boolean headerChecked = false;
    public boolean headerEnabled = false;

    public HeaderRowPresenter() {
       // 4 is passed as the focus zoom factor that ListRowPresenter applies to the row's items.
       super(4);
        ColorHeaderPresenter headerRenderer = new ColorHeaderPresenter();
        // Field initializers run before this body, so the header presenter always starts with the
        // flag false.
        headerRenderer.extraFlag = headerChecked;
        setHeaderPresenter(headerRenderer);
        setShadowEnabled(false);
        setSelectEffectEnabled(false);
    }

    /**
     * Headers already bound keep their look until they are bound again, since the flag is read
     * only in onBindViewHolder.
     */
    public void setHeaderChecked(boolean checked) {
        this.headerChecked = checked;
        if(getHeaderPresenter() instanceof ColorHeaderPresenter) {
            ((ColorHeaderPresenter) getHeaderPresenter()).extraFlag = checked;
        }
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        // Padding is set after the superclass call in both overrides, so the 10 px sides are the
        // last values applied.
        super.onRowViewSelected(vh, selected);
        ((ListRowPresenter.ViewHolder) vh).getGridView().setPadding(10,0,10,0);
    }
    @Override
    protected void onRowViewExpanded(
            RowPresenter.ViewHolder vh, boolean expanded) {
        super.onRowViewExpanded(vh, expanded);
        ((ListRowPresenter.ViewHolder) vh).getGridView().setPadding(10,0,10,0);
    }

    public static class ColorHeaderItem extends HeaderItem {
        /**
         * The three-argument constructor stores its count as sourceCount and leaves itemCount at
         * 0: new ColorHeaderItem(1, "Movies", 12) reports 0 and so shows no summary.
         */
        private int itemCount;
        private int sourceCount;
        /**
         * Base text size, passed through IptvPortalUtils.scaleDp before it is applied to the
         * label.
         */
        public float textSize = 40.0F;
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
    public static class ColorHeaderPresenter extends RowHeaderPresenter {
         boolean extraFlag = false;
         boolean checked = false;

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.color_header_item, null);
            return new RowHeaderPresenter.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            // Each bound item must be a ListRow whose header is a ColorHeaderItem, or the casts
            // throw.
            ColorHeaderItem headerItem = (ColorHeaderItem) ((ListRow) item).getHeaderItem();

            TextView labelView = (TextView) viewHolder.view.findViewById(R.id.header_label);
            labelView.setTextSize(IptvPortalUtils.scaleDp(viewHolder.view.getContext(), headerItem.textSize));
            labelView.setText(headerItem.getName());
            labelView.setTypeface(IptvPortalUtils.fontBold);
            labelView.setTextColor(extraFlag ? checked ? ContextCompat.getColor(AppController.getInstance(), R.color.white) : ContextCompat.getColor(AppController.getInstance(), R.color.white) : ContextCompat.getColor(AppController.getInstance(), R.color.white));

            // A zero count hides the summary view.
            TextView summaryView = (TextView) viewHolder.view.findViewById(R.id.header_summary);
            if(headerItem.getItemCount() != 0) {
                // With getItemCount 12 the summary shows the items_count string formatted with 12.
                String content = summaryView.getContext().getString(R.string.items_count,
                        headerItem.getItemCount());
                summaryView.setText(content);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setText("");
                summaryView.setVisibility(View.GONE);
            }

            // Full opacity is set on every bind so a recycled header view does not keep an earlier
            // alpha.
            viewHolder.view.setAlpha(1f);
        }
    }
}
