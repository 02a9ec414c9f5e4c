package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.epg.IptvPortalUtils;

/**
 * Button in the regular app font.
 */
public class FontRegularButton extends Button {

    public FontRegularButton(Context context) {
        super(context);
        applyFont();
    }

    public FontRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontRegularButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
