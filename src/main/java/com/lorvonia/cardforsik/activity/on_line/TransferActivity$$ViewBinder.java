/*
 * Binds the views of a TransferActivity's layout to its fields and routes clicks on four of them
 * (the back image, the show arrow, the change text and the transfer button) to the target's single
 * onClick(View) method. bind must run before the activity touches any bound field, and unbind only
 * sets the thirteen fields back to null. Each view is looked up with findRequiredView, so a layout
 * that lacks one of these ids fails inside bind rather than leaving a field null.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class TransferActivity$$ViewBinder<T extends TransferActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each view that needs both a field and a click listener. The
    // listener is attached to the view that was found, not to the cast field.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // ButterKnife's debouncing listener ignores a further tap that arrives before the first one
    // has been handled. Every listener here calls the same onClick, which tells the views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line and viewLine are typed as plain View, so they are assigned directly without castView.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.linCardContent = finder.castView(finder.findRequiredView(source, R.id.lin_card_content, "field 'linCardContent'"), R.id.lin_card_content, "field 'linCardContent'");
    target.scrollContent = finder.castView(finder.findRequiredView(source, R.id.scroll_content, "field 'scrollContent'"), R.id.scroll_content, "field 'scrollContent'");
    view = finder.findRequiredView(source, R.id.img_show, "field 'imgShow' and method 'onClick'");
    target.imgShow = finder.castView(view, R.id.img_show, "field 'imgShow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMoney = finder.castView(finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'"), R.id.tv_money, "field 'tvMoney'");
    target.tvCardNo = finder.castView(finder.findRequiredView(source, R.id.tv_card_no, "field 'tvCardNo'"), R.id.tv_card_no, "field 'tvCardNo'");
    target.tvCardBalance = finder.castView(finder.findRequiredView(source, R.id.tv_card_balance, "field 'tvCardBalance'"), R.id.tv_card_balance, "field 'tvCardBalance'");
    view = finder.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onClick'");
    target.tvChange = finder.castView(view, R.id.tv_change, "field 'tvChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    view = finder.findRequiredView(source, R.id.btn_trans, "field 'btnTrans' and method 'onClick'");
    target.btnTrans = finder.castView(view, R.id.btn_trans, "field 'btnTrans'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.activityTransfer = finder.castView(finder.findRequiredView(source, R.id.activity_transfer, "field 'activityTransfer'"), R.id.activity_transfer, "field 'activityTransfer'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.linCardContent = null;
    target.scrollContent = null;
    target.imgShow = null;
    target.tvMoney = null;
    target.tvCardNo = null;
    target.tvCardBalance = null;
    target.tvChange = null;
    target.viewLine = null;
    target.btnTrans = null;
    target.activityTransfer = null;
  }
}
