/*
 * Reads a transit card's number, balance, type, discount count and transactions, taken from an NFC
 * tag, from a number the user types, or from a bundle passed in. It then asks the server whether
 * the card may be recharged and sends the user on. Tags arrive in onNewIntent through foreground
 * dispatch, which onResume turns on and onPause turns off. The server checks run as a chain in
 * which each reply starts the next request: card status, then the card's company and offline flag,
 * then its pay ways, then the pending-recharge query. The last reply chooses the pending-recharge
 * dialog, the detail view or the pre-charge screen, using card fields that earlier steps stored on
 * the activity.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.adapter.CheckCardAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.DiscountInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.ReadWriteCardLinearLayout;
import com.lorvonia.cardforsik.widget.CustomDialog.CustomDialogBuilder;
import com.lorvonia.cardforsik.utils.ApiClient;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bound field is package-private so the generated binder in this package can assign it. All
 * of them are null until ButterKnife.bind runs in onCreate.
 */
public class NFCReadActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_first_step)
    TextView tvFirstStep;
    @Bind(R.id.line_first_go)
    View lineFirstGo;
    @Bind(R.id.tv_second_step)
    TextView tvSecondStep;
    @Bind(R.id.line_second_go)
    View lineSecondGo;
    @Bind(R.id.tv_third_step)
    TextView tvThirdStep;
    @Bind(R.id.check_title)
    RelativeLayout checkTitle;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.lin_img)
    LinearLayout linImg;
    @Bind(R.id.lin_content)
    LinearLayout linContent;
    @Bind(R.id.tv_charge_info)
    TextView tvChargeInfo;
    @Bind(R.id.re_charge_info)
    RelativeLayout reChargeInfo;
    @Bind(R.id.re_has_nfc)
    RelativeLayout reHasNfc;
    @Bind(R.id.img_back_nonfc)
    ImageView imgBackNonfc;
    @Bind(R.id.line_nonfc)
    View lineNonfc;
    @Bind(R.id.tv_title_nonfc)
    TextView tvTitleNonfc;
    @Bind(R.id.re_title)
    RelativeLayout reTitle;
    @Bind(R.id.edit_card_no)
    EditText editCardNo;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.re_no_nfc)
    RelativeLayout reNoNfc;
    @Bind(R.id.tx_card)
    TextView txCard;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.text_card_no)
    TextView textCardNo;
    @Bind(R.id.iv_bank)
    ImageView ivBank;
    @Bind(R.id.textView10)
    TextView textView10;
    @Bind(R.id.yue)
    TextView yue;
    @Bind(R.id.tx_bank)
    TextView txBank;
    @Bind(R.id.tv_discountnum)
    TextView tvDiscountnum;
    @Bind(R.id.tv_card_type)
    TextView tvCardType;
    @Bind(R.id.re_card_type)
    RelativeLayout reCardType;
    @Bind(R.id.re_card_content)
    RelativeLayout reCardContent;
    @Bind(R.id.text_mingxi)
    TextView textMingxi;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.re_list)
    RelativeLayout reList;
    @Bind(R.id.re_list_content)
    LinearLayout reListContent;
    @Bind(R.id.relayout_content)
    RelativeLayout relayoutContent;
    @Bind(R.id.line_below)
    View lineBelow;
    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.re_card_info)
    RelativeLayout reCardInfo;
    @Bind(R.id.tv_quancun)
    TextView tvQuancun;

    /**
     * Null when the device has no NFC hardware. Each use of it checks for null first.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Taken once in onCreate from the adapter's state. Turning NFC on or off in settings while the
     * screen is open does not change which panel or flow is used.
     */
    private boolean nfcEnabled;
    /**
     * Relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP. A tag found while the activity
     * is on top is therefore delivered to onNewIntent instead of starting a new instance.
     */
    private PendingIntent pendingIntent;
    private NfcCardReader cardReader;

    private Intent nfcIntent;
    private CardManageInfo cardManage;
    private CardInfo cardInfo;


    /**
     * Card number without its first character. It is cut from the NFC card number, copied from the
     * bundle, or taken from the typed field. The server requests send this form, and
     * OpenCardActivity gets it with a leading "0" put back.
     */
    private String cardNo;
    /**
     * Balance text. After an NFC read it comes from the card reader's formatBalance; with NFC off
     * it is the server's value, which goToPreCharge treats as cents. showDetailView and
     * goToPreCharge both parse it with Double.valueOf.
     */
    private String balance = "";

    private List<TradeRecord> cardList;
    private DiscountInfo discountInfo;
    /**
     * True when the caller passed "from" equal to "balance". Recharge-query replies then show the
     * detail view instead of leaving for another screen, and the first-visit guide is not shown.
     */
    private boolean fromBalance;
    private String fromPage;

    /**
     * Company id taken from the getTkByCardNo reply. It is sent as tk_id to requestPayWay and
     * passed to PreChargeActivity.
     */
    String company = "";
    /**
     * Set when the pay-way list holds pay_id "3" or "4". The shown code never sets these back to
     * false, so a later card checked on this screen keeps them.
     */
    private boolean hasPayType3;
    private boolean hasPayType4;
    /**
     * Filled from the recharge query: the number of pending recharges, the order to write, and the
     * amount in cents, which is divided by 100 or has its point moved two places before display.
     */
    String rechargeCount = "";
    String orderNo = "";
    String amount = "";
    /**
     * Set by onActivityResult. While it is true, btn_next re-runs the card status check instead of
     * acting on its label.
     */
    private boolean authorizedForRecharge;
    /**
     * Text for the handler's case 4, written just before that message is sent.
     */
    private String message = "";
    /**
     * Created while the activity is constructed on the main thread, so each case runs on the main
     * looper. Each case uses the field values current when the message is handled, not when it was
     * sent. Case 0 shows the pending-recharge dialog, 1 and 2 show the detail view with and
     * without the write prompt, 3 re-checks the card, and 4 shows message.
     */
    private Handler handler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showRechargeDialog(orderNo, rechargeCount, cardNo, amount, nfcEnabled);
                    break;
                case 1:
                    showDetailView(true);
                    break;
                case 2:
                    showDetailView(false);
                    break;
                case 3:
                    checkCardStatus(cardNo);
                    break;
                case 4:
                    showMessage(message);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcread);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the layout
        // just inflated.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        cardList = new ArrayList<>();

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // nfcEnabled is settled here, before initData, because its no-bundle path chooses the NFC
        // panel or the typed-number panel from it.
        if (nfcAdapter == null) {
            nfcEnabled = false;
        } else {
            nfcEnabled = nfcAdapter.isEnabled();
        }

        initData();

    }


    private void initData() {
        fromPage = getIntent().getStringExtra("from");

        if (fromPage != null && fromPage.equals("balance"))
            fromBalance = true;


        // With a bundle, the card was already read elsewhere. Its number, balance, card objects
        // and transactions are taken from the bundle, and the status check starts at once without
        // setting up either entry panel.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            cardNo = bundle.getString("cardno");
            balance = bundle.getString("balance");
            cardInfo = (CardInfo) bundle.getSerializable("cinfo");
            cardManage = (CardManageInfo) bundle.getSerializable("cmanage");
            discountInfo = (DiscountInfo) bundle.getSerializable("discountInfo");
            // A missing "cardlist" entry leaves cardList null, and showDetailView then sets no
            // adapter on the list.
            cardList = (ArrayList) bundle.getSerializable("cardlist");
            checkCardStatus(cardNo);

        } else {
            showNfcView(nfcEnabled);
        }
    }

    /**
     * Shows the tap-card panel with the animated guide when NFC is on, or the panel for typing a
     * card number when it is off. Exactly one of the two is visible afterwards.
     */
    private void showNfcView(boolean nfcEnabled) {
        if (nfcEnabled) {
            //启用NFC
            reHasNfc.setVisibility(View.VISIBLE);
            reNoNfc.setVisibility(View.GONE);

            // Fresco loads the GIF from the app's assets and, with auto-play on, starts the
            // animation once the image has loaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
                    .build();
            gifView.setController(controller);
        } else {
            reHasNfc.setVisibility(View.GONE);
            reNoNfc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the balance, card face, card type and transaction list. It needs balance to be set;
     * with no bundle and NFC off, cardInfo and cardManage are never set, so the typed number is
     * shown and the card type is left out.
     */
    private void showDetailView(boolean isCanCharge) {
        reCardInfo.setVisibility(View.VISIBLE);
        reHasNfc.setVisibility(View.GONE);
        reNoNfc.setVisibility(View.GONE);

        tvTitle.setText("交易明细");
        checkTitle.setBackgroundResource(R.color.white);
        imgBack.setImageResource(R.drawable.new_black_back);
        tvFirstStep.setTextColor(getResources().getColor(R.color.text_black_high));
        tvSecondStep.setTextColor(getResources().getColor(R.color.text_gray_weak));
        // With the pattern "###.00", a balance of 12.5 prints as "12.50" but 0 prints as ".00".
        // That is why zero is written out as "0.00" below.
        DecimalFormat df = new DecimalFormat("###.00");
        String formattedBalance = df.format(Double.valueOf(balance));

            if (Double.valueOf(balance)==0.0)
                yue.setText("0.00");
            else

                yue.setText(formattedBalance);

        // A typed number lacks the leading character that a number read by NFC has.
        String cardno = cardInfo != null ? cardInfo.getCardNo() : "0" + cardNo;
        // Characters 5 and 6 of the full number pick the card face. "79" and "75" set their own
        // background and type badge; any other segment keeps the layout's defaults. For a full
        // number starting "X1234796", the segment is "79".
        String cardSegment = cardno.substring(5, 7);
        Logger.log("卡段====", cardSegment);
        if (cardSegment.equals("79")) {
            reCardContent.setBackgroundResource(R.drawable.ic_card_bg_xj);
            tvCardType.setBackgroundResource(R.drawable.ic_card_type);

        } else if (cardSegment.equals("75")) {
            reCardContent.setBackgroundResource(R.drawable.ic_card_bg_xz);
            tvCardType.setBackgroundResource(R.drawable.ic_card_type_xz);
        }
        // Without cardManage no type or discount is shown. A discount count is shown only for the
        // card type "老人卡", and a stored "00" is rewritten to "0" inside discountInfo itself.
        if (cardManage == null) {
            tvDiscountnum.setText("");
        } else if (cardManage.getCardType().equals("老人卡")) {
            if (discountInfo != null) {
                if (discountInfo.getDiscountNum().equals("00"))
                    discountInfo.setDiscountNum("0");
                tvDiscountnum.setText("优惠次数：余" + discountInfo.getDiscountNum() + "次");
            } else {
                tvDiscountnum.setText("");
            }
            tvCardType.setText(cardManage.getCardType());
        } else {
            tvDiscountnum.setText("");
            tvCardType.setText(cardManage.getCardType());
        }


        // Drops the first character and groups characters 1 to 19 as 4, 4, 4, 3 and 4. For
        // example, "X1234567890123456789" shows as "1234 5678 9012 345 6789". The number needs at
        // least 20 characters.
        String showCardNo = cardno.substring(1, 5) + " " + cardno.substring(5, 9) + " " + cardno.substring(9, 13) + " " + cardno.substring(13, 16) + " " + cardno.substring(16, 20);

        txBank.setText(showCardNo);
        // The plain number line shows cardNo, which already lacks the first character.
        textCardNo.setText(cardNo);

        recyclerList.setVisibility(View.VISIBLE);
        vorcher.setVisibility(View.VISIBLE);

        recyclerList.setEmptyView(emptyLayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(mLinearLayoutManager);

        if (cardList != null)
            recyclerList.setAdapter(new CheckCardAdapter(this, cardList));


        // isCanCharge is true only from handler case 1, after a successful recharge query on a
        // screen opened from the balance page. The button label set here is what btn_next later
        // compares against.
        if (isCanCharge) {
            tvQuancun.setVisibility(View.VISIBLE);
            // amount is in cents and the division yields a double, so "1500" reads as "15.0" and
            // "1550" as "15.5".
            tvQuancun.setText("您有" + rechargeCount + "笔" + Double.valueOf(amount) / 100 + "元的充值信息还未圈存到交通卡。是否先前往圈存？");
            btnNext.setText("去圈存");
        } else {
            tvQuancun.setVisibility(View.GONE);
            btnNext.setText("去充值");
        }

    }

    /**
     * Foreground dispatch delivers tags here. Only tags that support IsoDep are read; any other
     * tag is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep != null) {

                nfcIntent = intent;
                cardReader = new NfcCardReader(isoDep);
                try {
                    // The reads below run only after connect and the two select calls, in this
                    // order. cardManage and cardInfo are needed later by the detail view and by
                    // goToPreCharge when NFC is on.
                    cardReader.connect();
                    cardReader.selectPse();
                    cardReader.selectApp();
                    //读卡数据所属区域
                    cardManage = cardReader.readRegionInfo();
                    //读卡信息
                    cardInfo = cardReader.readCardInfo();
                    Logger.log("卡信息:", ">>>" + cardInfo.toString());
                    Logger.log("----", "--------------------------");
                    //读卡余额
                    byte[] bbalance = cardReader.readBalance();
                    // formatBalance turns the raw balance bytes into the text stored in balance,
                    // which later code parses with Double.valueOf.
                    balance = cardReader.formatBalance(bbalance);
                    //读卡充值记录
                    cardList = cardReader.readTransactions();
                    Logger.log("卡余额", "----》:" + balance);
                    Logger.log("----", "--------------------------");
                    Logger.log("nfc卡号", "---》:" + cardInfo.getCardNo());
                    Logger.log("nfc类型", "---》:" + cardManage.getCardType());
                    Logger.log("nfc卡地区", "---》:" + cardManage.getCityName() + "&&" + cardManage.getProvince() + "&&" + cardManage.getCity());
                    Logger.log("登录信息", "---》:" + isLoggedIn());

                    discountInfo = cardReader.readDiscount();

                    String cardno = cardInfo.getCardNo();
                    // Drops the first character, so "X123..." becomes "123...". The status check
                    // then starts the server chain for the card just read.
                    cardNo = cardno.substring(1, cardno.length());

                    checkCardStatus(cardNo);

                } catch (Exception e) {
                    // A failure while reading is only printed. Fields assigned before the failing
                    // call keep their new values, and no status check is sent.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Any open guide popup is dismissed first so it does not cover the dialog. isCanCharge comes
     * from nfcEnabled through handler case 0. With NFC on, the positive button opens
     * NFCWriteActivity for this order; with NFC off, it only dismisses the dialog and the negative
     * label is null.
     */
    private void showRechargeDialog(final String orderNo, final String count, final String cardno, final String amount, final boolean isCanCharge) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle("卡号：" + cardno).setMessage("您有" + count + "笔" + Double.valueOf(amount) / 100 + "元的充值信息还未圈存到交通卡。是否先前往圈存？");
        builder.setPositiveButton(isCanCharge ? "去圈存" : "取消", ResourceUtils.getColor(NFCReadActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isCanCharge) {
                    dialogInterface.dismiss();
                    Intent intent3 = new Intent(NFCReadActivity.this, NFCWriteActivity.class);
                    intent3.putExtra("card_no", cardno);
                    intent3.putExtra("order_no",orderNo);
                    // amount is in cents and money in yuan: 1550 becomes "15.5", 1500 "15".
                    intent3.putExtra("money", new BigDecimal(amount).movePointLeft(2).stripTrailingZeros().toPlainString());
                    startActivityWithTransition(NFCReadActivity.this, intent3, 0);
                    // finish removes this screen, so going back from the write screen does not
                    // return here.
                    finish();
                } else {
                    dialogInterface.dismiss();
                }
            }

        });
        builder.setNegativeButton(isCanCharge ? "取消" : null, ResourceUtils.getColor(NFCReadActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * Guide popup, shared with showRechargeDialog and onDestroy, which dismiss it when it is
     * showing. It is null until showPopup runs.
     */
    private PopupWindow popupWindow;
    private View popupView = null;

    /**
     * Builds a full-screen, two-page guide whose pages depend on isNfc. Two dot images track the
     * current page, and the guide is shown over a dimmed background.
     */
    private void showPopup(boolean isNfc) {
        popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_nfcread_popup, null);
        ImageView img_guanbi = (ImageView) popupView.findViewById(R.id.ic_dismiss);

        final ImageView img_point1 = (ImageView) popupView.findViewById(R.id.img_point1);
        final ImageView img_point2 = (ImageView) popupView.findViewById(R.id.img_point2);
        View view1 = popupView.findViewById(R.id.viewpager);
        ViewPager viewPager = (ViewPager) view1;

        final List<View> views = buildPopupViews(isNfc);

        // The pager always has two pages, and each page object is its prebuilt view.
        // isViewFromObject is therefore an identity check, and destroyItem just removes that view.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(views.get(0));
                    return views.get(0);
                } else if (position == 1) {
                    container.addView(views.get(1));
                    return views.get(1);
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });

        // 设置页卡
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int id) {

                // The dot for the selected page gets the point1 image and the other dot gets
                // point2, so the two images swap when the page changes.
                if (id == 0) {
                    img_point1.setImageResource(R.drawable.ic_readcard_point1);
                    img_point2.setImageResource(R.drawable.ic_readcard_point2);
                } else if (id == 1) {
                    img_point1.setImageResource(R.drawable.ic_readcard_point2);
                    img_point2.setImageResource(R.drawable.ic_readcard_point1);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Focusable with a background drawable, the popup takes input and can be closed with the
        // back key. 0x70000000 is a translucent black that dims the screen behind it.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_add_ainm_redeem);
        ColorDrawable colorDrawable = new ColorDrawable(0x70000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 500);

        img_guanbi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * With NFC off, the pages are guide layouts 2 and 3. With NFC on, they are layout 1 followed
     * by a ReadWriteCardLinearLayout page built in code.
     */
    private List<View> buildPopupViews(boolean isNfc) {
        List<View> views = new ArrayList<>();
        if (!isNfc) {
            View mView2 = LayoutInflater.from(NFCReadActivity.this).inflate(R.layout.layout_viewpager_2, null);
            View mView3 = LayoutInflater.from(NFCReadActivity.this).inflate(R.layout.layout_viewpager_3, null);
            views.add(mView2);
            views.add(mView3);
        } else {
            View mView1 = LayoutInflater.from(NFCReadActivity.this).inflate(R.layout.layout_viewpager_1, null);
            ReadWriteCardLinearLayout mReadWriteCardLinearLayout =
                    new ReadWriteCardLinearLayout(getApplicationContext(), "充值圈存俩步走", "第二步：圈存", false, 0, 0, 1);
            views.add(mView1);
            views.add(mReadWriteCardLinearLayout);
        }
        return views;
    }

    /**
     * Logged in means a non-empty token is stored under "UserModel_tokenId". The status, company
     * and pay-way requests send that same token.
     */
    private boolean isLoggedIn() {
        return UserPrefs.getString(this, "UserModel_tokenId") != null && !UserPrefs.getString(this, "UserModel_tokenId").equals("");
    }

    /**
     * Handles every click the binder wires up, telling the views apart by id. The three back
     * buttons all close the page the same way.
     */
    @OnClick({R.id.vorcher, R.id.img_back, R.id.img_back_hasnfc, R.id.re_charge_info, R.id.img_back_nonfc, R.id.tv_to_rechargedetail, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_nonfc:
                closePage();
                break;
            case R.id.img_back_hasnfc:
                closePage();
                break;
            case R.id.img_back:
                closePage();
                break;
            case R.id.tv_to_rechargedetail:
                if (!isLoggedIn()) {
                    showMessage("请登录后查看");
                    return;
                }
                startActivity(new Intent(this, TransCardDetailsActivity.class));
                this.overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);
                break;

            // Checked in order: without a token, the user goes to login and this screen closes.
            // With authorizedForRecharge set, the card is checked again. Otherwise the label set
            // by showDetailView chooses between writing the pending order and starting a new
            // recharge.
            case R.id.btn_next:
                if (!isLoggedIn()) {
                    startActivityWithTransition(this,new Intent(this, LoginActivity.class), 0);
                    finish();
                } else if (authorizedForRecharge) {
                    checkCardStatus(cardNo);
                } else {
                    // Builds the same write request as the dialog's positive button, from the
                    // fields the recharge query stored.
                    if (btnNext.getText().equals("去圈存")) {
                        Intent intent3 = new Intent(NFCReadActivity.this, NFCWriteActivity.class);
                        intent3.putExtra("card_no", cardNo);
                        intent3.putExtra("order_no",orderNo);
                        intent3.putExtra("money", new BigDecimal(amount).movePointLeft(2).stripTrailingZeros().toPlainString());
                        startActivityWithTransition(NFCReadActivity.this, intent3, 0);
                        finish();
                    } else {
                        goToPreCharge();
                    }
                }
                break;
            case R.id.re_charge_info:
                if (!isLoggedIn()) {
                    showMessage("请登录后查看");
                    return;
                }
                startActivity(new Intent(this, TransCardDetailsActivity.class));
                this.overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);
                break;

            case R.id.vorcher:
                // The typed number replaces cardNo after trimming, so an input of only spaces
                // counts as empty and is refused.
                cardNo = editCardNo.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    showMessage("请输入交通卡卡号");
                } else checkCardStatus(cardNo);

                break;
        }
    }

    /**
     * Last step of the server chain; its reply is handled in onSuccess or onError. An empty number
     * sends nothing and instead asks the user to tap the card again or to type a number, depending
     * on nfcEnabled.
     */
    private void queryRecharge(String cardNo) {
        if (cardNo == null || "".equals(cardNo)) {
            if (nfcEnabled) {
                showMessage("请重新帖卡");
            } else {
                showMessage("请输入卡号");
            }
            return;
        }
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("mch_query_time", ResourceUtils.getCurrentTime());
        RequestData.putParam("card_no", cardNo);
        ApiClient.post("/recharge/load/query", requestData);
    }

    /**
     * Second step: asks which company the card belongs to and whether it supports offline loading.
     * The reply is handled under "/api/route/getTkByCardNo" in onResponseString.
     */
    private void requestTkByCardNo(String cardNo) {
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_no", cardNo);
        ApiClient.request("/api/route/getTkByCardNo", "/api/route/getTkByCardNo", this, requestData, this);
    }

    /**
     * First step of the chain. It is started from initData, onNewIntent, the vorcher and btn_next
     * clicks, and handler case 3. Its reply decides between the company lookup, opening a card, or
     * a message.
     */
    private void checkCardStatus(String cardNo) {
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_no", cardNo);
        ApiClient.request("/api/card/checkCardStatus", "/api/card/checkCardStatus", this, requestData, this);
    }

    /**
     * Third step: fetches the pay ways of the company passed as tk_id, with type fixed at 1. The
     * reply sets hasPayType3 and hasPayType4.
     */
    private void requestPayWay(String id) {
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("tk_id", id);
        RequestData.putParam("type", 1);
        ApiClient.request("/api/route/getTkPayWay", "/api/route/getTkPayWay", this, requestData, this);
    }


    /**
     * Handles only the recharge query's reply. Other urls, a null "data" or any exception change
     * nothing beyond a log line.
     */
    @Override
    public void onSuccess(String url, JSONObject response) {
        try {
            Logger.log("code", response.toString());
            switch (url) {

                case "/recharge/load/query":
                    if (!response.isNull("data")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (!jsonObject.isNull("count"))
                            rechargeCount = jsonObject.getString("count");
                        if (!jsonObject.isNull("order_no"))
                            orderNo = jsonObject.getString("order_no");
                        if (!jsonObject.isNull("amount"))
                            amount = jsonObject.getString("amount");
                        if (!jsonObject.isNull("balance") && !nfcEnabled) {
                            balance = jsonObject.getString("balance");
                        }
                        // From the balance page, the detail view always shows with the write
                        // prompt. Otherwise, a count other than "" or "0" opens the
                        // pending-recharge dialog (for example, "2" sends message 0), and no
                        // pending recharge goes straight to pre-charge.
                        if (fromBalance) {
                            handler.sendEmptyMessage(1);
                        } else {
                            if (!"".equals(rechargeCount) && !"0".equals(rechargeCount)) {
                                handler.sendEmptyMessage(0);
                            } else {
                                goToPreCharge();

                            }

                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.log("exception", e.toString());
        }
    }

    @Override
    public void onResponseString(String api, String responseString, Call httpCall, Response httpResponse) throws JSONException {

        JSONObject jObject;

        Logger.log(api, decodeBody(responseString));
        // decodeBody is applied before parsing. Only replies with a "Retcode" are handled; any
        // other reply does nothing.
        jObject = new JSONObject(decodeBody(responseString));
        if (!jObject.isNull("Retcode")) {
            int code = jObject.getInt("Retcode");
            if (code == 0) {
                switch (api) {
                    // Scans every entry. A pay_id of "3" or "4" marks that type; other ids and
                    // entries without a pay_id leave both flags as they were.
                    case "/api/route/getTkPayWay"://查询支付类型是否为3，4

                        if (!jObject.isNull("Data")) {
                            JSONArray jsonArray = jObject.getJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PayWayBean payWayBean = new PayWayBean();

                                JSONObject json_ = jsonArray.getJSONObject(i);
                                if (!json_.isNull("name")) {
                                    payWayBean.setName(json_.getString("name"));
                                }
                                if (!json_.isNull("pay_id")) {
                                    payWayBean.setPayId(json_.getString("pay_id"));
                                    if (payWayBean.getPayId().equals("3")) {
                                        hasPayType3 = true;
                                    } else if (payWayBean.getPayId().equals("4")) {
                                        hasPayType4 = true;
                                    }
                                }
                            }
                        }
                        // Either pay type lets the recharge query run. With neither, the user sees
                        // the tx_card_notsupport message.
                        if (hasPayType4 || hasPayType3) {
                            queryRecharge(cardNo);

                        } else {
                            //当前公司不提供非接触圈存服务
                            showMessage(ResourceUtils.getString(NFCReadActivity.this, R.string.tx_card_notsupport), true);
                        }
                        break;

                    case "/api/route/getTkByCardNo":
                        // This branch parses the body a second time into its own object and
                        // catches its own JSON errors, so a bad reply here is printed without
                        // reaching the caller.
                        String str = decodeBody(responseString);
                        Logger.log("根据卡号获取通卡公司状态", decodeBody(responseString));
                        JSONObject json = null;
                        boolean isOffline = false;
                        try {
                            json = new JSONObject(str);
                            if (!json.isNull("Retcode")) {
                                if (json.getInt("Retcode") == 0) {
                                    if (!json.isNull("Data")) {
                                        JSONObject data = json.getJSONObject("Data");
                                        if (!data.isNull("company"))
                                            company = data.getString("company");
                                        if (!data.isNull("online"))
                                            data.getBoolean("online");
                                        if (!data.isNull("offline")) {
                                            isOffline = data.getBoolean("offline");
                                            Logger.log("offine1111==", isOffline + "sss");
                                        }
                                        Logger.log("offine==", isOffline + "sss");
                                        // Only an explicit true "offline" flag moves on to the
                                        // pay-way request. A missing flag leaves isOffline false
                                        // and shows the tx_card_notsupport message.
                                        if (isOffline) {
                                            requestPayWay(company);
                                        } else {
                                            //没接入支持非接触圈存
                                            showMessage(ResourceUtils.getString(NFCReadActivity.this, R.string.tx_card_notsupport), true);
                                        }
                                    }
                                } else if (json.getInt("Retcode") == 105) {
                                    //没接入支持非接触圈存
                                    showMessage(ResourceUtils.getString(NFCReadActivity.this, R.string.tx_card_notsupport), true);
                                } else {
                                    showMessage(json.getString("Message"), true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "/api/card/checkCardStatus"://查询实名状态
                        if (!jObject.isNull("Data")) {
                            JSONObject data = jObject.getJSONObject("Data");
                            String is_real_name = "";
                            String status = "";
                            if (!data.isNull("is_real_name"))
                                is_real_name = data.getString("is_real_name");
                            if (!data.isNull("status"))
                                status = data.getString("status");


                            // Status "1" means the card is usable. is_real_name "0" opens
                            // OpenCardActivity with the full number restored by prefixing "0" and
                            // closes this screen; "1" moves on to the company lookup; any other
                            // value does nothing. Statuses "2", "3" and "4" each show their own
                            // text through showMessage with true.
                            if (status.equals("1")) {//状态正常可使用
                                if (is_real_name.equals("0")) {
                                    showMessage(ResourceUtils.getString(this, R.string.tx_card_notrealnamed));
                                    Intent intent = new Intent(this, OpenCardActivity.class);
                                    intent.putExtra("cardno", "0" + cardNo);
                                    intent.putExtra("balance", balance);
                                    startActivity(intent);
                                    finish();
                                } else if (is_real_name.equals("1")) {
                                    requestTkByCardNo(cardNo);
                                }
                            } else if (status.equals("2")) {//黑名单卡
                                showMessage("黑名单卡", true);
                            } else if (status.equals("3")) {//无卡销卡
                                showMessage("无卡销卡", true);
                            } else if (status.equals("4")) {//有卡销卡
                                showMessage("有卡销卡", true);
                            } else if (status.equals("0") && is_real_name.equals("0")) {
                                // Status "0" gets this message only together with is_real_name
                                // "0". Every other combination shows the server's Message through
                                // handler case 4.
                                showMessage("该卡未启用，请选择其他卡");
                            } else {
                                message = jObject.getString("Message");
                                handler.sendEmptyMessage(4);
                            }

                        }
                        break;
                }

            } else if (api.equals("/api/card/checkCardStatus")) {
                // 102 means not logged in. From the balance screen, a card read by NFC is still
                // shown without the write prompt; otherwise the user goes to log in.
                if (code == 102) {//未登录
                    if (fromBalance && cardInfo != null) {
                        showDetailView(false);
                    } else {
                        startActivityWithTransition(this,new Intent(this, LoginActivity.class), 0);
                        finish();
                    }
                } else {
                    message = jObject.getString("Message");
                    handler.sendEmptyMessage(4);
                }
            } else {
                // For the other requests, code 102 also sends the user to login and closes this
                // screen. Any other code shows the server's Message directly rather than through
                // the handler.
                if (code == 102) {
                    startActivityWithTransition(this,new Intent(this, LoginActivity.class), 0);
                    finish();
                } else {
                    message = jObject.getString("Message");
                    showMessage(message);
                }
            }

        }

    }

    /**
     * super.onError runs first for every url; only the recharge query gets further handling here.
     */
    @Override
    public void onError(String url, JSONObject response) {
        Logger.log("code====" + url, response.toString());
        super.onError(url, response);
        switch (url) {
            case "/recharge/load/query":
                try {
                    // Code 120 still carries data with a balance and is treated as having no
                    // pending recharge. From the balance page, the detail view shows without the
                    // write prompt; otherwise the flow goes to pre-charge. Any other code shows
                    // the reply's "msg". A missing field ends in the printed JSONException.
                    if (response.getInt("code") == 120) {
                        JSONObject jsonObject = response.getJSONObject("data");

                        if (!jsonObject.isNull("balance") && !nfcEnabled) {
                            balance = jsonObject.getString("balance");
                        }
                        if (fromBalance) {
                            handler.sendEmptyMessage(2);
                        } else {
                            goToPreCharge();
                        }
                    } else {
                        message = response.getString("msg");
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A RESULT_OK for request code 102 sets authorizedForRecharge, which makes the next
            // btn_next click check the card again.
            if (requestCode == 102) {
                authorizedForRecharge = true;
            }
        }
    }

    /**
     * Opens PreChargeActivity with the card number and company, then closes this screen. "nfc" is
     * "0" when NFC is on and "1" when it is off. The NFC path also needs cardInfo and cardManage
     * from a card read, and passes the formatted balance, region label, type, discount text and
     * grouped number.
     */
    private void goToPreCharge() {
        Intent intent2 = new Intent(this, PreChargeActivity.class);
        intent2.putExtra("card_no", cardNo);
        intent2.putExtra("company", company);


        if (nfcEnabled) {
            intent2.putExtra("nfc", "0");
            // "money" gets the "0.00" spelling for zero, since "###.00" formats 0 as ".00".
            // "balance" gets the formatter's output as it is.
            DecimalFormat df = new DecimalFormat("###.00");
            String formattedBalance = df.format(Double.valueOf(balance));

                if (Double.valueOf(balance)==0.0)
                    intent2.putExtra("money", "0.00");
                else

                    intent2.putExtra("money", formattedBalance);


            intent2.putExtra("balance", formattedBalance);
            String cardno = cardInfo.getCardNo();
            String cardSegment = cardno.substring(5, 7);
            Logger.log("卡段====", cardSegment);
            // The same segment test as in showDetailView picks the region label passed to the next
            // screen.
            if (cardSegment.equals("79"))
                intent2.putExtra("cardProvance", "新疆卡");
            else if (cardSegment.equals("75"))
                intent2.putExtra("cardProvance", "西藏卡");
            if (discountInfo != null && cardManage.getCardType().equals("老人卡")) {
                if (discountInfo.getDiscountNum().equals("00"))
                    discountInfo.setDiscountNum("0");
                intent2.putExtra("cardDiscount", "优惠次数：余" + discountInfo.getDiscountNum() + "次");

            } else {
                intent2.putExtra("cardDiscount", "");
            }

            intent2.putExtra("cardType", cardManage.getCardType());

            String showCardNo = cardno.substring(1, 5) + " " + cardno.substring(5, 9) + " " + cardno.substring(9, 13) + " " + cardno.substring(13, 16) + " " + cardno.substring(16, 20);
            intent2.putExtra("showCardNo", showCardNo);
        } else {
            // Without NFC, the balance is in cents and is sent in yuan: "1550" becomes "15.5" and
            // "0" becomes "0.0".
            intent2.putExtra("balance", "" + Double.valueOf(balance)/100);
            intent2.putExtra("nfc", "1");
        }
        startActivityWithTransition(this,intent2, 0);
        finish();
    }

    private void closePage() {
        // Calling overridePendingTransition right after finish sets the animation used as this
        // screen closes.
        finish();
        this.overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch gives this activity first claim on matching tags while it is in
            // front. Android requires it to be turned off again before the activity leaves the
            // foreground, which onPause does.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }

        // The guide appears only on the first visit, and never when arriving from the balance
        // screen. The 1 s delay lets the window attach before showAtLocation runs; a screen left
        // within that second shows none.
        if (TextUtils.isEmpty(UserPrefs.getString(this, "UserModel_FistIntoNfc")) && !fromBalance) {
            // The flag is written before the delayed show, so later visits skip the guide even
            // when this one closed before it appeared.
            UserPrefs.put(this, "UserModel_FistIntoNfc", "1");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing())
                        showPopup(nfcEnabled);
                }
            }, 1000);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        // Pairs with the enable call in onResume, so tags stop reaching this activity once it
        // leaves the foreground.
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup's window from outliving the activity that owns it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
