/*
 * Connects ManageCardActivity's annotated view fields to the views in its layout and routes clicks
 * on three of them to the activity's onClick. Every lookup is a required one, so bind needs the
 * layout to be in place already. unbind clears the same ten fields so that the activity no longer
 * holds the views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class ManageCardActivity$$ViewBinder<T extends ManageCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The listener goes on the raw view found just above. DebouncingOnClickListener drops further
    // clicks that arrive before the first one is dispatched, and doClick passes the clicked view
    // to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line is declared as a plain View, so it needs no cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.recyclerCardList = finder.castView((View) finder.findRequiredView(source, R.id.recycler_cardList, "field 'recyclerCardList'"), R.id.recycler_cardList, "field 'recyclerCardList'");
    target.mSuperrefreshlayout = finder.castView((View) finder.findRequiredView(source, R.id.id_superrefreshlayout, "field 'mSuperrefreshlayout'"), R.id.id_superrefreshlayout, "field 'mSuperrefreshlayout'");
    view = finder.findRequiredView(source, R.id.btn_empty_toadd, "field 'btnEmptyToadd' and method 'onClick'");
    target.btnEmptyToadd = finder.castView(view, R.id.btn_empty_toadd, "field 'btnEmptyToadd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyLayout = finder.castView((View) finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'");
    target.activityManageCard = finder.castView((View) finder.findRequiredView(source, R.id.activity_manage_card, "field 'activityManageCard'"), R.id.activity_manage_card, "field 'activityManageCard'");
    view = finder.findRequiredView(source, R.id.img_add_card, "field 'imgAddCard' and method 'onClick'");
    target.imgAddCard = finder.castView(view, R.id.img_add_card, "field 'imgAddCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleLayout = finder.castView((View) finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'"), R.id.title_layout, "field 'titleLayout'");
  }

  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.recyclerCardList = null;
    target.mSuperrefreshlayout = null;
    target.btnEmptyToadd = null;
    target.emptyLayout = null;
    target.activityManageCard = null;
    target.imgAddCard = null;
    target.titleLayout = null;
  }
}
