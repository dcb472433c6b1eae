/*
 * Binds the four views that ToCardActivity uses to its fields by resource id and routes clicks on
 * the back image to the activity's onClick. unbind clears the same four fields.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;

public class ToCardActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.off_line.ToCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted
    // description is the name given in that error, so each id must exist in activity_to_card.
    view = finder.findRequiredView(source, R.id.code_layout, "field 'code_layout'");
    target.code_layout = finder.castView(view, R.id.code_layout, "field 'code_layout'");
    view = finder.findRequiredView(source, R.id.code_money, "field 'code_money'");
    target.code_money = finder.castView(view, R.id.code_money, "field 'code_money'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops repeated clicks that arrive in quick succession and then hands
    // the clicked view to target.onClick, which chooses its action by the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields keeps the activity from holding views after unbind.
    target.code_layout = null;
    target.code_money = null;
    target.gifView = null;
    target.imgBack = null;
  }
}
