package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.epg.IptvPortalUtils;

/**
 * TextView in the bold app font (titles and names; the lighter texts use FontRegularTextView).
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default typeface stays while IptvPortalUtils.loadFonts has not run yet.
        if (IptvPortalUtils.fontBold != null) {
            setTypeface(IptvPortalUtils.fontBold);
        }
    }
}
