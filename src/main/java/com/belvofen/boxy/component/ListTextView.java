package com.belvofen.boxy.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for list rows that shows one typeface while its row is selected and another
 * otherwise. The list marks the selected row with setSelected, which reaches this view too.
 */
public class ListTextView extends TextView {

    private Typeface selectedTypeface;
    private Typeface unSelectedTypeface;

    public ListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedTypeface(Typeface typeface) {
        selectedTypeface = typeface;
        applySelectionTypeface();
    }

    public void setUnSelectedTypeface(Typeface typeface) {
        unSelectedTypeface = typeface;
        applySelectionTypeface();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applySelectionTypeface();
    }

    /** A typeface that is still null (fonts not loaded) leaves the current one in place. */
    private void applySelectionTypeface() {
        Typeface typeface = isSelected() ? selectedTypeface : unSelectedTypeface;
        if (typeface != null && typeface != getTypeface()) {
            setTypeface(typeface);
        }
    }
}
