/*
 * Shows trade records as a table in a RecyclerView: position 0 is a header row with fixed column
 * titles, and each later position shows the record one index earlier in the list. getItemViewType
 * and onCreateViewHolder use view type 0 or 1 to choose between the header and record layouts, and
 * onBindViewHolder fills the chosen holder. The list is held by reference, so changes to it appear
 * only after the adapter is notified, as RecyclerView requires.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;

import java.util.List;

public class EntityAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TradeRecord> items;

    /**
     * Only the first position is the header; every other position is a record row.
     */
    public boolean isHeader(int pos) {
        return pos == 0;
    }

    public EntityAdapter(Context context, List<TradeRecord> list) {
        this.context = context;
        this.items = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout and any other type the record row; passing the
        // parent with false takes its layout params without attaching the view, which RecyclerView
        // does itself.
        return (viewType == 0) ? new EntityHeadViewHolder(inflater.inflate(R.layout.internet_head_layout, parent, false)) :
                new EntityItemViewHolder(inflater.inflate(R.layout.internet_recode_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return (isHeader(position)) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header cells get fixed titles for date and time, trade type and amount, drawn in the
        // primary color, and they are set again on every bind.
        if (isHeader(position)) {
            ((EntityHeadViewHolder)holder).headTimeText.setText("日期时间");
            ((EntityHeadViewHolder)holder).headTimeText.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));

            ((EntityHeadViewHolder)holder).headTypeText.setText("交易类型");
            ((EntityHeadViewHolder)holder).headTypeText.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));

            ((EntityHeadViewHolder)holder).headAmountText.setText("交易金额");
            ((EntityHeadViewHolder)holder).headAmountText.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));

        } else {
            // Record rows are offset by one for the header: adapter position 3 shows items.get(2),
            // and a log line is written for each row bound.
            Logger.log("-------", "------------------------------------");
            ((EntityItemViewHolder)holder).timeText.setText(items.get(position - 1).getExchangeDateTime());
            ((EntityItemViewHolder)holder).typeText.setText(items.get(position - 1).getTradeType());
            ((EntityItemViewHolder)holder).amountText.setText(items.get(position - 1).getMoney());
        }
    }

    @Override
    public int getItemCount() {
        // The count starts at 1 for the header row, so a null or empty list shows only the header,
        // and four records give a count of 5.
        int count = 1;    //第一项为表头
        try {
            if (items != null) {
                if (items.size() != 0) {
                    count += items.size();
                    return count;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Holds the three header cells, looked up once when the header layout is inflated.
     */
    class EntityHeadViewHolder extends RecyclerView.ViewHolder {
        private final TextView headTimeText;
        private final TextView headTypeText;
        private final TextView headAmountText;

        public EntityHeadViewHolder(View itemView) {
            super(itemView);

            headTimeText = (TextView) itemView.findViewById(R.id.tv_time_head);
            headTypeText = (TextView) itemView.findViewById(R.id.tv_type_head);
            headAmountText = (TextView) itemView.findViewById(R.id.tv_amount_head);

        }
    }

    /**
     * Holds the cells of one record row, looked up once and reused each time the row is rebound.
     */
    class EntityItemViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layoutItem;
        private final TextView timeText;
        private final TextView typeText;
        private final TextView amountText;

        public EntityItemViewHolder(View itemView) {
            super(itemView);

            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);

        }
    }
}
