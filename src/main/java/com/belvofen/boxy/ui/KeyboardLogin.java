/*
 * Provides an on-screen keyboard view for the login form that types into whatever InputConnection
 * was last passed to setInputConnection. Creation inflates the keyboard layout, attaches this view
 * as the click listener of the key views over two ranges of ids, and styles them. A click commits
 * the key's label, switches between the letter and number/symbol layouts, changes shift state,
 * deletes text, or hands arrow keys to the live LoginActivity2 instance. Shift state is static, so
 * every instance and each recreated view share it.
 */
package com.belvofen.boxy.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belvofen.ottplayer.R;

import app.ui.LoginActivity2;

import app.epg.IptvPortalUtils;

public class KeyboardLogin extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Tapping shift toggles NO_SHIFT and SHIFT, and SHIFT drops back after one typed key; a long
     * press toggles CAPS_LOCK, which stays until it is changed again.
     */
    private static final int CAPS_LOCK = 2;
    private static final int SHIFT = 1;
    private static final int NO_SHIFT = 0;
    private static int shiftState = NO_SHIFT;
    private static boolean numsMode = false;
    private View charsLayout, numsLayout;
    private InputConnection inputConnection;


    /**
     * The two-argument form is the one layout inflation calls; it passes 0 as the default style.
     */
    public KeyboardLogin(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KeyboardLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.keyboard_login, this, true);

        charsLayout = findViewById(R.id.characters);
        numsLayout = findViewById(R.id.nums_syms);

        findViewById(R.id.butt_shift).setOnLongClickListener(this);

        View v;
        // key views are looked up over a consecutive range of generated ids
        for (int id = R.id.button_0; id <= 2131427545; id++) {
            if ((v = findViewById(id)) != null) {
                v.setOnClickListener(this);
                v.setBackgroundResource(R.drawable.key_bg);
                if (v instanceof Button) {
                    ((Button) v).setTypeface(id >= 2131427509 && id <= 2131427518 ? IptvPortalUtils.fontBold : IptvPortalUtils.fontSemiBold);
                    ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, 44f);
                }
            }
        }

        // The second range covers the keys from butt_ampersand upward and gives them a semi-bold
        // font at the same 44 px size.
        for (int id = R.id.butt_ampersand; id <= 2131427506; id++) {
            if ((v = findViewById(id)) != null) {
                v.setOnClickListener(this);
                v.setBackgroundResource(R.drawable.key_bg);
                if (v instanceof Button) {
                    ((Button) v).setTypeface(IptvPortalUtils.fontSemiBold);
                    ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, 44f);
                }
            }
        }

        ((Button) findViewById(R.id.butt_numsym)).setTypeface(IptvPortalUtils.fontBold);
        ((Button) findViewById(R.id.butt_chars)).setTypeface(IptvPortalUtils.fontBold);

        ((Button) findViewById(R.id.butt_numsym)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f);
        ((Button) findViewById(R.id.butt_chars)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f);

        // These keys get a listener here by id, whatever the ranges above cover.
        findViewById(R.id.buttonleft).setOnClickListener(this);
        findViewById(R.id.buttonleft1).setOnClickListener(this);
        findViewById(R.id.buttonright).setOnClickListener(this);
        findViewById(R.id.buttonright1).setOnClickListener(this);
        findViewById(R.id.buttonup).setOnClickListener(this);
        findViewById(R.id.buttonup1).setOnClickListener(this);
        findViewById(R.id.buttondown).setOnClickListener(this);
        findViewById(R.id.buttondown1).setOnClickListener(this);
        findViewById(R.id.butt_comma).setOnClickListener(this);
        findViewById(R.id.butt_comma1).setOnClickListener(this);


        charsLayout.setVisibility(View.VISIBLE);
        numsLayout.setVisibility(View.GONE);
        // The letters layout is always shown first, but the letter case follows the static
        // shiftState, which may still be SHIFT or CAPS_LOCK from an earlier instance.
        updateKeyCaps();

    }

    /**
     * Re-cases each Button's current label from button_a to the loop bound, so labels flip between
     * lower and upper case in place; the shift icon shows one of three images, one for each state.
     */
    private void updateKeyCaps() {

        if (shiftState == NO_SHIFT) {
            for (int id = R.id.button_a; id <= 2131427545; id++) {
                Button b = (Button) findViewById(id);
                if (b != null) {
                    b.setText(b.getText().toString().toLowerCase());
                }
            }

            ((ImageButton) findViewById(R.id.butt_shift)).setImageResource(R.drawable.shift_normal);

        } else {

            for (int id = R.id.button_a; id <= 2131427545; id++) {
                Button b = (Button) findViewById(id);
                if (b != null) {
                    b.setText(b.getText().toString().toUpperCase());
                }
            }
            if (shiftState == SHIFT) {
                ((ImageButton) findViewById(R.id.butt_shift)).setImageResource(R.drawable.shift_one);
            } else {
                ((ImageButton) findViewById(R.id.butt_shift)).setImageResource(R.drawable.shift_two);
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Until setInputConnection is called every click is ignored, including switching layouts
        // and shift.
        if (inputConnection == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.butt_chars:
                charsLayout.setVisibility(View.VISIBLE);
                numsLayout.setVisibility(View.GONE);
                numsMode = false;
                // Focus is requested on the other mode key so the next D-pad move starts from a
                // known key.
                findViewById(R.id.butt_numsym).requestFocus();
                break;
            case R.id.butt_numsym:
                charsLayout.setVisibility(View.GONE);
                numsLayout.setVisibility(View.VISIBLE);
                numsMode = true;
                findViewById(R.id.butt_chars).requestFocus();
                break;
            case R.id.butt_shift:
                // From CAPS_LOCK a tap also goes to NO_SHIFT, because every state other than
                // NO_SHIFT maps to NO_SHIFT.
                shiftState = shiftState == NO_SHIFT ? SHIFT : NO_SHIFT;
                updateKeyCaps();
                break;
            case R.id.butt_space:
            case R.id.butt_space1:
                inputConnection.commitText(" ", 1);
                break;
            case R.id.buttonleft:
            case R.id.buttonleft1:
                // Arrow keys don't edit through the InputConnection; they are forwarded to
                // LoginActivity2, with true meaning left, and do nothing when no instance is live.
                if (LoginActivity2.getInstance() != null) LoginActivity2.getInstance().moveCursor(true);
                break;
            case R.id.buttonright:
            case R.id.buttonright1:
                if (LoginActivity2.getInstance() != null) LoginActivity2.getInstance().moveCursor(false);
                break;
            case R.id.buttondown:
            case R.id.buttondown1:
                if (LoginActivity2.getInstance() != null) LoginActivity2.getInstance().moveFocus(false);
                break;
            case R.id.buttonup:
            case R.id.buttonup1:
                if (LoginActivity2.getInstance() != null) LoginActivity2.getInstance().moveFocus(true);
                break;
            case R.id.butt_delete:
            case R.id.butt_delete1:

                // getSelectedText(0) asks for plain text, and an empty or null result means there
                // is no selection.
                CharSequence selectedText = inputConnection.getSelectedText(0);
                if (TextUtils.isEmpty(selectedText)) {
                    // no selection, so delete previous character
                    inputConnection.deleteSurroundingText(1, 0);
                } else {
                    // delete the selection
                    inputConnection.commitText("", 1);
                }
                break;
            default:
                // Any key that reaches this branch must be a Button, or the cast throws; its
                // visible label, already re-cased, is the text committed.
                String label = ((Button) view).getText().toString();

                inputConnection.commitText(label, 1);
                // One-shot shift: shift, then "a" commits "A" and the letters turn back to lower
                // case; CAPS_LOCK is left alone.
                if (shiftState == SHIFT) {
                    shiftState = NO_SHIFT;
                    updateKeyCaps();
                }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.butt_shift:
                // A long press from SHIFT or NO_SHIFT goes to CAPS_LOCK, and a long press from
                // CAPS_LOCK goes to NO_SHIFT.
                shiftState = shiftState == CAPS_LOCK ? NO_SHIFT : CAPS_LOCK;
                updateKeyCaps();
                return true;
        }
        // Returning false leaves other long presses to the default handling, so the click still
        // fires.
        return false;
    }


    /**
     * Sets the target field; calling it again redirects typing, and passing null turns every key
     * off again.
     */
    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }


}
