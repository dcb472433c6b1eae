/*
 * Connects ECardQueryFragment's seven view fields to a layout and clears them again. bind finds
 * each view by id through the Finder, casts it and assigns it to the target. unbind nulls the same
 * fields.
 */
package com.lorvonia.cardforsik.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

public class ECardQueryFragment$$ViewBinder<T extends ECardQueryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrong view type makes the finder fail and report the field named in the
   * description string. The fragment's later calls on these fields rely on them being set here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_begin_time, "field 'tvBeginTime'");
    target.tvBeginTime = finder.castView(view, R.id.tv_begin_time, "field 'tvBeginTime'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.tv_card_num, "field 'tvCardNum'");
    target.tvCardNum = finder.castView(view, R.id.tv_card_num, "field 'tvCardNum'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_List, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.superrefreshlayout = finder.castView(view, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
  }

  /**
   * Run from the fragment's onDestroyView, so a destroyed view tree is no longer reachable through
   * these fields.
   */
  @Override public void unbind(T target) {
    target.tvBeginTime = null;
    target.tvEndTime = null;
    target.tvCardNum = null;
    target.tvBalance = null;
    target.recyclerList = null;
    target.superrefreshlayout = null;
    target.emptyLayout = null;
  }
}
