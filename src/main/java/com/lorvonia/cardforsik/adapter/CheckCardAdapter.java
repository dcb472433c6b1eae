/*
 * Lists TradeRecord entries in a RecyclerView, one row each, showing the date part of the exchange
 * time, the trade type and the money amount. The amount is signed and coloured by comparing the
 * type text with localized string resources.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;

import java.util.List;

public class CheckCardAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<TradeRecord> items;
    private LayoutInflater inflater;

    public CheckCardAdapter(Context context, List<TradeRecord> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckCardViewHolder(inflater.inflate(R.layout.check_card_item,parent,false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 1, so all rows share one view type and one holder pool.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Logs each bound record with its position as the tag, once per bind, including rebinds
        // while scrolling.
        Logger.log(""+position,""+items.get(position).toString());
        // Keeps the first ten characters of the exchange time: a 19-character value is cut to its
        // first ten, and a value shorter than ten throws.
        String dateTime = items.get(position).getExchangeDateTime().substring(0, 10);
        ((CheckCardViewHolder)holder).dateText.setText(dateTime);
        ((CheckCardViewHolder)holder).typeText.setText(items.get(position).getTradeType());

        String typeStr = items.get(position).getTradeType();
        // A type matches only when the record's text equals the resource string in the current
        // locale. The recharge string gets a plus and its own colour, the two other listed strings
        // get a minus, and anything else gets the bare amount.
        if(typeStr.equals(ResourceUtils.getString(context, R.string.recharge))) {
            String moneyStr = "+" + items.get(position).getMoney();
            ((CheckCardViewHolder) holder).moneyText.setText(moneyStr);
            ((CheckCardViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.c3cbe00));
        } else if (typeStr.equals(ResourceUtils.getString(context,R.string.tx_xf) ) || typeStr.equals(ResourceUtils.getString(context,R.string.tx_fh))) {
            String moneyStr = "-" + items.get(position).getMoney();
            ((CheckCardViewHolder) holder).moneyText.setText(moneyStr);
            ((CheckCardViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.text_black_high));
        } else {
                String moneyStr = items.get(position).getMoney();
                ((CheckCardViewHolder) holder).moneyText.setText(moneyStr);
                ((CheckCardViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.text_black_high));
        }
    }

    @Override
    public int getItemCount() {
        // No null guard: the list given to the constructor must not be null.
        return items.size();
    }

    class CheckCardViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView dateText;
        private final TextView typeText;
        private final TextView moneyText;

        public CheckCardViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_time);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            moneyText = (TextView) itemView.findViewById(R.id.tv_amount);

        }
    }
}
