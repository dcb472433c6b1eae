/*
 * Shows a fixed layout and does nothing else: the screen has no fields, listeners, or network
 * calls.
 */
package com.lorvonia.cardforsik.activity;

import android.os.Bundle;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

public class OnLlneTextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_llne_text);
    }

}
