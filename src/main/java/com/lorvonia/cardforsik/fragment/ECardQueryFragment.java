/*
 * Shows card transaction records from the server in a pull-to-refresh list. onCreateView binds the
 * views and registers a refresh listener. A refresh waits 1000 ms, calls loadBills and ends the
 * indicator. It then attaches an InternetAdapter over the bills list. loadBills posts a request
 * with OkGo. On success it decodes the body through the base class, refills bills in place and
 * sends the handler a message, which tells the adapter to redraw. Because the adapter and the
 * fragment share the same list object, responses must change that list's contents rather than
 * replace it.
 */
package com.lorvonia.cardforsik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.adapter.InternetAdapter;
import com.lorvonia.cardforsik.base.BaseFragment;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ECardQueryFragment extends BaseFragment {

    private String argument;
    private Context context;
    private View rootView;
    /**
     * Recreated in each onCreateView, each time wrapping the bills list created there.
     */
    private InternetAdapter adapter;

    @Bind(R.id.tv_begin_time)
    TextView tvBeginTime;
    @Bind(R.id.tv_end_time)
    TextView tvEndTime;
    @Bind(R.id.tv_card_num)
    TextView tvCardNum;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;

    /**
     * Shared with the adapter. loadBills clears and refills it, and the handler then notifies the
     * adapter.
     */
    private List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> bills;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Stores param under the same key that onCreate reads back.
     */
    public static ECardQueryFragment newInstance(String param) {
        ECardQueryFragment fragment = new ECardQueryFragment();
        Bundle args = new Bundle();
        args.putString("ECardQueryFragment", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            argument = args.getString("ECardQueryFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ecard_query, container, false);
        }
        if (rootView.getParent() != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            mViewGroup.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // A new list on every view creation. The adapter built below wraps this object, so
        // loadBills must fill it in place.
        bills = new ArrayList<>();

        superrefreshlayout.setRefreshListener(new SuperRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(final SuperRefreshLayout pullToRefreshView) {
                // OkGo's execute is asynchronous, so finishRefresh runs as soon as the request is
                // sent, not when the response arrives.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBills();
                        //结束刷新提示
                        pullToRefreshView.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final SuperRefreshLayout pullToRefreshView) {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新提示
                        pullToRefreshView.finishLoadMore();
                    }
                }, 1000);
            }
        });

        // 开始加载数据
        superrefreshlayout.startRefresh();

        // 设置没有数据时显示的布局
        recyclerList.setEmptyView(emptyLayout);

        // 设置列表动画
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        // Vertical linear layout: one record per row, top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerList.setLayoutManager(layoutManager);
        // If startRefresh above triggers onRefresh, loadBills still runs only after the 1000 ms
        // delay. By then this line has set the adapter that the handler notifies.
        adapter = new InternetAdapter(context, bills);
        recyclerList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Collects the token from UserPrefs, a card id and a date range into RequestData. The params
     * object from getInstance is then merged into the HTTP params by ApiParams.addTokenParams.
     */
    private void loadBills() {
        String url = ApiUrls.apiUrl("/api/pay/getBills");
        RequestData params = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        RequestData.putParam("card_id","3");
        RequestData.putParam("start_date","2016-01-01");
        RequestData.putParam("end_date","2016-12-31");

        // Common headers and token params are built fresh for each call from the activity and
        // RequestData.
        OkGo.post(url)
            .headers(ApiParams.addCommonParams(new HttpHeaders(), getActivity()))// headers
            .params(ApiParams.addTokenParams(new HttpParams(), params))// params
            .execute(new JsonCallback(getActivity()) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // 解析返回数据
                    Logger.log("====查询交易记录=====", ECardQueryFragment.this.decodeBody(s));
                    // A decoded body equal to "101" is shown as a request-error toast. Any other
                    // body is parsed as a BillQueryResponse.
                    if (ECardQueryFragment.this.decodeBody(s).equals("101")) {
                        ECardQueryFragment.this.showToast("请求错误");
                    } else {
                        ApiModels.BillQueryResponse billQueryResponse = JSON.parseObject(ECardQueryFragment.this.decodeBody(s), ApiModels.BillQueryResponse.class);
                        // Records are added only when retcode is 0 and the bill list is non-empty.
                        // The list held is cleared first, so each refresh replaces the earlier records.
                        if (billQueryResponse.getRetcode() == 0) {
                            bills.clear();
                            if (billQueryResponse.getData().getBills() != null && billQueryResponse.getData().getBills().size() != 0) {
                                bills.addAll(billQueryResponse.getData().getBills());
                            }
                            // Sent even when no records came back, so the adapter redraws to the
                            // cleared list and the empty layout can appear.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Calls the parent callback first, then passes the call, response and
                    // exception to the base class's error logging.
                    ECardQueryFragment.this.logRequestError(call, response, e);
                }
            });
    }

    /**
     * Created when the fragment is constructed, so it uses the looper of the constructing thread.
     * Every message, whatever its content, only triggers notifyDataSetChanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
