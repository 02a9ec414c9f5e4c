package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.epg.IptvPortalUtils;

/**
 * EditText in the regular app font.
 */
public class FontRegularEditText extends EditText {

    public FontRegularEditText(Context context) {
        super(context);
        applyFont();
    }

    public FontRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontRegularEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
