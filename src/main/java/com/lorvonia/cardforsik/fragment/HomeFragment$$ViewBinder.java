/*
 * Connects HomeFragment's annotated view fields and its onClick handler to the inflated layout.
 * bind looks up each id in the source view and casts it into the matching field. For the thirteen
 * ids in HomeFragment's @OnClick list, bind also gives the view a debouncing listener that
 * forwards to target.onClick, which then dispatches on the view id. unbind undoes only the field
 * half of bind.
 */
package com.lorvonia.cardforsik.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_title_layout, "field 'homeTitleLayout'");
    target.homeTitleLayout = finder.castView(view, R.id.home_title_layout, "field 'homeTitleLayout'");
    view = finder.findRequiredView(source, R.id.layout_goOpenCard, "field 'layoutGoOpenCard'");
    target.layoutGoOpenCard = finder.castView(view, R.id.layout_goOpenCard, "field 'layoutGoOpenCard'");
    // A view that is both a field and a click target is assigned to its field first and then given
    // its listener. The listener captures the final target parameter, so it keeps calling that
    // fragment's onClick for as long as the view holds it.
    view = finder.findRequiredView(source, R.id.home_user_photo, "field 'homeUserPhoto' and method 'onClick'");
    target.homeUserPhoto = finder.castView(view, R.id.home_user_photo, "field 'homeUserPhoto'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while its shared enabled
    // flag is off. The flag is turned back on by a runnable posted to the main thread, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_safe_entry, "field 'tvCarSafeEntry' and method 'onClick'");
    target.tvCarSafeEntry = finder.castView(view, R.id.tv_safe_entry, "field 'tvCarSafeEntry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.home_detail_entry, "field 'homeDetailEntry' and method 'onClick'");
    target.homeDetailEntry = finder.castView(view, R.id.home_detail_entry, "field 'homeDetailEntry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_opencard, "field 'tvOpenCard' and method 'onClick'");
    target.tvOpenCard = finder.castView(view, R.id.tv_opencard, "field 'tvOpenCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.home_tv_data, "field 'homeTvData'");
    target.homeTvData = finder.castView(view, R.id.home_tv_data, "field 'homeTvData'");
    view = finder.findRequiredView(source, R.id.home_tv_week, "field 'homeTvWeek'");
    target.homeTvWeek = finder.castView(view, R.id.home_tv_week, "field 'homeTvWeek'");
    view = finder.findRequiredView(source, R.id.tv_realname_opencard, "field 'tvRealnameOpencard' and method 'onClick'");
    target.tvRealnameOpencard = finder.castView(view, R.id.tv_realname_opencard, "field 'tvRealnameOpencard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scrolltextview, "field 'scrolltextview' and method 'onClick'");
    target.scrolltextview = finder.castView(view, R.id.scrolltextview, "field 'scrolltextview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_chengche, "field 'scanChengche' and method 'onClick'");
    target.scanChengche = finder.castView(view, R.id.scan_chengche, "field 'scanChengche'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    // The remaining five ids have no field in HomeFragment, so only the lookup and the click
    // listener are set up for them.
    view = finder.findRequiredView(source, R.id.tv_recharge_entry, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_to_scan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_scan_pay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lin_voucher_entry, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lin_voucher_balance, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shop_center, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.homeTitleLayout = null;
    target.layoutGoOpenCard = null;
    target.homeUserPhoto = null;
    target.tvCarSafeEntry = null;
    target.homeDetailEntry = null;
    target.tvOpenCard = null;
    target.homeTvData = null;
    target.homeTvWeek = null;
    target.tvRealnameOpencard = null;
    target.scrolltextview = null;
    target.scanChengche = null;
  }
}
