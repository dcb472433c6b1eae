/*
 * Backs the home screen grid: position 0 is a banner header, and each later position is a card
 * showing the title one index earlier in the titles list. Binding the header builds a new
 * BannerAdapter over two drawables and starts the Banner widget. Body rows pass taps to the
 * registered OnItemClickListener with the holder's layout position, and that position counts the
 * header.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> titles = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isHeader(int pos) {
        return pos == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the banner layout and any other type the grid card; with a null
        // root the layout params from the XML root are not applied, so RecyclerView gives each
        // view default params.
        return (viewType == 0) ? new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_layout, null))
                      : new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item, null));
    }

    @Override
    public int getItemViewType(int position) {
        return (isHeader(position)) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // This runs every time the header is bound, so when the header scrolls back into view
            // the banner is rebuilt and started again.
            setupBanner(holder);
        } else {
            ((BodyViewHolder)holder).getTextView().setText(titles.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner header.
        return titles.size() + 1;
    }

    /**
     * banner设置，图片和适配器
     */
    private void setupBanner(RecyclerView.ViewHolder holder) {
        //设置图片方法
        List imageIds = new ArrayList();
        // Each added value is an Integer drawable id, and BannerAdapter reads it back by index.
        imageIds.add(R.drawable.home_ad_picture);
        imageIds.add(R.drawable.home_ad_picture2);

        // Uses the header view's context; with two images the base adapter's count becomes 2, so
        // its 100 pages alternate between the two pictures.
        BannerAdapter bannerAdapter = new BannerAdapter(holder.itemView.getContext(), imageIds);
        ((HeaderViewHolder)holder).banner.setMode(1)
            .setIndicatorDrawables(R.drawable.no_selected_dot, R.drawable.selected_dot)
            .setAdapter(bannerAdapter)
            .start();
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private TextView textView;

        public BodyViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition counts the header, so a tap on the first card reports
                        // 1, which matches titles.get(0) in onBindViewHolder.
                        listener.onItemClick(v, getLayoutPosition());

                    }
                }
            });
            textView = (TextView) view.findViewById(R.id.item_tv);
            cardView = (CardView) view.findViewById(R.id.cardview_layout);
        }

        public TextView getTextView() { return textView; }
    }

    /**
     * 条目点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A static nested holder: it reads only its own inflated view and needs no state from the
     * adapter.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Banner of this holder's inflated header.
         */
        private Banner banner;

        public HeaderViewHolder(View view) {
            super(view);
            banner = (Banner) view.findViewById(R.id.banner_home);
        }
    }

}
