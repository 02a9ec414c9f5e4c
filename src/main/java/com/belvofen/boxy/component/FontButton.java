package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.epg.IptvPortalUtils;

/**
 * Button in the bold app font.
 */
public class FontButton extends Button {

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default typeface stays while IptvPortalUtils.loadFonts has not run yet.
        if (IptvPortalUtils.fontBold != null) {
            setTypeface(IptvPortalUtils.fontBold);
        }
    }
}
