/*
 * Connects CardRechargeActivity's annotated view fields to the views in its inflated layout, and
 * sends clicks on four of those views to the activity's single onClick method. bind finds each id
 * through the Finder, casts the view to the field's type and assigns it. unbind sets the same
 * twelve fields back to null. bind must run before the activity touches any of these fields, so
 * the activity calls ButterKnife.bind right after setContentView.
 */
package com.lorvonia.cardforsik.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Typed on T, so one binder serves CardRechargeActivity and any subclass of it. The fields it
 * writes must not be private.
 */
public class CardRechargeActivity$$ViewBinder<T extends CardRechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local reference is reused for every lookup, and each step reads it before the next
    // lookup overwrites it.
    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, R.id.title, "field 'rechargeTitle'");
    target.rechargeTitle = finder.castView(view, R.id.title, "field 'rechargeTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btn_toPay, "field 'btnToPay' and method 'onClick'");
    target.btnToPay = finder.castView(view, R.id.btn_toPay, "field 'btnToPay'");
    // The debouncing listener drops a click that follows another too closely and passes the rest
    // to onClick, which dispatches by view id. The same wiring repeats for tv_payType,
    // tv_accountType and tv_changeCard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_payType, "field 'tvPayType' and method 'onClick'");
    target.tvPayType = finder.castView(view, R.id.tv_payType, "field 'tvPayType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balanceValues, "field 'tvBalanceValues'");
    target.tvBalanceValues = finder.castView(view, R.id.tv_balanceValues, "field 'tvBalanceValues'");
    view = finder.findRequiredView(source, R.id.tv_accountType, "field 'tvAccountType' and method 'onClick'");
    target.tvAccountType = finder.castView(view, R.id.tv_accountType, "field 'tvAccountType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_endNum, "field 'tvEndNum'");
    target.tvEndNum = finder.castView(view, R.id.tv_endNum, "field 'tvEndNum'");
    view = finder.findRequiredView(source, R.id.tv_changeCard, "field 'tvChangeCard' and method 'onClick'");
    target.tvChangeCard = finder.castView(view, R.id.tv_changeCard, "field 'tvChangeCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_recharge_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.card_recharge_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.edit_Count, "field 'editCount'");
    target.editCount = finder.castView(view, R.id.edit_Count, "field 'editCount'");
    view = finder.findRequiredView(source, R.id.activity_card_recharge, "field 'activityCardRecharge'");
    target.activityCardRecharge = finder.castView(view, R.id.activity_card_recharge, "field 'activityCardRecharge'");
    view = finder.findRequiredView(source, R.id.tv_wrong, "field 'tvWrong'");
    target.tvWrong = finder.castView(view, R.id.tv_wrong, "field 'tvWrong'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind set, so every field added to bind needs a matching line here.
    target.rechargeTitle = null;
    target.toolbar = null;
    target.btnToPay = null;
    target.tvPayType = null;
    target.tvBalanceValues = null;
    target.tvAccountType = null;
    target.tvEndNum = null;
    target.tvChangeCard = null;
    target.layout = null;
    target.editCount = null;
    target.activityCardRecharge = null;
    target.tvWrong = null;
  }
}
