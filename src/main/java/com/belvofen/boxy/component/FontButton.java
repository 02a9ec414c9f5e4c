package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.epg.IptvPortalUtils;

/**
 * Button in the bold app font.
 */
public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
        applyFont();
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /** Keeps the default typeface while IptvPortalUtils.loadFonts has not run yet. */
    private void applyFont() {
        if (IptvPortalUtils.fontBold != null) {
            setTypeface(IptvPortalUtils.fontBold);
        }
    }
}
