/*
 * Wires two views of a ManageCardFragment layout into the fragment's fields. bind looks up each id
 * in the source, casts the view to the field's type and stores it; unbind later nulls both fields.
 * findRequiredView fails with the quoted field description if an id is absent.
 */
package com.lorvonia.cardforsik.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

public class ManageCardFragment$$ViewBinder<T extends ManageCardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.recycler_cardList, "field 'recyclerCardList'");
    target.recyclerCardList = finder.castView(view, R.id.recycler_cardList, "field 'recyclerCardList'");
    view = finder.findRequiredView(source, R.id.id_superrefreshlayout, "field 'mSuperrefreshlayout'");
    target.mSuperrefreshlayout = finder.castView(view, R.id.id_superrefreshlayout, "field 'mSuperrefreshlayout'");
  }
  @Override
  public void unbind(T target) {
    target.recyclerCardList = null;
    target.mSuperrefreshlayout = null;
  }
}
