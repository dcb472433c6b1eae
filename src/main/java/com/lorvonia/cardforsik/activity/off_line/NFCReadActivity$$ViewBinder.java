/*
 * Binds the views of the NFC card-reading screen to the fields of a NFCReadActivity, and sends
 * clicks on seven of them to its onViewClicked. bind looks up each view by id in the given source,
 * casts it to the field's type and assigns it. Views that take clicks get a debouncing listener
 * that passes the clicked view on, so one handler tells them apart by id. unbind clears the same
 * fields, so it only has work to do after bind has run on the same target.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * The type bound T lets the same binder fill a NFCReadActivity or a subclass of it. The fields it
 * writes are package-private in the activity, and this class can reach them because it sits in the
 * same package.
 */
public class NFCReadActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.off_line.NFCReadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view holds a looked-up view long enough to cast it into a field and attach a listener to it.
    // It is reused for each clickable view in turn.
    View view;
    // findRequiredView fails with an error that names this description when the id is absent from
    // the source. Every id here must therefore exist in the inflated layout, or bind stops at the
    // first one that is missing.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    // castView casts the view to the declared type of imgBack. A view of another type at this id
    // makes it fail with the field description rather than a bare ClassCastException.
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being dispatched. doClick then hands the clicked view to onViewClicked, which switches on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Plain View fields such as the divider lines need no cast, so the found view is assigned
    // directly.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvFirstStep = finder.castView(finder.findRequiredView(source, R.id.tv_first_step, "field 'tvFirstStep'"), R.id.tv_first_step, "field 'tvFirstStep'");
    target.lineFirstGo = finder.findRequiredView(source, R.id.line_first_go, "field 'lineFirstGo'");
    target.tvSecondStep = finder.castView(finder.findRequiredView(source, R.id.tv_second_step, "field 'tvSecondStep'"), R.id.tv_second_step, "field 'tvSecondStep'");
    target.lineSecondGo = finder.findRequiredView(source, R.id.line_second_go, "field 'lineSecondGo'");
    target.tvThirdStep = finder.castView(finder.findRequiredView(source, R.id.tv_third_step, "field 'tvThirdStep'"), R.id.tv_third_step, "field 'tvThirdStep'");
    target.checkTitle = finder.castView(finder.findRequiredView(source, R.id.check_title, "field 'checkTitle'"), R.id.check_title, "field 'checkTitle'");
    target.gifView = finder.castView(finder.findRequiredView(source, R.id.gif_view, "field 'gifView'"), R.id.gif_view, "field 'gifView'");
    target.linImg = finder.castView(finder.findRequiredView(source, R.id.lin_img, "field 'linImg'"), R.id.lin_img, "field 'linImg'");
    target.linContent = finder.castView(finder.findRequiredView(source, R.id.lin_content, "field 'linContent'"), R.id.lin_content, "field 'linContent'");
    target.tvChargeInfo = finder.castView(finder.findRequiredView(source, R.id.tv_charge_info, "field 'tvChargeInfo'"), R.id.tv_charge_info, "field 'tvChargeInfo'");
    // The charge-info row both fills reChargeInfo and reaches onViewClicked, which opens the
    // transaction details for a logged-in user.
    view = finder.findRequiredView(source, R.id.re_charge_info, "field 'reChargeInfo' and method 'onViewClicked'");
    target.reChargeInfo = finder.castView(view, R.id.re_charge_info, "field 'reChargeInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.reHasNfc = finder.castView(finder.findRequiredView(source, R.id.re_has_nfc, "field 'reHasNfc'"), R.id.re_has_nfc, "field 'reHasNfc'");
    view = finder.findRequiredView(source, R.id.img_back_nonfc, "field 'imgBackNonfc' and method 'onViewClicked'");
    target.imgBackNonfc = finder.castView(view, R.id.img_back_nonfc, "field 'imgBackNonfc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lineNonfc = finder.findRequiredView(source, R.id.line_nonfc, "field 'lineNonfc'");
    target.tvTitleNonfc = finder.castView(finder.findRequiredView(source, R.id.tv_title_nonfc, "field 'tvTitleNonfc'"), R.id.tv_title_nonfc, "field 'tvTitleNonfc'");
    target.reTitle = finder.castView(finder.findRequiredView(source, R.id.re_title, "field 'reTitle'"), R.id.re_title, "field 'reTitle'");
    target.editCardNo = finder.castView(finder.findRequiredView(source, R.id.edit_card_no, "field 'editCardNo'"), R.id.edit_card_no, "field 'editCardNo'");
    // A click on vorcher makes onViewClicked read editCardNo, bound just above, and start the card
    // status check with the typed number.
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onViewClicked'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.reNoNfc = finder.castView(finder.findRequiredView(source, R.id.re_no_nfc, "field 'reNoNfc'"), R.id.re_no_nfc, "field 'reNoNfc'");
    target.txCard = finder.castView(finder.findRequiredView(source, R.id.tx_card, "field 'txCard'"), R.id.tx_card, "field 'txCard'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.img = finder.castView(finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
    target.textCardNo = finder.castView(finder.findRequiredView(source, R.id.text_card_no, "field 'textCardNo'"), R.id.text_card_no, "field 'textCardNo'");
    target.ivBank = finder.castView(finder.findRequiredView(source, R.id.iv_bank, "field 'ivBank'"), R.id.iv_bank, "field 'ivBank'");
    target.textView10 = finder.castView(finder.findRequiredView(source, R.id.textView10, "field 'textView10'"), R.id.textView10, "field 'textView10'");
    target.yue = finder.castView(finder.findRequiredView(source, R.id.yue, "field 'yue'"), R.id.yue, "field 'yue'");
    target.txBank = finder.castView(finder.findRequiredView(source, R.id.tx_bank, "field 'txBank'"), R.id.tx_bank, "field 'txBank'");
    target.tvDiscountnum = finder.castView(finder.findRequiredView(source, R.id.tv_discountnum, "field 'tvDiscountnum'"), R.id.tv_discountnum, "field 'tvDiscountnum'");
    target.tvCardType = finder.castView(finder.findRequiredView(source, R.id.tv_card_type, "field 'tvCardType'"), R.id.tv_card_type, "field 'tvCardType'");
    target.reCardType = finder.castView(finder.findRequiredView(source, R.id.re_card_type, "field 'reCardType'"), R.id.re_card_type, "field 'reCardType'");
    target.reCardContent = finder.castView(finder.findRequiredView(source, R.id.re_card_content, "field 'reCardContent'"), R.id.re_card_content, "field 'reCardContent'");
    target.textMingxi = finder.castView(finder.findRequiredView(source, R.id.text_mingxi, "field 'textMingxi'"), R.id.text_mingxi, "field 'textMingxi'");
    // recyclerList is cast to the app's EmptyRecyclerView, so the layout must declare that widget
    // class at recycler_List.
    target.recyclerList = finder.castView(finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'"), R.id.recycler_List, "field 'recyclerList'");
    target.ivEmpty = finder.castView(finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'"), R.id.iv_empty, "field 'ivEmpty'");
    target.emptyLayout = finder.castView(finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'");
    target.reList = finder.castView(finder.findRequiredView(source, R.id.re_list, "field 'reList'"), R.id.re_list, "field 'reList'");
    target.reListContent = finder.castView(finder.findRequiredView(source, R.id.re_list_content, "field 'reListContent'"), R.id.re_list_content, "field 'reListContent'");
    target.relayoutContent = finder.castView(finder.findRequiredView(source, R.id.relayout_content, "field 'relayoutContent'"), R.id.relayout_content, "field 'relayoutContent'");
    target.lineBelow = finder.findRequiredView(source, R.id.line_below, "field 'lineBelow'");
    // btnNext keeps both a field and a listener. The activity sets its label in showDetailView and
    // later compares that label in onViewClicked to choose between writing a pending order and
    // starting a new recharge.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.reCardInfo = finder.castView(finder.findRequiredView(source, R.id.re_card_info, "field 'reCardInfo'"), R.id.re_card_info, "field 'reCardInfo'");
    target.tvQuancun = finder.castView(finder.findRequiredView(source, R.id.tv_quancun, "field 'tvQuancun'"), R.id.tv_quancun, "field 'tvQuancun'");
    // tv_to_rechargedetail and, below it, img_back_hasnfc only get click listeners. The activity
    // declares no field for either, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_to_rechargedetail, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back_hasnfc, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * unbind sets every field that bind assigned back to null, in the same order, so the activity no
   * longer refers to those views afterwards. The click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvFirstStep = null;
    target.lineFirstGo = null;
    target.tvSecondStep = null;
    target.lineSecondGo = null;
    target.tvThirdStep = null;
    target.checkTitle = null;
    target.gifView = null;
    target.linImg = null;
    target.linContent = null;
    target.tvChargeInfo = null;
    target.reChargeInfo = null;
    target.reHasNfc = null;
    target.imgBackNonfc = null;
    target.lineNonfc = null;
    target.tvTitleNonfc = null;
    target.reTitle = null;
    target.editCardNo = null;
    target.vorcher = null;
    target.reNoNfc = null;
    target.txCard = null;
    target.tvTitle = null;
    target.img = null;
    target.textCardNo = null;
    target.ivBank = null;
    target.textView10 = null;
    target.yue = null;
    target.txBank = null;
    target.tvDiscountnum = null;
    target.tvCardType = null;
    target.reCardType = null;
    target.reCardContent = null;
    target.textMingxi = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.reList = null;
    target.reListContent = null;
    target.relayoutContent = null;
    target.lineBelow = null;
    target.btnNext = null;
    target.reCardInfo = null;
    target.tvQuancun = null;
  }
}
