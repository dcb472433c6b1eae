/*
 * Lists CardBill records as rows showing a time, a signed and coloured amount, and a label chosen
 * from the bill's type code. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder. A tap on a row goes to the optional DealClickListener with the
 * bound position.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.model.CardBill;
import com.lorvonia.cardforsik.utils.ResourceUtils;

import java.util.List;

public class YCardDealAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    private List<CardBill> deals;

    private YCardDealAdapter.DealClickListener listener;

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DealViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(YCardDealAdapter.DealClickListener listener) {
        this.listener = listener;
    }

    public YCardDealAdapter(Context context, List<CardBill> deals) {
        this.context = context;
        this.deals = deals;
    }

    public YCardDealAdapter.DealViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params declared on the row's root in XML are not
        // applied at inflation.
        return new DealViewHolder(View.inflate(context, R.layout.card_detail_item, null));
    }

    public void bindHolder(YCardDealAdapter.DealViewHolder holder, final int position) {

        holder.timeView.setText(deals.get(position).getCreateTime());
        // Type codes map as follows: 1 shows red with a minus sign and the tx_yuncard_detail
        // label; 2 a plus sign and the recharge label; 4 a plus sign and the refund label; 3 red
        // with a minus sign and the consumption label. Example: type 2 with amount 50.00 shows
        // +50.00. Any other code sets only the time, so the amount and label keep what the
        // recycled row last showed.
        if (deals.get(position).getType().equals("1")) {
            holder.amountView.setTextColor(ResourceUtils.getColor(context, R.color.text_red));
            holder.amountView.setText("-" + deals.get(position).getAmount());
            holder.typeView.setText(ResourceUtils.getString(context, R.string.tx_yuncard_detail));
        } else if (deals.get(position).getType().equals("2")) {
            holder.amountView.setTextColor(ResourceUtils.getColor(context, R.color.text_black_high));
            holder.amountView.setText("+" + deals.get(position).getAmount());
            holder.typeView.setText(ResourceUtils.getString(context, R.string.recharge));
        } else if (deals.get(position).getType().equals("4")) {
            holder.amountView.setTextColor(ResourceUtils.getColor(context, R.color.text_black_high));
            holder.amountView.setText("+" + deals.get(position).getAmount());
            holder.typeView.setText(ResourceUtils.getString(context, R.string.refund));
        } else if (deals.get(position).getType().equals("3")) {
            holder.amountView.setTextColor(ResourceUtils.getColor(context, R.color.text_red));
            holder.amountView.setText("-" + deals.get(position).getAmount());
            holder.typeView.setText(ResourceUtils.getString(context, R.string.consumption));
        }
        // A new listener is attached on each bind, capturing this position. The null check lets
        // rows be tapped before setListener is called.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deals == null ? 0 : deals.size();
    }

    public interface DealClickListener {
        void onItemClick(int position);
    }


   class DealViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout itemLayout;
        private final TextView typeView, amountView, timeView;

        public DealViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            typeView = itemView.findViewById(R.id.tv_type);
            amountView = itemView.findViewById(R.id.tv_amount);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
