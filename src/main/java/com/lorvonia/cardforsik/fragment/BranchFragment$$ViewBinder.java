/*
 * Binds the seven views of the branch fragment's layout to the fragment's fields and later clears
 * them. bind looks up each id with findRequiredView, which throws with the given field description
 * when the view is absent, then casts it to the field's type. unbind nulls the same seven fields.
 * The fragment calls ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.lorvonia.cardforsik.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class BranchFragment$$ViewBinder<T extends BranchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_branch, "field 'imgBranch'");
    target.imgBranch = finder.castView(view, R.id.img_branch, "field 'imgBranch'");
    view = finder.findRequiredView(source, R.id.tv_branch_title, "field 'tvBranchTitle'");
    target.tvBranchTitle = finder.castView(view, R.id.tv_branch_title, "field 'tvBranchTitle'");
    view = finder.findRequiredView(source, R.id.branch_title_layout, "field 'branchTitleLayout'");
    target.branchTitleLayout = finder.castView(view, R.id.branch_title_layout, "field 'branchTitleLayout'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // viewLine is declared as a plain View, so the found view is assigned without castView.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.map_web, "field 'mapWeb'");
    target.mapWeb = finder.castView(view, R.id.map_web, "field 'mapWeb'");
    view = finder.findRequiredView(source, R.id.img_empty_view, "field 'imgEmptyView'");
    target.imgEmptyView = finder.castView(view, R.id.img_empty_view, "field 'imgEmptyView'");
  }

  @Override public void unbind(T target) {
    // Nulling every bound field means the fragment keeps no references to the old layout between
    // onDestroyView and the next bind.
    target.imgBranch = null;
    target.tvBranchTitle = null;
    target.branchTitleLayout = null;
    target.viewLine = null;
    target.progressBar = null;
    target.mapWeb = null;
    target.imgEmptyView = null;
  }
}
