package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.epg.IptvPortalUtils;

/**
 * TextView in the regular app font.
 */
public class FontRegularTextView extends TextView {

    public FontRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default typeface stays while IptvPortalUtils.loadFonts has not run yet.
        if (IptvPortalUtils.fontRegular != null) {
            setTypeface(IptvPortalUtils.fontRegular);
        }
    }
}
