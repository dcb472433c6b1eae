// Stands in for the PasswordInput widget library (com.ethanco.lib, not served):
// com.ethanco.lib.PasswordInput.
package com.ethanco.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field for a numeric PIN, as a layout declares it.
 */
public class PasswordInput extends EditText {

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
