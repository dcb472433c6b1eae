/*
 * Binds the NFC write screen's views to the activity's fields by resource id, and routes clicks on
 * the back image to onViewClicked. unbind later clears the same fields. bind must run before the
 * activity touches any of these fields.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class NFCWriteActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.off_line.NFCWriteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws when the id is not in the source's view tree, using the
   * description string to name the field in the error. castView then converts the view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener lets only one click through until it re-enables itself, so a quick
    // double tap on back finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // line, lineFirstGo and lineSecondGo are declared as plain View, so they need no cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvFirstStep = finder.castView(finder.findRequiredView(source, R.id.tv_first_step, "field 'tvFirstStep'"), R.id.tv_first_step, "field 'tvFirstStep'");
    target.lineFirstGo = finder.findRequiredView(source, R.id.line_first_go, "field 'lineFirstGo'");
    target.tvSecondStep = finder.castView(finder.findRequiredView(source, R.id.tv_second_step, "field 'tvSecondStep'"), R.id.tv_second_step, "field 'tvSecondStep'");
    target.lineSecondGo = finder.findRequiredView(source, R.id.line_second_go, "field 'lineSecondGo'");
    target.tvThirdStep = finder.castView(finder.findRequiredView(source, R.id.tv_third_step, "field 'tvThirdStep'"), R.id.tv_third_step, "field 'tvThirdStep'");
    target.tvQcMoney = finder.castView(finder.findRequiredView(source, R.id.tv_qc_money, "field 'tvQcMoney'"), R.id.tv_qc_money, "field 'tvQcMoney'");
    target.tvQcCardno = finder.castView(finder.findRequiredView(source, R.id.tv_qc_cardno, "field 'tvQcCardno'"), R.id.tv_qc_cardno, "field 'tvQcCardno'");
    target.gifView = finder.castView(finder.findRequiredView(source, R.id.gif_view, "field 'gifView'"), R.id.gif_view, "field 'gifView'");
    target.linContent = finder.castView(finder.findRequiredView(source, R.id.lin_content, "field 'linContent'"), R.id.lin_content, "field 'linContent'");
    target.activityShowCardInfo = finder.castView(finder.findRequiredView(source, R.id.activity_show_card_info, "field 'activityShowCardInfo'"), R.id.activity_show_card_info, "field 'activityShowCardInfo'");
    // The layout id is progress, while the field is cirProgress. The description string uses the
    // field name so errors point at the Java side.
    target.cirProgress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'cirProgress'"), R.id.progress, "field 'cirProgress'");
    target.reProgress = finder.castView(finder.findRequiredView(source, R.id.re_progress, "field 'reProgress'"), R.id.re_progress, "field 'reProgress'");
  }

  /**
   * Nulls the same fourteen fields that bind filled, so the activity keeps no view references
   * after unbinding. The click listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvFirstStep = null;
    target.lineFirstGo = null;
    target.tvSecondStep = null;
    target.lineSecondGo = null;
    target.tvThirdStep = null;
    target.tvQcMoney = null;
    target.tvQcCardno = null;
    target.gifView = null;
    target.linContent = null;
    target.activityShowCardInfo = null;
    target.cirProgress = null;
    target.reProgress = null;
  }
}
