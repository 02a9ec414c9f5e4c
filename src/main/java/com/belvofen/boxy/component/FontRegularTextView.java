package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.epg.IptvPortalUtils;

/**
 * TextView in the regular app font.
 */
public class FontRegularTextView extends TextView {

    public FontRegularTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /** Keeps the default typeface while IptvPortalUtils.loadFonts has not run yet. */
    private void applyFont() {
        if (IptvPortalUtils.fontRegular != null) {
            setTypeface(IptvPortalUtils.fontRegular);
        }
    }
}
