/*
 * Wires RedeemCodeActivity's three views for ButterKnife. bind looks up each required view in
 * source by id and casts it into the target's field. Clicks on the redeem button and on the back
 * image both go to target.OnClick. unbind nulls the same three fields so the activity stops
 * holding the views.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class RedeemCodeActivity$$ViewBinder<T extends RedeemCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so these
    // strings only appear in error messages.
    view = finder.findRequiredView(source, R.id.edit_code, "field 'edit_code'");
    target.edit_code = finder.castView(view, R.id.edit_code, "field 'edit_code'");
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'OnClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    // DebouncingOnClickListener drops a click that arrives right after a previous one, so a double
    // tap does not start two lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'OnClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.edit_code = null;
    target.vorcher = null;
    target.imgBack = null;
  }
}
