/*
 * Supplies the image pages for the looping banner: the base adapter turns each pager position into
 * an index into the list, and this class builds a stretched image for the resource id at that
 * index.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class BannerAdapter extends BannerPagerAdapter {
    private Context context;
    private List<Integer> imageIds;

    public BannerAdapter(Context context, List imageResIds) {
        super(context, imageResIds);

        this.context = context;
        this.imageIds = imageResIds;
    }

    @Override
    public View createItemView(int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each element must be an Integer drawable id; FIT_XY stretches the image to fill the page
        // without keeping its aspect ratio.
        imageView.setImageResource(imageIds.get(position).intValue());
        return imageView;
    }
}
