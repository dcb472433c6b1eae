/*
 * Builds and drives the user tab. onCreateView inflates the layout, sets up a horizontal card
 * pager whose adapter reads the shared cards list, and wires every id in ENTRIES to onClick. Each
 * time the tab resumes with a stored token and a network, loadCards requests the first page of
 * cards and replaces the list when the reply succeeds. onClick sends account screens through
 * openLoggedIn, which checks the network and the token first; the guide, tutorial, service,
 * language and about screens open directly.
 */
package com.lorvonia.cardforsik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.on_line.BankCardManageActivity;
import com.lorvonia.cardforsik.activity.on_line.CardDetailActivity;
import com.lorvonia.cardforsik.activity.on_line.TransferActivity;
import com.lorvonia.cardforsik.activity.pay_set.PaySettingActivity;
import com.lorvonia.cardforsik.activity.pwd.PwdControlActivity;
import com.lorvonia.cardforsik.activity.user_activity.AboutActivity;
import com.lorvonia.cardforsik.activity.user_activity.LanguageSettingActivity;
import com.lorvonia.cardforsik.activity.user_activity.MessageActivity;
import com.lorvonia.cardforsik.activity.user_activity.PeopleServerDetail;
import com.lorvonia.cardforsik.activity.web.ElectronActivity;
import com.lorvonia.cardforsik.activity.web.WebTextActivity;
import com.lorvonia.cardforsik.base.BaseFragment;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.stats.StatsTracker;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.user_viewpager.CardItemDecorator;
import com.lorvonia.cardforsik.widget.user_viewpager.CardPagerController;
import com.lorvonia.cardforsik.widget.user_viewpager.SpeedRecyclerView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" tab of the main screen: the user's transport cards in a pager (a tapped card opens its
 * details) and the entries to the user-centre screens. Entries that need an account open the
 * login screen when no token is stored, as the home tab's do.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives the position of a tapped row in a card or bill list.
     */
    public interface CardSelectListener {
        void onCardSelected(int position);
    }

    /**
     * Every id here must exist in fragment_user, since onCreateView calls setOnClickListener on
     * the found view without a null check. An id added here also needs a case in onClick, or
     * tapping it does nothing.
     */
    private static final int[] ENTRIES = {R.id.user_message, R.id.user_bank_cards, R.id.user_transfer,
            R.id.user_security, R.id.user_pay_setting, R.id.user_service_guide, R.id.user_electron, R.id.user_custom_service,
            R.id.user_language, R.id.user_about};

    private View rootView;
    private Context context;
    /**
     * The single list behind both the adapter and the card click handler, so a position from the
     * adapter indexes the same card. Only loadCards replaces its contents.
     */
    private final List<CardListResponse.CardData.CardItem> cards = new ArrayList<>();
    private CardAdapter cardAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating, reading preferences and building intents; it is set before
        // onCreateView runs.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        SpeedRecyclerView cardPager = (SpeedRecyclerView) rootView.findViewById(R.id.user_card_pager);
        // Horizontal and not reversed, so cards run left to right in the order the server sends
        // them.
        cardPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        cardAdapter = new CardAdapter();
        // The listener is set before the adapter is attached, so every bound row already has one
        // when it is tapped.
        cardAdapter.setOnItemClickListener(new CardSelectListener() {
            @Override
            public void onCardSelected(int position) {
                CardListResponse.CardData.CardItem card = cards.get(position);
                Intent intent = new Intent(context, CardDetailActivity.class);
                intent.putExtra("card_no", card.getCard_no_format());
                intent.putExtra("card_id", card.getId());
                intent.putExtra("card_statu", card.getCard_status());
                intent.putExtra("card_gateway_status", card.getGateway_status());
                intent.putExtra("card_gateway", card.getGateway());
                startActivityWithTransition(getActivity(), intent, 0);
            }
        });
        cardPager.setAdapter(cardAdapter);
        CardPagerController pagerController = new CardPagerController();
        // The controller reports every scroll step; the pager shows no page indicator.
        pagerController.setPageChangeListener(new CardPagerController.PageChangeListener() {
            @Override
            public void onPageSelected(int index) {
            }
        });
        pagerController.attachToRecyclerView(cardPager);
        for (int id : ENTRIES) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsTracker.onPageStart(this.getClass().getName());
        // Runs on every resume, so cards changed on another screen appear on return. With no token
        // or no network, the pager keeps whatever it showed before.
        if (isLoggedIn() && NetworkUtils.isNetworkAvailable(context)) {
            loadCards();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.onPageEnd(this.getClass().getName());
    }

    /**
     * Loads the first page of the user's cards into the pager. A failed answer leaves the pager as
     * it was; the entries still work.
     */
    private void loadCards() {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        // Only page 1 is requested, with a page size of 8.
        RequestData.putParam("page", 1);
        RequestData.putParam("pagesize", 8);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData)).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("===我的交通卡===", decodeBody(s));
                // decodeBody returns "101" for an empty body, which is not JSON, so the reply is
                // dropped before parsing.
                if (decodeBody(s).equals("101")) {
                    return;
                }
                CardListResponse cardList = JSON.parseObject(decodeBody(s), CardListResponse.class);
                // A retcode of 0 means success, and any other code keeps the old cards. Clearing
                // before addAll replaces the list rather than appending to it, so repeated resumes
                // never duplicate cards.
                if (cardList.getRetcode() == 0) {
                    cards.clear();
                    cards.addAll(cardList.getData().getCard_list());
                    // Redraws every page, since the whole list may have changed.
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_message://消息
                openLoggedIn(new Intent(context, MessageActivity.class));
                break;
            case R.id.user_bank_cards://银行卡
                openLoggedIn(new Intent(context, BankCardManageActivity.class));
                break;
            case R.id.user_transfer://余额转移
                openLoggedIn(new Intent(context, TransferActivity.class));
                break;
            case R.id.user_security://安全设置
                openLoggedIn(new Intent(context, PwdControlActivity.class));
                break;
            case R.id.user_pay_setting://支付设置
                openLoggedIn(new Intent(context, PaySettingActivity.class));
                break;
            case R.id.user_service_guide://服务指南
                Intent guide = new Intent(context, PeopleServerDetail.class);
                // The guide screen is opened at step "1".
                guide.putExtra("step", "1");
                startActivityWithTransition(getActivity(), guide, 0);
                break;
            case R.id.user_electron://使用教程
                startActivityWithTransition(getActivity(), new Intent(context, ElectronActivity.class), 0);
                break;
            case R.id.user_custom_service://客服中心
                Intent service = new Intent(context, WebTextActivity.class);
                service.putExtra("WebTextActivity", "custom_service");
                startActivityWithTransition(getActivity(), service, 0);
                break;
            case R.id.user_language://语言
                startActivityWithTransition(getActivity(), new Intent(context, LanguageSettingActivity.class), 0);
                break;
            case R.id.user_about://关于
                startActivityWithTransition(getActivity(), new Intent(context, AboutActivity.class), 0);
                break;
        }
    }

    /**
     * Opens a screen of the user's account: without a network a message is shown, without a
     * stored token the login screen opens instead.
     */
    private void openLoggedIn(Intent intent) {
        // The network is checked first, so an offline user without a token sees the message rather
        // than the login screen.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showMessage(ResourceUtils.getString(context, R.string.check_net), true);
        } else if (isLoggedIn()) {
            startActivityWithTransition(getActivity(), intent, 0);
        } else {
            // Style 0 is passed on to ResourceUtils.toLogin as the transition.
            ResourceUtils.toLogin(getActivity(), 0);
        }
    }

    private boolean isLoggedIn() {
        // An empty stored token counts as logged out; nothing is checked with the server here.
        return !UserPrefs.getString(context, "UserModel_tokenId").equals("");
    }

    /**
     * One page per card, sized and spaced by CardItemDecorator so the neighbours show at the edges.
     */
    private class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
        /**
         * One decorator serves the whole adapter and is used both when a page is created and each
         * time it is bound.
         */
        private final CardItemDecorator decorator = new CardItemDecorator();
        private CardSelectListener listener;

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.user_card_item, parent, false);
            // Width is set once per created view, measured against the parent, so recycled pages
            // keep it.
            decorator.setCardWidth(parent, view);
            return new CardHolder(view);
        }

        @Override
        public void onBindViewHolder(CardHolder holder, final int position) {
            // Gets the position and the item count on every bind, because a recycled page can move
            // between the ends and the middle of the row. This lets the padding depend on where
            // the page sits in the row.
            decorator.applyPagePadding(holder.itemView, position, getItemCount());
            holder.nameText.setText(cards.get(position).getCard_name());
            holder.numberText.setText(cards.get(position).getCard_no_format());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position the row was bound at to the listener set in
                    // onCreateView, which looks the card up in cards.
                    listener.onCardSelected(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        void setOnItemClickListener(CardSelectListener listener) {
            this.listener = listener;
        }

        class CardHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final TextView numberText;

            CardHolder(View itemView) {
                super(itemView);
                // Both views are found once per holder, so binding does not search the view tree
                // again.
                nameText = (TextView) itemView.findViewById(R.id.user_card_name);
                numberText = (TextView) itemView.findViewById(R.id.user_card_no);
            }
        }
    }
}
