/*
 * Butter Knife binder for CcRealNamedActivity. bind looks up the required img_back and vorcher
 * views, casts them, and stores them in the target's imgBack and vorcher fields; a missing view
 * makes the lookup fail. unbind sets both fields back to null.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class CcRealNamedActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.chengche.CcRealNamedActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
        target.imgBack = (ImageView) finder.castView(view, R.id.img_back, "field 'imgBack'");
        view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher'");
        target.vorcher = (Button) finder.castView(view, R.id.vorcher, "field 'vorcher'");
    }

    @Override public void unbind(T target) {
        target.imgBack = null;
        target.vorcher = null;
    }
}
