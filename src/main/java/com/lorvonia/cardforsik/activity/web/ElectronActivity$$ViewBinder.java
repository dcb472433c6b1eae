/*
 * Connects ElectronActivity's tutorial views to the inflated layout for ButterKnife. bind finds
 * each required id in source, checks its type with castView and stores it in target's field. For
 * the five clickable views it also attaches a debouncing listener that forwards to target.onClick,
 * and unbind sets the same eleven fields back to null. Because every lookup is required, the
 * layout must contain all eleven ids, or binding stops with an error naming the missing field.
 */
package com.lorvonia.cardforsik.activity.web;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;

public class ElectronActivity$$ViewBinder<T extends ElectronActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each id that needs both a field and a click listener, so each
        // listener is attached to the view just looked up.
        View view;
        target.activityElectron = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_electron, "field 'activityElectron'"), R.id.activity_electron, "field 'activityElectron'");
        target.gifView = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.gif_view, "field 'gifView'"), R.id.gif_view, "field 'gifView'");
        // img_zero gets a listener here, but onClick has no case for its id, so its taps end in
        // the default branch.
        view = (View) finder.findRequiredView(source, R.id.img_zero, "field 'imgZero' and method 'onClick'");
        target.imgZero = (ImageView) finder.castView(view, R.id.img_zero, "field 'imgZero'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgOne = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_one, "field 'imgOne'"), R.id.img_one, "field 'imgOne'");
        target.imgTwo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_two, "field 'imgTwo'"), R.id.img_two, "field 'imgTwo'");
        target.imgThree = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_three, "field 'imgThree'"), R.id.img_three, "field 'imgThree'");
        target.imgFour = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_four, "field 'imgFour'"), R.id.img_four, "field 'imgFour'");
        // back, next, over and tv_again follow the same pattern; their onClick branches read the
        // step from the image visibilities, not from the clicked view.
        view = (View) finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = (TextView) finder.castView(view, R.id.back, "field 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
        target.next = (TextView) finder.castView(view, R.id.next, "field 'next'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.over, "field 'over' and method 'onClick'");
        target.over = (TextView) finder.castView(view, R.id.over, "field 'over'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_again, "field 'tv_again' and method 'onClick'");
        target.tv_again = (TextView) finder.castView(view, R.id.tv_again, "field 'tv_again'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // All eleven fields bound in bind are nulled here, so target keeps no view references
        // after unbinding.
        target.activityElectron = null;
        target.gifView = null;
        target.imgZero = null;
        target.imgOne = null;
        target.imgTwo = null;
        target.imgThree = null;
        target.imgFour = null;
        target.back = null;
        target.next = null;
        target.over = null;
        target.tv_again = null;
    }
}
