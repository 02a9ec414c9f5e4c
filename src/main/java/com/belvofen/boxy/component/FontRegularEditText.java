package com.belvofen.boxy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.epg.IptvPortalUtils;

/**
 * EditText in the regular app font.
 */
public class FontRegularEditText extends EditText {

    public FontRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default typeface stays while IptvPortalUtils.loadFonts has not run yet.
        if (IptvPortalUtils.fontRegular != null) {
            setTypeface(IptvPortalUtils.fontRegular);
        }
    }
}
