/*
 * Binds AboutActivity's views by resource id and sends clicks on the back image and the
 * clean-cache text to the activity's single onClick. unbind clears the same four fields, so bind
 * must come first and the fields stay unusable once unbind has run.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the description string
        // is used in that error message.
        view = (View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = (ImageView) finder.castView(view, R.id.img_back, "field 'imgBack'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.line = (View) finder.findRequiredView(source, R.id.line, "field 'line'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        // The local view is reused for the second clickable view, which needs both a cast field
        // and a listener.
        view = (View) finder.findRequiredView(source, R.id.btn_clean_cache, "field 'btn_clean_cache' and method 'onClick'");
        target.btn_clean_cache = (TextView) finder.castView(view, R.id.btn_clean_cache, "field 'btn_clean_cache'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to views that are no longer bound.
        target.imgBack = null;
        target.line = null;
        target.tvTitle = null;
        target.btn_clean_cache = null;
    }
}
