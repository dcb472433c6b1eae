/*
 * Binds the code screen's ten views into the activity's fields. Five of them (imgBack, reEditor,
 * re_refresh, vorcher, imgWarn) are also wired to the activity's single onClick, which switches on
 * the view id. bind must run after the layout is set and before any field is read. unbind nulls
 * every field again so the views can be released.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Generic over the activity type so the same binder serves CcCodeActivity and any subclass of it.
 */
public class CcCodeActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.chengche.CcCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks this id, so a
    // missing view surfaces at bind time instead of as a later null field.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re_editor, "field 'reEditor' and method 'onClick'");
    target.reEditor = finder.castView(view, R.id.re_editor, "field 'reEditor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re_refresh, "field 're_refresh' and method 'onClick'");
    target.re_refresh = finder.castView(view, R.id.re_refresh, "field 're_refresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These five views are display-only: they are bound to fields but get no listener.
    target.tv_refresh = finder.castView(finder.findRequiredView(source, R.id.tv_refresh, "field 'tv_refresh'"), R.id.tv_refresh, "field 'tv_refresh'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.imgScan = finder.castView(finder.findRequiredView(source, R.id.img_scan, "field 'imgScan'"), R.id.img_scan, "field 'imgScan'");
    target.linBalanceNotenough = finder.castView(finder.findRequiredView(source, R.id.lin_balance_notenough, "field 'linBalanceNotenough'"), R.id.lin_balance_notenough, "field 'linBalanceNotenough'");
    target.linError = finder.castView(finder.findRequiredView(source, R.id.lin_error, "field 'linError'"), R.id.lin_error, "field 'linError'");
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_warn, "field 'imgWarn' and method 'onClick'");
    target.imgWarn = finder.castView(view, R.id.img_warn, "field 'imgWarn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears exactly the ten fields assigned in bind. The listeners set on the views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.reEditor = null;
    target.re_refresh = null;
    target.tv_refresh = null;
    target.tvName = null;
    target.imgScan = null;
    target.linBalanceNotenough = null;
    target.linError = null;
    target.vorcher = null;
    target.imgWarn = null;
  }
}
