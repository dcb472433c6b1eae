/*
 * Binds the activity's back button and animated image view to its fields after inflation.
 * Back-button clicks go through a listener to the activity's onClick, and unbind clears both
 * fields.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;

public class SuppleValueActivity$$ViewBinder<T extends SuppleValueActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on back cannot run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
        target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    }

    @Override public void unbind(T target) {
        target.imgBack = null;
        target.gifView = null;
    }
}
