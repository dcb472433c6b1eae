/*
 * Attaches each annotated field of CheckCardActivity to the matching view in its inflated layout
 * and hooks three clickable views to the activity's handlers. bind must run after the layout is
 * set, because every lookup is required. unbind later clears the same 22 fields, so the activity
 * no longer holds references to those views.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;

/**
 * Generic over T so that a subclass of the activity can reuse this binder; every field access goes
 * through target.
 */
public class CheckCardActivity$$ViewBinder<T extends CheckCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step finds a view by id in source and casts it to the field's declared type. The quoted
   * text only names the field or method in the error raised when a required view is missing or has
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lin_content, "field 'lin_content'");
    target.lin_content = finder.castView(view, R.id.lin_content, "field 'lin_content'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_List, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptylayout'");
    target.emptylayout = finder.castView(view, R.id.empty_layout, "field 'emptylayout'");
    view = finder.findRequiredView(source, R.id.relayout_content, "field 'relayout_content'");
    target.relayout_content = finder.castView(view, R.id.relayout_content, "field 'relayout_content'");
    // The description mentions both the field and onClick because this view also gets a click
    // listener right after the cast.
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    // DebouncingOnClickListener drops a second click delivered before the main thread has finished
    // handling the first, so a fast double tap does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Passes the clicked view through, so the activity's onClick(View) can pick its branch
          // from the view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_card_no, "field 'text_card_no'");
    target.text_card_no = finder.castView(view, R.id.text_card_no, "field 'text_card_no'");
    view = finder.findRequiredView(source, R.id.yue, "field 'yue'");
    target.yue = finder.castView(view, R.id.yue, "field 'yue'");
    view = finder.findRequiredView(source, R.id.tx_bank, "field 'tx_bank'");
    target.tx_bank = finder.castView(view, R.id.tx_bank, "field 'tx_bank'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The back arrow goes to the no-argument onClick overload, not the View overload used by
          // vorcher.
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.check_title, "field 'checkTitle'");
    target.checkTitle = finder.castView(view, R.id.check_title, "field 'checkTitle'");
    view = finder.findRequiredView(source, R.id.tv_first_step, "field 'tvFirstStep'");
    target.tvFirstStep = finder.castView(view, R.id.tv_first_step, "field 'tvFirstStep'");
    view = finder.findRequiredView(source, R.id.tv_second_step, "field 'tvSecondStep'");
    target.tvSecondStep = finder.castView(view, R.id.tv_second_step, "field 'tvSecondStep'");
    view = finder.findRequiredView(source, R.id.tv_third_step, "field 'tvThird_step'");
    target.tvThird_step = finder.castView(view, R.id.tv_third_step, "field 'tvThird_step'");
    view = finder.findRequiredView(source, R.id.line_first_go, "field 'line_first_go'");
    // line_first_go and line_second_go are typed as plain View, so they are assigned without a
    // cast.
    target.line_first_go = view;
    view = finder.findRequiredView(source, R.id.line_second_go, "field 'line_second_go'");
    target.line_second_go = view;
    view = finder.findRequiredView(source, R.id.content_whole, "field 'content_whole'");
    target.content_whole = finder.castView(view, R.id.content_whole, "field 'content_whole'");
    view = finder.findRequiredView(source, R.id.re_card_content, "field 're_card_content'");
    target.re_card_content = finder.castView(view, R.id.re_card_content, "field 're_card_content'");
    view = finder.findRequiredView(source, R.id.re_card_type, "field 're_card_type'");
    target.re_card_type = finder.castView(view, R.id.re_card_type, "field 're_card_type'");
    view = finder.findRequiredView(source, R.id.tv_discountnum, "field 'tv_discountnum'");
    target.tv_discountnum = finder.castView(view, R.id.tv_discountnum, "field 'tv_discountnum'");
    view = finder.findRequiredView(source, R.id.tv_card_type, "field 'tv_card_type'");
    target.tv_card_type = finder.castView(view, R.id.tv_card_type, "field 'tv_card_type'");
    view = finder.findRequiredView(source, R.id.re_charge_info, "field 'reChargeInfo' and method 'onViewClicked'");
    target.reChargeInfo = finder.castView(view, R.id.re_charge_info, "field 'reChargeInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The charge-info row calls onViewClicked, which opens the transaction detail screen.
          target.onViewClicked();
        }
      });
  }

  /**
   * Nulls every field bound above, in the same order; the click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.lin_content = null;
    target.gifView = null;
    target.recyclerList = null;
    target.emptylayout = null;
    target.relayout_content = null;
    target.vorcher = null;
    target.text_card_no = null;
    target.yue = null;
    target.tx_bank = null;
    target.imgBack = null;
    target.checkTitle = null;
    target.tvFirstStep = null;
    target.tvSecondStep = null;
    target.tvThird_step = null;
    target.line_first_go = null;
    target.line_second_go = null;
    target.content_whole = null;
    target.re_card_content = null;
    target.re_card_type = null;
    target.tv_discountnum = null;
    target.tv_card_type = null;
    target.reChargeInfo = null;
  }
}
