package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.epg.IptvPortalUtils;

/**
 * TextView in the semi-bold app font.
 */
public class FontSemiboldTextView extends TextView {

    public FontSemiboldTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontSemiboldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontSemiboldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /** Keeps the default typeface while IptvPortalUtils.loadFonts has not run yet. */
    private void applyFont() {
        if (IptvPortalUtils.fontSemiBold != null) {
            setTypeface(IptvPortalUtils.fontSemiBold);
        }
    }
}
