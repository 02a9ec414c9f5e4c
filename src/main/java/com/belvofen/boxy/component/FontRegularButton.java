package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.epg.IptvPortalUtils;

/**
 * Button in the regular app font.
 */
public class FontRegularButton extends Button {

    public FontRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default typeface stays while IptvPortalUtils.loadFonts has not run yet.
        if (IptvPortalUtils.fontRegular != null) {
            setTypeface(IptvPortalUtils.fontRegular);
        }
    }
}
