package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.epg.IptvPortalUtils;

/**
 * TextView in the semi-bold app font.
 */
public class FontSemiboldTextView extends TextView {

    public FontSemiboldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default typeface stays while IptvPortalUtils.loadFonts has not run yet.
        if (IptvPortalUtils.fontSemiBold != null) {
            setTypeface(IptvPortalUtils.fontSemiBold);
        }
    }
}
