/*
 * Sizes and spaces the item views of a paged card list. setCardWidth narrows each card to the
 * parent width minus twice the padding plus spacing (28 dp converted by DensityUtil).
 * applyPagePadding gives every card inner side padding and adds an outer margin to the first and
 * last cards only.
 */
package com.lorvonia.cardforsik.widget.user_viewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CardItemDecorator {
    private int paddingDp = 7;
    private int spacingDp = 7;

    public void setCardWidth(ViewGroup parent, View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemWidth = parent.getWidth() - DensityUtil.dpToPx(view.getContext(), (paddingDp + spacingDp) * 2);
        lp.width = itemWidth;
        view.setLayoutParams(lp);

    }

    public void applyPagePadding(View view, int pos, int count) {
        int padding = DensityUtil.dpToPx(view.getContext(), paddingDp);

        int leftSpacing = 0;
        int rightSpacing = 0;

        view.setPadding(padding, 0, padding, 0);
        // Middle cards get zero margins, and a single-item list (count 1) gets both outer margins.
        leftSpacing = pos == 0 ? padding + DensityUtil.dpToPx(view.getContext(), spacingDp) : 0;
        rightSpacing = pos == count - 1 ? padding + DensityUtil.dpToPx(view.getContext(), spacingDp) : 0;
        setMargins(view, leftSpacing, 0, rightSpacing, 0);
    }

    private void setMargins(View v, int l, int t, int r, int b) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Skips setLayoutParams when nothing changed, which avoids a needless layout request on
        // every bind.
        if (p.leftMargin != l || p.topMargin != t || p.rightMargin != r || p.bottomMargin != b) {
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
        }
    }


}
