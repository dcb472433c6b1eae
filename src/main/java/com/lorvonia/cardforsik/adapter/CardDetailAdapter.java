/*
 * Binds bill records to rows that show the time, a signed amount and a type label, and forwards
 * row taps to a UserFragment.CardSelectListener set through setOnItemClickListener. The sign and
 * colour of the amount come from the record's type code.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.fragment.UserFragment;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.utils.ResourceUtils;

import java.util.List;

public class CardDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> items;
    /**
     * Optional: taps are ignored while it is null.
     */
    private UserFragment.CardSelectListener listener;
    public CardDetailAdapter(Context context, List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public  CardDetailViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent ignores the root's layout_ attributes, so the row's
        // layout params come from the RecyclerView's defaults instead.
        return new CardDetailViewHolder(View.inflate(context, R.layout.card_detail_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder.
        bindItem((CardDetailViewHolder) holder, position);
    }

    public void bindItem(CardDetailViewHolder holder, final int position) {
        holder.timeText.setText(items.get(position).getTime_format());
        // Type codes are compared as strings. "1", "4" and "6" show the amount in red with a
        // minus, "2", "3", "5" and "7" in black with a plus, and any other code shows the amount
        // as given. For type "4" and amount "12.00" the text is "-12.00".
        if (items.get(position).getType().equals("1") || items.get(position).getType().equals("4") || items.get(position).getType().equals("6") ) {
            holder.amountText.setTextColor(ResourceUtils.getColor(context, R.color.text_red));
            holder.amountText.setText("-" +items.get(position).getAmount());
        } else if (items.get(position).getType().equals("2") || items.get(position).getType().equals("3") || items.get(position).getType().equals("5")
                || items.get(position).getType().equals("7") ) {
            holder.amountText.setTextColor(ResourceUtils.getColor(context, R.color.text_black_high));
            holder.amountText.setText("+" + items.get(position).getAmount());
        } else {
            holder.amountText.setTextColor(ResourceUtils.getColor(context, R.color.text_black_high));
            holder.amountText.setText(items.get(position).getAmount());
        }

        holder.typeText.setText(items.get(position).getType_format());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time to the listener.
                if (listener != null) {
                    listener.onCardSelected(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : this.items.size();
    }

    class CardDetailViewHolder extends RecyclerView.ViewHolder{
        private final TextView typeText;
        private final TextView amountText;
        private final TextView timeText;
        private final RelativeLayout itemLayout;

        public CardDetailViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public void setOnItemClickListener(UserFragment.CardSelectListener listener) {
        this.listener = listener;
    }
}
