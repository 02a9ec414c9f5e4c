/*
 * Supplies a generic Leanback presenter base that fixes the holder life cycle: onCreateViewHolder
 * wraps the view a subclass builds in createItemView, and the final bind and unbind methods cast
 * the holder's view back to T before calling the subclass's bindItem or onUnbindItem.
 */
package app.cards;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public abstract class BaseCardPresenter<T extends androidx.leanback.widget.BaseCardView> extends Presenter {
    private final Context context;

    public BaseCardPresenter(Context context) {
        this.context = context;
    }

    protected abstract T createItemView();

    public abstract void bindItem(Object item, T itemView);
    
    /**
     * Does nothing by default; override it to release what bindItem attached.
     */
    public void onUnbindItem(T itemView) {}

    public Context getContext() {
        return this.context;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The cast holds because every holder's view comes from createItemView in onCreateViewHolder.
        bindItem(item, (T) viewHolder.view);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        T createItemView = createItemView();
        return new Presenter.ViewHolder(createItemView);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindItem((T) viewHolder.view);
    }
}
