// Stand-in for the VerificationCodeEditText widget library, which no registry here serves:
// a plain EditText that layouts can name; the code uses only EditText's own members.
package com.jkb.vcedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerificationCodeEditText extends EditText {

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
