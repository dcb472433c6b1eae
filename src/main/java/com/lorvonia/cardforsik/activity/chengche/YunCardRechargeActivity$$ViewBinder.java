/*
 * Binds the recharge screen's views into the fields of YunCardRechargeActivity and sends three of
 * its clicks to the activity. bind looks up each id in source through the finder, which throws
 * when a required view is missing, and casts the view into the matching field. For the back image,
 * the card-details row and the recharge button, it also installs a listener that forwards to
 * target.onClick. unbind nulls the same twelve fields so the activity stops holding those views.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class YunCardRechargeActivity$$ViewBinder<T extends YunCardRechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches onClick
    // once. The activity's onClick then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re_editor, "field 're_editor' and method 'onClick'");
    target.re_editor = finder.castView(view, R.id.re_editor, "field 're_editor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The six amount buttons are bound as fields only. The activity's initView gives each of them
    // its own listener, because each one sets a different amount.
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'tvCardNo'");
    target.tvCardNo = finder.castView(view, R.id.tv_card_no, "field 'tvCardNo'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.tv_5, "field 'tv_5'");
    target.tv_5 = finder.castView(view, R.id.tv_5, "field 'tv_5'");
    view = finder.findRequiredView(source, R.id.tv_10, "field 'tv_10'");
    target.tv_10 = finder.castView(view, R.id.tv_10, "field 'tv_10'");
    view = finder.findRequiredView(source, R.id.tv_20, "field 'tv_20'");
    target.tv_20 = finder.castView(view, R.id.tv_20, "field 'tv_20'");
    view = finder.findRequiredView(source, R.id.tv_50, "field 'tv_50'");
    target.tv_50 = finder.castView(view, R.id.tv_50, "field 'tv_50'");
    view = finder.findRequiredView(source, R.id.tv_100, "field 'tv_100'");
    target.tv_100 = finder.castView(view, R.id.tv_100, "field 'tv_100'");
    view = finder.findRequiredView(source, R.id.tv_200, "field 'tv_200'");
    target.tv_200 = finder.castView(view, R.id.tv_200, "field 'tv_200'");
    view = finder.findRequiredView(source, R.id.lin_pay_type, "field 'linPayType'");
    target.linPayType = finder.castView(view, R.id.lin_pay_type, "field 'linPayType'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind assigns is cleared here, and in any order. Nothing is detached from
    // the views themselves.
    target.imgBack = null;
    target.re_editor = null;
    target.vorcher = null;
    target.tvCardNo = null;
    target.tvBalance = null;
    target.tv_5 = null;
    target.tv_10 = null;
    target.tv_20 = null;
    target.tv_50 = null;
    target.tv_100 = null;
    target.tv_200 = null;
    target.linPayType = null;
  }
}
