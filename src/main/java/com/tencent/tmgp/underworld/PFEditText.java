/*
 * An EditText that, on a Back key press seen before the input method handles it, asks the
 * Underworld instance set through SetInstance to remove the text editor and keyboard.
 */
package com.tencent.tmgp.underworld;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("Instantiatable") class PFEditText extends EditText {

    public PFEditText(Context a_context) {
        super(a_context);
    }

    public PFEditText(Context a_context, AttributeSet a_attributeSet) {
        super(a_context, a_attributeSet);
    }

    public Underworld Instance;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Instance must have been set through SetInstance before a Back press, or this
                    // call dereferences null.
                    this.Instance.delTextEditNKeyboard();
                    break;
                default:
                    break;
            }
        }

        // Returns the superclass result, so the Back key is not consumed here and still reaches
        // normal handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public void SetInstance(Underworld InstanceA) {
        this.Instance = InstanceA;
    }
}
