/*
 * Lists the user's bound cards, one swipeable row for each CardItem and no header, so adapter
 * positions index the list directly. onCreateViewHolder and onBindViewHolder pass the work to
 * createHolder and bindHolder, which inflate the card row and set up its clicks. All callbacks go
 * to a single OnCardActionListener field, which either setter can assign. Each row shows the
 * account id, card number and card name, plus a default badge and icon when is_default equals "1".
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.widget.SwipeMenuLayout;

import java.util.List;

public class ManageCardAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CardListResponse.CardData.CardItem> cards;
    private OnCardActionListener listener;

    private boolean enabled = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((CardViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * recycleview监听
     */
    public interface OnCardActionListener {
        /**
         * Receives the row view and its layout position after a tap on the card area or on the
         * whole row.
         */
        void onItemClick(View view, int position);

        /**
         * Fired on a long press; it is set up only when a listener was present before the row was
         * bound.
         */
        void onItemLongClick(View view, int position);

        /**
         * Receives the adapter position of the row whose unbind button in the swipe menu was
         * tapped.
         */
        void onDeleteClick(int position);

    }

    /**
     * Assigns the same field as setOnDelListener, so whichever setter runs last supplies the
     * listener for all three callbacks.
     */
    public void setOnItemClickListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    public ManageCardAdapter(Context context, List<CardListResponse.CardData.CardItem> list) {
        this.context = context;
        this.cards = list;
        this.inflater = LayoutInflater.from(context);
    }

    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses card_list_item, whose root must be a SwipeMenuLayout because bindHolder
        // casts itemView to that type.
        return new CardViewHolder(inflater.inflate(R.layout.card_list_item, parent, false));
    }

    /**
     * The listeners are set again on each bind and capture the holder rather than the position, so
     * a click reads the holder's current position when it happens, not the position at bind time.
     */
    public void bindHolder(final CardViewHolder holder, int position) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true).setIos(true);
        // The delete and card-area handlers check for a listener only when tapped, so they still
        // work if the listener is set after the row was bound.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(holder.getAdapterPosition());
                }
            }
        });
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.acctIdText.setText(cards.get(position).getAcct_id());
        holder.cardNumText.setText(cards.get(position).getCard_no());
        holder.cardNameText.setText(cards.get(position).getCard_name());
        // The newline splits the unbind label over two lines inside the narrow swipe button.
        holder.deleteButton.setText("解除\n绑定");
        // is_default must not be null. "1" shows the badge and icon, and any other value hides
        // both with GONE, so a recycled row that showed a default card does not keep them.
        if (cards.get(position).getIs_default().equals("1")) {
            holder.defaultCardText.setVisibility(View.VISIBLE);
            holder.defaultIcon.setVisibility(View.VISIBLE);
        } else {
            holder.defaultIcon.setVisibility(View.GONE);
            holder.defaultCardText.setVisibility(View.GONE);
        }


        // 如果设置了回调，则设置点击事件
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, pos);

                    // Returning false leaves the long press unconsumed, so the row's click handler
                    // also runs when the press is released.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing an exception.
        if (cards == null) {
            return 0;
        }
        return cards.size();
    }

    public void setOnDelListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once for each inflated row and reuses them on every rebind.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        TextView acctIdText;
        TextView cardNumText;
        TextView cardNameText;
        TextView defaultCardText;
        RelativeLayout cardLayout;
        Button deleteButton;
        ImageView defaultIcon;

        public CardViewHolder(View itemView) {
            super(itemView);

            acctIdText = (TextView)itemView.findViewById(R.id.tv_card_id);

            cardNameText = (TextView)itemView.findViewById(R.id.tv_card_name);
            cardNumText = (TextView)itemView.findViewById(R.id.tv_card_num);

            cardLayout = (RelativeLayout)itemView.findViewById(R.id.cardview_layout);
            deleteButton = (Button) itemView.findViewById(R.id.btn_del);
            defaultCardText = (TextView)itemView.findViewById(R.id.tv_default_card);
            defaultIcon = (ImageView)itemView.findViewById(R.id.img_defult);

        }
    }

}
