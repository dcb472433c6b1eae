/*
 * Shows BankCard rows in a RecyclerView, each a swipe layout whose revealed delete view reports
 * the row's position to an OnCardDeleteListener. Binding shows the first and last four characters
 * of the card number and the bank name. It also picks the row and delete backgrounds from the bank
 * abbreviation. The list is held by reference and getItemCount reads its size directly, so the
 * owner changes the list and then notifies the adapter; setOnCardDeleteListener must be called
 * before any delete tap.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.widget.LetterSpacingTextView;
import com.lorvonia.cardforsik.widget.SwipeMenuLayout;

import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type, so each bind casts the holder to
 * BankCardViewHolder.
 */
public class BankCardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's own list, not a copy; it must not be null, since getItemCount calls size on it.
     */
    private List<BankCard> cards;
    /**
     * Stays null until setOnCardDeleteListener runs, and the delete click calls it without a null
     * check.
     */
    private OnCardDeleteListener listener;
    public BankCardAdapter(Context context, List<BankCard> cards){
        this.context = context;
        this.cards = cards;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent to get its layout params, but with attachToRoot false, since
        // RecyclerView adds the view itself.
        return new BankCardViewHolder(LayoutInflater.from(context).inflate(R.layout.bankcard_item_layout,parent,false ));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The swipe flags on the holder's layout are set again on every bind, because holders are
        // recycled between cards.
        BankCard bankCard = cards.get(position);

        ((BankCardViewHolder)holder).swipeLayout.setIos(true);
        ((BankCardViewHolder)holder).swipeLayout.setSwipeEnable(true);
        ((BankCardViewHolder)holder).swipeLayout.setIsClickAble(true);

        // The card number needs at least four characters, or substring throws. For
        // "1234567890123456", begin is "1234" and end is "3456"; the middle digits are not shown.
        String cardNo = bankCard.getCard_no();
        String begin = cardNo.substring(0, 4);
        String end = cardNo.substring(cardNo.length() - 4, cardNo.length());
        ((BankCardViewHolder)holder).cardNoBegin.setText(begin);
        ((BankCardViewHolder)holder).cardNoEnd.setText(end);

        ((BankCardViewHolder)holder).cardNoEnd.setSpacing(5.0f);
        ((BankCardViewHolder)holder).cardNoBegin.setSpacing(5.0f);

        ((BankCardViewHolder)holder).bankName.setText(bankCard.getBank_name());
        // The first abbreviation substring that matches wins, in this fixed order, so an
        // abbreviation containing two of the keys takes the earlier branch. Each branch sets its
        // own row background, while the delete view reuses one of three shared drawables. If
        // nothing matches, neither background is set, and a recycled row keeps the one from its
        // previous card.
        if (bankCard.getBank_abbr().contains("北京"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_beijing);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);

        }
        else if (bankCard.getBank_abbr().contains("工商"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_gongshang);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("光大"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_guangda);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("广发"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_guangfa);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("华夏"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_huaxia);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("建设"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_jianshe);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("交通"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_jiaotong);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("民生"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_minsheng);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_gongshang);
        }
        else if (bankCard.getBank_abbr().contains("南京"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_nanjing);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("宁波"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_ningbo);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("农业"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_nongye);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_gongshang);
        }
        else if (bankCard.getBank_abbr().contains("平安"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_pingan);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("浦发"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_pufa);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("上海"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_shanghai);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("天津"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_tianjin);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("兴业"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_xingye);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_zhaoshang);
        }
        else if (bankCard.getBank_abbr().contains("邮政"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_youzheng);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_gongshang);
        }
        else if (bankCard.getBank_abbr().contains("招商"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_zhaoshang);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("中国"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_zhongguo);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }
        else if (bankCard.getBank_abbr().contains("中信"))
        {
            ((BankCardViewHolder)holder).contentLayout.setBackgroundResource(R.drawable.ic_bank_zhongxin);
            ((BankCardViewHolder)holder).deleteView.setBackgroundResource(R.drawable.ic_delete_pufa);
        }

        ((BankCardViewHolder)holder).deleteView.setOnClickListener(new View.OnClickListener() {
            // holder.itemView is cast to SwipeMenuLayout, so the root of bankcard_item_layout must
            // be one. The menu is closed before the listener is told.
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout)holder.itemView).closeMenu();
                // position is the value captured when this row was bound. After removing a card,
                // the adapter must be notified so the remaining rows rebind with their new
                // positions.
                listener.onCardDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size with no null guard, unlike CardDetailAdapter.
        return cards.size();
    }
    /**
     * Caches the row's child views by id once per inflated view, so later binds do not search the
     * view tree again.
     */
    class BankCardViewHolder extends RecyclerView.ViewHolder
    {
        private LetterSpacingTextView cardNoBegin;
        private LetterSpacingTextView cardNoEnd;
        private TextView bankName;
        private TextView bankType;
        private TextView deleteView;
        private SwipeMenuLayout swipeLayout;
        private RelativeLayout contentLayout;

        /**
         * findViewById returns null for an id missing from the layout, which shows up as a
         * NullPointerException at the first bind that uses that field.
         */
        public BankCardViewHolder(View itemView) {
            super(itemView);
            cardNoBegin = ((LetterSpacingTextView)itemView.findViewById(R.id.tv_no_begin));
            cardNoEnd = ((LetterSpacingTextView)itemView.findViewById(R.id.tv_card_no_end));
            bankName = ((TextView)itemView.findViewById(R.id.tv_bank_name));
            bankType = ((TextView)itemView.findViewById(R.id.tv_bank_type));
            deleteView = ((TextView)itemView.findViewById(R.id.tv_delete));
            swipeLayout = ((SwipeMenuLayout)itemView.findViewById(R.id.msg_item));
            contentLayout = ((RelativeLayout)itemView.findViewById(R.id.re_content));
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnCardDeleteListener(OnCardDeleteListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the position of the row whose delete view was tapped. Removing the card and
     * notifying the adapter are left to the implementer.
     */
    public interface OnCardDeleteListener {
        public void onCardDelete(int position);
    }
}
