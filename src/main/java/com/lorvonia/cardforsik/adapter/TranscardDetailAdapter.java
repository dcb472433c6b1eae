/*
 * Shows TransactionDetail records one row per item, filling four text views from each item's type,
 * amount, order number and time. The list is held by reference and read on every bind, so callers
 * that change it must notify the adapter themselves.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.model.TransactionDetail;

import java.util.List;

public class TranscardDetailAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<TransactionDetail> items;
    public TranscardDetailAdapter(Context context, List<TransactionDetail> items) {
       this.context = context;
       this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the row itself
        // and the parent's layout params apply.
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_transcard_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionDetail detail = items.get(position);
        ((DetailViewHolder) holder).typeView.setText(detail.getType());
        ((DetailViewHolder) holder).amountView.setText(detail.getAmount());
        ((DetailViewHolder) holder).cardNoView.setText("订单编号："+detail.getOrderNo());
        ((DetailViewHolder) holder).timeView.setText(detail.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder{

        public TextView typeView,amountView,cardNoView,timeView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            amountView = (TextView) itemView.findViewById(R.id.tv_charge_money);
            cardNoView = (TextView) itemView.findViewById(R.id.tv_card_no);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
