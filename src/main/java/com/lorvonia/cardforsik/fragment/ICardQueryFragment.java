/*
 * Reads a contactless card over NFC and switches the screen from a prompt layout to a results
 * layout. onCreateView binds the views, starts an animated asset in gifView and sets up nfcAdapter
 * plus a pendingIntent that reopens the host activity in single-top mode. Without NFC hardware it
 * shows a toast. With NFC off it offers a dialog that opens system settings. Otherwise it passes
 * the activity's current intent to readNfcCard. onResume and onPause turn foreground dispatch on
 * and off with that pendingIntent. readNfcCard connects an IsoDep reader, logs the card info and
 * balance, and swaps the layouts only if every read succeeds.
 */
package com.lorvonia.cardforsik.fragment;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseFragment;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;


public class ICardQueryFragment extends BaseFragment {

    private String argument;
    private Context context;
    private View rootView;

    @Bind(R.id.tv_card_num)
    TextView tvCardNum;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;
    @Bind(R.id.layout_open_nfc)
    LinearLayout layoutOpenNfc;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.layout_close_nfc)
    LinearLayout layoutCloseNfc;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Foreground dispatch may only be enabled while the activity is resumed. It is skipped when
     * nfcAdapter is null, which is the case on devices without NFC.
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(getActivity(), pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    /**
     * Dispatch must be disabled before the activity pauses, which pairs with the enable in
     * onResume.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(getActivity());
        }
    }

    public static ICardQueryFragment newInstance(String param) {
        ICardQueryFragment fragment = new ICardQueryFragment();
        Bundle args = new Bundle();
        args.putString("ICardQueryFragment", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both are assigned in onCreateView and read in onResume and onPause.
     */
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            argument = args.getString("ICardQueryFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per fragment instance and reused, after being detached below from any
        // previous parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_icard_query, container, false);
        }
        if (rootView.getParent() != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            mViewGroup.removeView(rootView);
        }

        ButterKnife.bind(this, rootView);

        // The prompt layout shows first. Only a successful read in readNfcCard swaps these two.
        layoutCloseNfc.setVisibility(View.VISIBLE);
        layoutOpenNfc.setVisibility(View.GONE);

        // Fresco's asset scheme loads gif_img/gif_view.gif from the app's assets.
        String uriStr = "asset://com.lorvonia.cardforsik/gif_img/gif_view.gif";
        Uri uri = Uri.parse(uriStr);

        // Autoplay makes the GIF animate as soon as it is loaded.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(uri)
            .build();
        gifView.setController(draweeController);
        //获取默认的NFC控制器
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        //点击卡片触发intent
        pendingIntent = PendingIntent.getActivity(
            context, 0, new Intent(context, getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // 如果NFC不能用或不可用就不能查询交易信息
        if (nfcAdapter == null) {
            Toast.makeText(context, "您的手机不支持NFC功能，无法查询余额/交易记录", Toast.LENGTH_SHORT).show();
        } else {
            // NFC hardware exists but is switched off, so no card can be read until the user
            // enables it.
            if (!nfcAdapter.isEnabled()) {
                // 提示开启NFC功能
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                builder.setTitle("未开启 NFC 功能， 前往设置开启 NFC 功能 ？")
                    .setMessage("未开启 NFC 功能， 前往设置开启 NFC 功能 ？");
                builder.setPositiveButton("确定", ResourceUtils.getColor(context, R.color.text_green), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统设置页面
                        Intent setNfc = new Intent(Settings.ACTION_SETTINGS);
                        // ACTION_SETTINGS opens the main settings screen, where the user turns NFC
                        // on. On return, onCreateView does not run again, so no read is attempted
                        // from here.
                        context.startActivity(setNfc);
                    }
                });

                builder.setNegativeButton("取消", ResourceUtils.getColor(context, R.color.theme_color), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // 读取卡片信息
                Intent intent = getActivity().getIntent();
                // The launch intent usually carries no tag, in which case readNfcCard returns
                // without doing anything.
                readNfcCard(intent);
            }
        }
        return rootView;
    }

    /**
     * Does nothing when the intent has no EXTRA_TAG or the tag does not support IsoDep. An
     * exception from connect or from any read is printed and leaves the layouts unchanged. close
     * runs in every case once the reader exists.
     */
    public void readNfcCard(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            IsoDep isodep = IsoDep.get(tag);
            if (isodep != null) {
                NfcCardReader cardReader = new NfcCardReader(isodep);
                try {
                    cardReader.connect();
                    cardReader.readCardInfo();
                    cardReader.readCardInfo();
                    Logger.log("info", "卡信息:" + cardReader.readCardInfo().toString());
                    cardReader.readBalance();
                    Logger.log("info", "卡余额:" + cardReader.formatBalance(cardReader.readBalance()));
                    cardReader.readTransactions();

                    // Reached only if every call above returned without throwing.
                    layoutCloseNfc.setVisibility(View.GONE);
                    layoutOpenNfc.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cardReader.close();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the fragment no longer holds the destroyed views.
        ButterKnife.unbind(this);
    }
}
