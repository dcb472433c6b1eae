/*
 * Wires the recharge screen's views into an OnLineCardRecharge instance. bind looks up each
 * required view by resource ID in source and casts it into the matching field of target. It also
 * attaches debounced click listeners that all forward to the single target.onClick(View) handler.
 * unbind nulls those same fields. bind must run before any field is read, and findRequiredView
 * fails when a listed ID is missing from the layout, so the layout and this list have to change
 * together.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.KeyboardView;

public class OnLineCardRecharge$$ViewBinder<T extends OnLineCardRecharge> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup's description string is what ButterKnife puts in its error message, so it names
    // the field and, where present, the click method bound to that ID.
    view = finder.findRequiredView(source, R.id.keyboardView, "field 'keyboardView'");
    target.keyboardView = finder.castView(view, R.id.keyboardView, "field 'keyboardView'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // No cast is needed here because the target field is declared as a plain View.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_card_balance, "field 'tvCardBalance'");
    target.tvCardBalance = finder.castView(view, R.id.tv_card_balance, "field 'tvCardBalance'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'tvCardNo'");
    target.tvCardNo = finder.castView(view, R.id.tv_card_no, "field 'tvCardNo'");
    view = finder.findRequiredView(source, R.id.yuan, "field 'yuan'");
    target.yuan = finder.castView(view, R.id.yuan, "field 'yuan'");
    view = finder.findRequiredView(source, R.id.edit_Count, "field 'editCount' and method 'onClick'");
    target.editCount = finder.castView(view, R.id.edit_Count, "field 'editCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_weixin, "field 'textWeixin'");
    target.textWeixin = finder.castView(view, R.id.text_weixin, "field 'textWeixin'");
    view = finder.findRequiredView(source, R.id.layout_weixin, "field 'layoutWeixin'");
    target.layoutWeixin = finder.castView(view, R.id.layout_weixin, "field 'layoutWeixin'");
    view = finder.findRequiredView(source, R.id.btn_go_topay, "field 'btnGoTopay' and method 'onClick'");
    target.btnGoTopay = finder.castView(view, R.id.btn_go_topay, "field 'btnGoTopay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_on_line_card_recharge, "field 'activityOnLineCardRecharge'");
    target.activityOnLineCardRecharge = finder.castView(view, R.id.activity_on_line_card_recharge, "field 'activityOnLineCardRecharge'");
    // R.id.layout gets only a listener and no field, so unbind has nothing to clear for it;
    // onClick uses this tap to hide the keypad.
    view = finder.findRequiredView(source, R.id.layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the twelve fields that bind assigned; the click listeners set on the views are
   * not removed here.
   */
  @Override
  public void unbind(T target) {
    target.keyboardView = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvCardBalance = null;
    target.tvCardNo = null;
    target.yuan = null;
    target.editCount = null;
    target.textWeixin = null;
    target.layoutWeixin = null;
    target.btnGoTopay = null;
    target.activityOnLineCardRecharge = null;
  }
}
