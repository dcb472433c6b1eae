/*
 * Connects OffLineRechargeActivity's fields and click handling to its inflated layout. bind looks
 * up each view id in source through the Finder, casts it to the field's declared type and stores
 * it on target. For the twelve ids listed in the activity's @OnClick annotation it also installs a
 * DebouncingOnClickListener that forwards the tapped View to target.onClick, where a switch on the
 * view id picks the action. unbind sets all 34 fields back to null, so no field may be read
 * between unbind and the next bind.
 */
package com.lorvonia.cardforsik.activity_test;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

// Generated code from Butter Knife. Do not modify!
public class OffLineRechargeActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity_test.OffLineRechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind; after a line with findRequiredView, the field on that line is non-null,
   * because a missing id makes findRequiredView throw with the quoted description.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused local that holds each clickable view long enough to both cast it into a field and
    // attach its click listener.
    View view;
    // The description string only appears in the exception text when the id is missing or has the
    // wrong type; it names the field and, for clickable views, the onClick method too.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener ignores a second click that arrives while the first is still being
    // dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Every clickable view shares the single onClick method; it branches on p0.getId(), so
          // the id must stay in the activity's @OnClick list for a case to exist.
          target.onClick(p0);
        }
      });
    // Fields declared as plain View need no castView; the found view is stored as it is.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvFirstStep = finder.castView(finder.findRequiredView(source, R.id.tv_first_step, "field 'tvFirstStep'"), R.id.tv_first_step, "field 'tvFirstStep'");
    target.lineFirstGo = finder.findRequiredView(source, R.id.line_first_go, "field 'lineFirstGo'");
    target.tvSecondStep = finder.castView(finder.findRequiredView(source, R.id.tv_second_step, "field 'tvSecondStep'"), R.id.tv_second_step, "field 'tvSecondStep'");
    target.lineSecondGo = finder.findRequiredView(source, R.id.line_second_go, "field 'lineSecondGo'");
    target.tvThirdStep = finder.castView(finder.findRequiredView(source, R.id.tv_third_step, "field 'tvThirdStep'"), R.id.tv_third_step, "field 'tvThirdStep'");
    view = finder.findRequiredView(source, R.id.img_minus_num, "field 'imgMinusNum' and method 'onClick'");
    target.imgMinusNum = finder.castView(view, R.id.img_minus_num, "field 'imgMinusNum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // editCount also gets a click listener; in the activity a tap on it shows the custom number
    // keyboard instead of the system one.
    view = finder.findRequiredView(source, R.id.edit_count, "field 'editCount' and method 'onClick'");
    target.editCount = finder.castView(view, R.id.edit_count, "field 'editCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.textZero = finder.castView(finder.findRequiredView(source, R.id.text_zero, "field 'textZero'"), R.id.text_zero, "field 'textZero'");
    target.layoutEdit = finder.castView(finder.findRequiredView(source, R.id.layout_edit, "field 'layoutEdit'"), R.id.layout_edit, "field 'layoutEdit'");
    view = finder.findRequiredView(source, R.id.img_add_num, "field 'imgAddNum' and method 'onClick'");
    target.imgAddNum = finder.castView(view, R.id.img_add_num, "field 'imgAddNum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.lineEdit = finder.findRequiredView(source, R.id.line_edit, "field 'lineEdit'");
    // The three preset-amount views are clickable and each writes a fixed count into editCount in
    // the activity.
    view = finder.findRequiredView(source, R.id.tv_fifty, "field 'tvFifty' and method 'onClick'");
    target.tvFifty = finder.castView(view, R.id.tv_fifty, "field 'tvFifty'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_hundred, "field 'tvHundred' and method 'onClick'");
    target.tvHundred = finder.castView(view, R.id.tv_hundred, "field 'tvHundred'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_two_hundred, "field 'tvTwoHundred' and method 'onClick'");
    target.tvTwoHundred = finder.castView(view, R.id.tv_two_hundred, "field 'tvTwoHundred'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.textTypeCard = finder.castView(finder.findRequiredView(source, R.id.text_type_card, "field 'textTypeCard'"), R.id.text_type_card, "field 'textTypeCard'");
    target.tvChoseMoney = finder.castView(finder.findRequiredView(source, R.id.tv_chose_money, "field 'tvChoseMoney'"), R.id.tv_chose_money, "field 'tvChoseMoney'");
    target.tvChangeCard = finder.castView(finder.findRequiredView(source, R.id.tv_changeCard, "field 'tvChangeCard'"), R.id.tv_changeCard, "field 'tvChangeCard'");
    target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // layout_change_card opens the card picker, or the bind-a-card dialog when the activity has no
    // card numbers.
    view = finder.findRequiredView(source, R.id.layout_change_card, "field 'layoutChangeCard' and method 'onClick'");
    target.layoutChangeCard = finder.castView(view, R.id.layout_change_card, "field 'layoutChangeCard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.imgCardTure = finder.castView(finder.findRequiredView(source, R.id.img_card_ture, "field 'imgCardTure'"), R.id.img_card_ture, "field 'imgCardTure'");
    target.imgCardFalse = finder.castView(finder.findRequiredView(source, R.id.img_card_false, "field 'imgCardFalse'"), R.id.img_card_false, "field 'imgCardFalse'");
    target.layoutChoseCard = finder.castView(finder.findRequiredView(source, R.id.layout_chose_card, "field 'layoutChoseCard'"), R.id.layout_chose_card, "field 'layoutChoseCard'");
    view = finder.findRequiredView(source, R.id.layout_card, "field 'layoutCard' and method 'onClick'");
    target.layoutCard = finder.castView(view, R.id.layout_card, "field 'layoutCard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.textWeixin = finder.castView(finder.findRequiredView(source, R.id.text_weixin, "field 'textWeixin'"), R.id.text_weixin, "field 'textWeixin'");
    target.imgWexinTure = finder.castView(finder.findRequiredView(source, R.id.img_wexin_ture, "field 'imgWexinTure'"), R.id.img_wexin_ture, "field 'imgWexinTure'");
    target.imgWexinFalse = finder.castView(finder.findRequiredView(source, R.id.img_wexin_false, "field 'imgWexinFalse'"), R.id.img_wexin_false, "field 'imgWexinFalse'");
    target.layoutChoseWexin = finder.castView(finder.findRequiredView(source, R.id.layout_chose_wexin, "field 'layoutChoseWexin'"), R.id.layout_chose_wexin, "field 'layoutChoseWexin'");
    view = finder.findRequiredView(source, R.id.layout_weixin, "field 'layoutWeixin' and method 'onClick'");
    target.layoutWeixin = finder.castView(view, R.id.layout_weixin, "field 'layoutWeixin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_toPay starts validation and payment in the activity's onClick.
    view = finder.findRequiredView(source, R.id.btn_toPay, "field 'btnToPay' and method 'onClick'");
    target.btnToPay = finder.castView(view, R.id.btn_toPay, "field 'btnToPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.card_recharge_layout, "field 'cardRechargeLayout' and method 'onClick'");
    target.cardRechargeLayout = finder.castView(view, R.id.card_recharge_layout, "field 'cardRechargeLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // keyboardView is resolved here but gets no click listener; the activity wires its back area
    // and grid itself in initKeyboard.
    target.keyboardView = finder.castView(finder.findRequiredView(source, R.id.keyboardView, "field 'keyboardView'"), R.id.keyboardView, "field 'keyboardView'");
    target.activityOffLineRecharge = finder.castView(finder.findRequiredView(source, R.id.activity_off_line_recharge, "field 'activityOffLineRecharge'"), R.id.activity_off_line_recharge, "field 'activityOffLineRecharge'");
  }

  /**
   * Clears the references bind stored so the activity no longer holds its views; listeners set on
   * the views are not removed here.
   */
  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order bind assigned them, one per bound view.
    target.imgBack = null;
    target.line = null;
    target.tvFirstStep = null;
    target.lineFirstGo = null;
    target.tvSecondStep = null;
    target.lineSecondGo = null;
    target.tvThirdStep = null;
    target.imgMinusNum = null;
    target.editCount = null;
    target.textZero = null;
    target.layoutEdit = null;
    target.imgAddNum = null;
    target.lineEdit = null;
    target.tvFifty = null;
    target.tvHundred = null;
    target.tvTwoHundred = null;
    target.textTypeCard = null;
    target.tvChoseMoney = null;
    target.tvChangeCard = null;
    target.viewLine = null;
    target.layoutChangeCard = null;
    target.imgCardTure = null;
    target.imgCardFalse = null;
    target.layoutChoseCard = null;
    target.layoutCard = null;
    target.textWeixin = null;
    target.imgWexinTure = null;
    target.imgWexinFalse = null;
    target.layoutChoseWexin = null;
    target.layoutWeixin = null;
    target.btnToPay = null;
    target.cardRechargeLayout = null;
    target.keyboardView = null;
    target.activityOffLineRecharge = null;
  }
}
