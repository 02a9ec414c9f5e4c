package app.cards;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.o0_2;

/**
 * The overrides are final, so subclasses customise only through createItemView, bindItem and
 * onUnbindItem.
 */
public abstract class BaseCardPresenter<T extends androidx.leanback.widget.b_2> extends o0_2 {
    private final Context context;

    public BaseCardPresenter(Context context) {
        this.context = context;
    }

    protected abstract T createItemView();

    public abstract void bindItem(Object item, T itemView);
    
    public void onUnbindItem(T itemView) {}

    public Context getContext() {
        return this.context;
    }

    @Override
    public final void c(o0_2.a_2 viewHolder, Object item) {
        // The cast holds because every holder's view comes from createItemView in e.
        bindItem(item, (T) viewHolder.a);
    }

    @Override
    public final o0_2.a_2 e(ViewGroup viewGroup) {
        T createItemView = createItemView();
        return new o0_2.a_2(createItemView);
    }

    @Override
    public final void f(o0_2.a_2 viewHolder) {
        onUnbindItem((T) viewHolder.a);
    }
}
