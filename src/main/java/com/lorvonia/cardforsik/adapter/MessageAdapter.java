/*
 * Binds Message2 items to swipeable rows and sends taps to an ItemActionListener. In mode 0 a tap
 * reports onItemClick, a long press reports onItemLongClick and the swipe menu's delete reports
 * onDeleteClick. In mode 1 a check icon shows, and taps toggle selection. Selection is tracked
 * both in checkedPositions and in each message's num counter, where an odd count means checked.
 * setMode does not notify, so rows need a rebind to show the new mode. The listener must be set
 * before any row is tapped.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.model.Message2;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Held by reference, so removeItem also removes from the caller's list.
     */
    private List<Message2> messages;

    /**
     * Only stored and returned by its accessors; nothing in this adapter reads it.
     */
    private int lastPosition;

    /**
     * 0 is normal mode and 1 is selection mode. Any other value skips both branches in
     * onBindViewHolder, so the check icon stays as the recycled row last had it.
     */
    private int mode = 0;

    private ItemActionListener listener;

    /**
     * Adapter positions of checked rows, compared by Integer value. Binding any row in mode 0
     * empties it.
     */
    private List<Integer> checkedPositions;

    public MessageAdapter(Context context, List<Message2> messages) {
        this.context = context;
        this.messages = messages;
        checkedPositions = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.message_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Message2 message = messages.get(position);
        // Boxed once so the same Integer is used for contains, add and remove. Because it is an
        // Integer, remove takes the Object overload and deletes by value, not by index.
        final Integer integer = new Integer(position);
        ((MessageViewHolder) holder).contentLayout.setTag(integer);
        ((MessageViewHolder) holder).swipeLayout.setIos(true);
        ((MessageViewHolder) holder).swipeLayout.setSwipeEnable(true);
        ((MessageViewHolder) holder).swipeLayout.setIsClickAble(true);
        ((MessageViewHolder) holder).titleView.setText(message.getTitle());
        ((MessageViewHolder) holder).contentView.setText(message.getContent());
        ((MessageViewHolder) holder).dataView.setText(message.getTime());
        if (message.getStatus().equals("1"))
            ((MessageViewHolder) holder).statusView.setVisibility(View.VISIBLE);
        else
            ((MessageViewHolder) holder).statusView.setVisibility(View.GONE);

        if (mode == 1) {
            ((MessageViewHolder) holder).checkView.setVisibility(View.VISIBLE);
            // A row shows as checked only if its position is listed and its counter has not been
            // reset to 0.
            if (checkedPositions.contains(integer) && message.getNum() != 0) {
                ((MessageViewHolder) holder).checkView.setImageResource(R.drawable.ic_msg_item_checked);
            } else {
                ((MessageViewHolder) holder).checkView.setImageResource(R.drawable.ic_msg_item_uncheckd);
            }
            ((MessageViewHolder) holder).swipeLayout.setIsClickAble(false);
        } else if (mode == 0) {
            ((MessageViewHolder) holder).checkView.setVisibility(View.GONE);
            // Leaving selection mode discards the selection: each rebound message has its counter
            // reset, and the whole checked list is cleared.
            message.setNum(0);
            checkedPositions.clear();
            ((MessageViewHolder) holder).swipeLayout.setIsClickAble(true);
        }

        ((MessageViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).closeMenu();
                listener.onDeleteClick(position);
            }
        });

        ((MessageViewHolder) holder).contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode is read from the icon's visibility, set by the last bind, rather
                // than from the mode field.
                if (((MessageViewHolder) holder).checkView.getVisibility() == View.VISIBLE) {
                    // If the position is missing from the list while the counter is odd, as after
                    // clearChecked, the counter restarts so the next tap checks the row. Trace:
                    // counter 0 becomes 1 and the row is checked; 1 becomes 2 and it is unchecked;
                    // 2 becomes 3 and it is checked again.
                    if (!checkedPositions.contains(integer) && message.getNum() % 2 != 0) {
                        message.setNum(0);
                    }
                    message.setNum(message.getNum() + 1);
                    if (message.getNum() % 2 == 0 && message.getNum() != 1) {
                        if (checkedPositions.contains(integer)) {
                            checkedPositions.remove(integer);
                        }
                        ((MessageViewHolder) holder).checkView.setImageResource(R.drawable.ic_msg_item_uncheckd);
                        listener.onCheckChanged(position, false);

                    } else {
                        if (!checkedPositions.contains(integer)) {
                            checkedPositions.add(integer);
                        }
                        ((MessageViewHolder) holder).checkView.setImageResource(R.drawable.ic_msg_item_checked);
                        listener.onCheckChanged(position, true);
                    }
                } else {
                    listener.onItemClick(position);
                }
            }
        });

        ((MessageViewHolder) holder).contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses are forwarded only outside selection mode. Returning true consumes
                // the press, so the click listener does not also fire.
                if (((MessageViewHolder) holder).checkView.getVisibility() == View.GONE)
                    listener.onItemLongClick(position);
                Logger.log("长点击", "" + position);
                return true;
            }
        });
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView dataView, titleView, contentView, deleteView;

        private ImageView statusView, checkView;

        private SwipeMenuLayout swipeLayout;

        private RelativeLayout contentLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            dataView = itemView.findViewById(R.id.msg_data);
            titleView = itemView.findViewById(R.id.msg_title);
            contentView = itemView.findViewById(R.id.msg_content);
            deleteView = itemView.findViewById(R.id.tv_delete);
            statusView = itemView.findViewById(R.id.img_show_type);
            checkView = itemView.findViewById(R.id.img_click);
            swipeLayout = itemView.findViewById(R.id.msg_item);
            contentLayout = itemView.findViewById(R.id.re_whole_content);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void removeItem(int position) {
        // The notifications run in order: the removal animation, then a refresh of the rows after
        // it, then a full rebind, so every handler captures its new position.
        messages.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

    public void clearChecked() {
        // Leaves each message's counter as it is; the tap handler restarts an odd counter whose
        // position is no longer listed.
        checkedPositions.clear();
    }

    public interface ItemActionListener {

        void onCheckChanged(int position, boolean checked);

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onDeleteClick(int position);

    }
}
