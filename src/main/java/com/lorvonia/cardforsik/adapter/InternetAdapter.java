/*
 * Lists bill query records as a table: position 0 is a header with fixed column titles, and each
 * following position shows the record one index earlier in the list. View type 0 selects the
 * header holder and layout and type 1 the record row, matching getItemViewType. Binding a record
 * takes the formatted time, the formatted type and the amount from each BillRecord. The list is
 * held by reference and is not copied.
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
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.ApiModels;

import java.util.List;

public class InternetAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> records;

    /**
     * Only position 0 is the header row.
     */
    public boolean isHeader(int pos) {
        return pos == 0;
    }

    public InternetAdapter(Context context, List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> list) {
        this.context = context;
        this.records = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and row layouts are inflated with the parent's layout params but not
        // attached, leaving RecyclerView to add them.
        return (viewType == 0) ? new InternetHeadViewHolder(inflater.inflate(R.layout.internet_head_layout, parent, false)) :
                new InternetItemViewHolder(inflater.inflate(R.layout.internet_recode_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return (isHeader(position)) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is filled on each bind with the date and time, trade type and amount titles,
        // colored with the primary color.
        if (isHeader(position)) {
            ((InternetHeadViewHolder)holder).headTimeText.setText("日期时间");
            ((InternetHeadViewHolder)holder).headTimeText.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));

            ((InternetHeadViewHolder)holder).headTypeText.setText("交易类型");
            ((InternetHeadViewHolder)holder).headTypeText.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));

            ((InternetHeadViewHolder)holder).headAmountText.setText("交易金额");
            ((InternetHeadViewHolder)holder).headAmountText.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));

        } else {
            // Rows read records.get(position - 1), so position 1 shows the first record. The
            // amount goes through Double.valueOf and then String.valueOf, so a value of 12 is
            // displayed as 12.0.
            try {
                ((InternetItemViewHolder)holder).timeText.setText(records.get(position - 1).getTime_format());
                ((InternetItemViewHolder)holder).typeText.setText(records.get(position - 1).getType_format());
                ((InternetItemViewHolder)holder).amountText.setText(String.valueOf(Double.valueOf(records.get(position - 1).getAmount())));
            } catch (Exception e) {
                // Any exception while binding is printed and then ignored, so the row keeps
                // whatever text its cells held before, and on a recycled holder that is an earlier
                // record's text.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count starts at 1 for the header: null or empty records give 1, and three records
        // give 4.
        int count = 1;  // 首项为表头
        try {
            if (records != null) {
                if (records.size() != 0) {
                    count += records.size();
                    return count;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Holds the three header cells, looked up once from the inflated header layout.
     */
    class InternetHeadViewHolder extends RecyclerView.ViewHolder {
        private final TextView headTimeText;
        private final TextView headTypeText;
        private final TextView headAmountText;

        public InternetHeadViewHolder(View itemView) {
            super(itemView);

            headTimeText = (TextView) itemView.findViewById(R.id.tv_time_head);
            headTypeText = (TextView) itemView.findViewById(R.id.tv_type_head);
            headAmountText = (TextView) itemView.findViewById(R.id.tv_amount_head);

        }
    }

    /**
     * Holds the cells of one record row, looked up once and reused on each rebind.
     */
    class InternetItemViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layoutItem;
        private final TextView timeText;
        private final TextView typeText;
        private final TextView amountText;

        public InternetItemViewHolder(View itemView) {
            super(itemView);

            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);

        }
    }
}
