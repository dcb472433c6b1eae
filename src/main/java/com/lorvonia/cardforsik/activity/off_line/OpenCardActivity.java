/*
 * Lets a user register a transit card under a real name by entering a name, an ID number and a
 * card number. The card number can instead come from an NFC tap or from the launching Intent. The
 * open button runs checkCardStatus, which asks the server about the card and calls openCard to
 * submit the three values only for an active card not yet registered. openCard covers the screen
 * with a looping progress popup until the reply arrives, then picks the next screen from the
 * return code. NFC foreground dispatch is turned on in onResume and off in onPause, so taps made
 * while the screen is visible come back through onNewIntent.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.chengche.UpLoadNameInfoActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.widget.CircleProgress;
import com.lorvonia.cardforsik.widget.floatedit.FloatLabeledEditText;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通卡实名开卡页面
 */
public class OpenCardActivity extends BaseActivity implements TextWatcher {

    // 顶部布局
    private ImageView imgBack;
    private TextView tvTitle;

    private Button btnOpenCard;
    /**
     * The FloatLabeledEditText wrappers only get hint text; the inner EditTexts hold the values
     * that are read and validated.
     */
    private FloatLabeledEditText floatName, floatId, floatCardNo;
    private EditText editName, editId, editCardNo;
    /**
     * Both start empty, but loadIntentData can set them to null when the extras are absent;
     * onNewIntent overwrites both from the card.
     */
    private String balance = "", cardNo = "";

    // NFC设备
    private NfcAdapter nfcAdapter;
    /**
     * Built in onCreate and handed to enableForegroundDispatch in onResume. Its SINGLE_TOP flag
     * sends tag intents back to this same instance through onNewIntent instead of starting a new
     * one.
     */
    private PendingIntent nfcPendingIntent;
    private Intent nfcIntent;
    // nfc读取卡的类
    private NfcCardReader cardReader;
    // 卡片信息
    private CardManageInfo cardInfo;
    private CardInfo cardBean;

    // 防止连续点击
    private long lastClickTime = 0;

    // 加载数据
    private PopupWindow popupWindow;
    /**
     * showProgressPopup creates circleProgress and progressHandler and advances progressValue.
     * progressValue is not set back when a popup closes, so a later popup resumes from the last
     * value.
     */
    CircleProgress circleProgress;
    Handler progressHandler;
    int progressValue = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_card);

        // initViews must run before loadIntentData, which writes into editCardNo.
        initViews();
        loadIntentData();

        // The button starts with its third argument false; afterTextChanged passes true once all
        // three fields hold text.
        styleButton(false, btnOpenCard, false, 1);

        StatusBarUtil.setColor(
            this,
            getResources().getColor(R.color.white)
        );

        // getDefaultAdapter returns null on devices without NFC, and then every NFC step in this
        // class is skipped.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcPendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                Logger.log("checkcard", "需要开启nfc");
                showNfcDialog(this);
            } else {
                Logger.log("checkcard", "不需要开启nfc");
                // With NFC on, the launching Intent goes through the same tag handling, so a card
                // tap that started the activity fills in the card number at once.
                onNewIntent(getIntent());
            }
        }
    }

    private void initViews() {
        floatName = (FloatLabeledEditText) findViewById(R.id.float_name);
        floatId = (FloatLabeledEditText) findViewById(R.id.float_id);
        floatCardNo = (FloatLabeledEditText) findViewById(R.id.float_card_no);
        editName = (EditText) findViewById(R.id.edit_name);
        editId = (EditText) findViewById(R.id.edit_id);
        editCardNo = (EditText) findViewById(R.id.edit_card_no);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(ResourceUtils.getString(this, R.string.tx_homefragment_realname_opencard));
        floatName.setHintText(ResourceUtils.getString(this, R.string.tx_idname));
        floatId.setHintText(ResourceUtils.getString(this, R.string.tx_idcard));
        floatCardNo.setHintText(ResourceUtils.getString(this, R.string.tx_translate_cardno));

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnOpenCard = (Button) findViewById(R.id.btn_open_card);

        btnOpenCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = Calendar.getInstance().getTimeInMillis();

                // Clicks less than two seconds after the last accepted one are ignored. With an
                // accepted click at 0 ms, a click at 1500 ms does nothing, while one at 2500 ms
                // goes through and restarts the window.
                if (currentTime - lastClickTime > 2 * 1000) {
                    lastClickTime = currentTime;

                    checkCardStatus(editCardNo.getText().toString().trim());
                }
            }
        });

        editName.addTextChangedListener(this);
        editId.addTextChangedListener(this);
        editCardNo.addTextChangedListener(this);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The number is shown without its first character, so a 20-character cardno becomes
            // the 19 characters that checkCardStatus accepts.
            cardNo = intent.getStringExtra("cardno");
            balance = intent.getStringExtra("balance");

            if (cardNo != null) {
                editCardNo.setText(cardNo.substring(1, cardNo.length()));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after any of the three fields changes and re-reads all of them. The button is therefore
     * on only while the name, ID and card number are all non-blank after trimming.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            String name = editName.getText().toString().trim();
            String id = editId.getText().toString().trim();
            String cardNo = editCardNo.getText().toString().trim();

            if (name.length() == 0 || id.length() == 0 || cardNo.length() == 0) {
                styleButton(false, btnOpenCard, false, 1);
            } else {
                styleButton(false, btnOpenCard, true, 1);
            }
        } else {
            styleButton(false, btnOpenCard, false, 1);
        }
    }

    /**
     * Handles tag intents from foreground dispatch as well as the launching Intent passed in from
     * onCreate. Intents without a tag, and tags without IsoDep support, are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 处理该intent Android的nfc框架自动解析数据到Tag中
        // Tag对象包含从标签读出的数据
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tagFromIntent != null) {
            IsoDep isoDep = IsoDep.get(tagFromIntent);
            if (isoDep == null) {
                return;
            }
            nfcIntent = intent;
            cardReader = new NfcCardReader(isoDep);

            // The card is read in this fixed order, and the first step that throws stops the rest.
            // The exception is only printed, and whatever was already set (cardReader, cardInfo,
            // cardBean, cardNo) keeps its new value.
            try {
                cardReader.connect();

                cardReader.selectPse();

                cardReader.selectApp();

                cardInfo = cardReader.readRegionInfo();

                // 卡基本信息读取
                cardBean = cardReader.readCardInfo();
                Logger.log("卡信息:", ">>>" + cardBean.toString());
                cardNo = cardBean.getCardNo();

                // 卡金额信息读取
                byte[] balanceBytes = cardReader.readBalance();
                balance = cardReader.formatBalance(balanceBytes);
                Logger.log("卡余额:", ">>>" + balance);

                // Drops the first character of the card's number before display, as loadIntentData
                // does, so the field holds the form that checkCardStatus sends.
                editCardNo.setText(cardNo.substring(1, cardNo.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch may only be enabled while the activity is resumed and must be
            // turned off in onPause. BaseReader supplies the intent filters and tech lists that
            // decide which tags are delivered.
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the progress runnable, which would otherwise keep reposting itself every 50 ms
        // after the activity is gone.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Requires exactly 19 characters before any request is made; the server reply then decides
     * between showing a message and calling openCard.
     */
    private void checkCardStatus(String cardNo) {
        if (cardNo.length() != 19) {
            showMessage("卡号输入错误或不支持", true);
            return;
        }

        // Values are added with static putParam calls after createParams, and the object
        // createParams returned is what addTokenParams receives.
        RequestData params = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_no", cardNo);

        PostRequest requestCall = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/checkCardStatus"))
        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
        .params(ApiParams.addTokenParams(new HttpParams(), params));

        requestCall.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The reply body is logged after the same decodeBody step that is used for
                // parsing.
                Logger.log("交通卡实名认证", decodeBody(body));

                try {
                    JSONObject jsonObject = new JSONObject(decodeBody(body));

                    // A reply without Retcode shows nothing, and a Retcode of 0 without Data also
                    // shows nothing.
                    if (!jsonObject.isNull("Retcode")) {
                        int retCode = jsonObject.getInt("Retcode");

                        // 如果返回的是0,则是成功,其余是失败
                        if (retCode == 0) {  // 成功
                            if (!jsonObject.isNull("Data")) {
                                JSONObject data = jsonObject.getJSONObject("Data");

                                // Missing fields stay as empty strings, so they match none of the
                                // codes below and fall through to the server Message. The one
                                // exception is status "1" with an is_real_name other than "0" or
                                // "1", which shows nothing at all.
                                String isRealName = "", status = "";

                                if (!data.isNull("is_real_name")) {
                                    isRealName = data.getString("is_real_name");
                                }

                                if (!data.isNull("status")) {
                                    status = data.getString("status");
                                }

                                // Only status "1" with is_real_name "0" goes on to openCard.
                                // Status "1" with "1" reports the card as already registered, and
                                // "2", "3" and "4" each have a fixed message.
                                if (status.equals("1")) {
                                    if (isRealName.equals("1")) {
                                        showMessage(ResourceUtils.getString(OpenCardActivity.this, R.string.tx_card_realnamed));
                                    } else if (isRealName.equals("0")) {
                                        openCard();
                                    }
                                } else if (status.equals("2")) {
                                    showMessage("黑名单卡", true);
                                } else if (status.equals("3")) {
                                    showMessage("无卡销卡", true);
                                } else if (status.equals("4")) {
                                    showMessage("有卡销卡", true);
                                } else if (status.equals("0") && isRealName.equals("0")) {
                                    showMessage("该卡未启用，请选择其他卡");
                                } else {
                                    showMessage(jsonObject.getString("Message"), true);
                                }

                            }
                        } else {  // 失败
                            showMessage(jsonObject.getString("Message"), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-checks the three fields on their trimmed text but sends the untrimmed values. The values
     * are kept in finals so the callback can pass them on to the next screen.
     */
    private void openCard() {
        final String name = editName.getText().toString();
        final String id = editId.getText().toString();
        final String cardNo = editCardNo.getText().toString();

        if (name.trim().length() == 0) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_idname), true);
            return;
        }

        if (id.trim().length() == 0) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_idcardnum), true);
            return;
        }

        if (cardNo.trim().length() == 0) {
            showMessage(ResourceUtils.getString(this, R.string.tx_translate_cardno_cantbenull), true);
            return;
        }

        RequestData params = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_no", cardNo);
        RequestData.putParam("real_name", name);
        RequestData.putParam("id_no", id);

        // 锁屏, 显示进度条
        showProgressPopup();

        // onSuccess and onError each dismiss the popup shown just above before acting on the
        // result.
        PostRequest requestCall = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/cardRealName"))
            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
            .params(ApiParams.addTokenParams(new HttpParams(), params));

        requestCall.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Logger.log("交通卡开卡接口", decodeBody(body));

                // fastjson maps the decoded body onto BaseResponse, and only its Retcode and
                // Message are used.
                final BaseResponse responseModel = JSON.parseObject(decodeBody(body), BaseResponse.class);

                int retCode = responseModel.getRetcode();

                // 获得数据后消失进度条
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // One Intent is prepared for the codes that lead to OpenCardResultActivity, and
                // each of those codes puts a different type string on it.
                Intent intent = new Intent(OpenCardActivity.this, OpenCardResultActivity.class);

                // Codes 0 and 116 open the result screen and finish this one; 112 and 117 open it
                // but keep this screen underneath. Codes 111 and 113 go to UpLoadNameInfoActivity
                // with the entered values and uploadType "2", also without finishing. Among the
                // result-screen cases, only 0 passes cardno.
                if (retCode == 0) {  // 成功
                    intent.putExtra("cardno", cardNo); // 如果成功需要返回卡号
                    intent.putExtra("type", "3"); // 如果成功需要返回状态
                    startActivity(intent);
                    finish();
                } else if (retCode == 116) {
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    finish();
                } else if (retCode == 112 || retCode == 117) {
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if (retCode == 111 || retCode == 113) {
                    Intent intentNo = new Intent(OpenCardActivity.this, UpLoadNameInfoActivity.class);
                    intentNo.putExtra("name", name);
                    intentNo.putExtra("id", id);
                    intentNo.putExtra("cardno", cardNo);
                    intentNo.putExtra("uploadType", "2");
                    startActivityWithTransition(OpenCardActivity.this, intentNo, 0);
                } else {   // 失败
                    showMessage(responseModel.getMessage(), true);
                }
            }

            // Network or HTTP failures skip the code mapping, so the user stays on the form once
            // the popup closes.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showMessage(ResourceUtils.getString(OpenCardActivity.this, R.string.tx_http_error));
            }
        });
    }

    /**
     * Each call builds a new view, handler, runnable and popup and stores them in the fields,
     * replacing any earlier ones.
     */
    private void showProgressPopup() {
        int mainColor = Color.parseColor("#1E8CF0");
        int backDefaultColor = Color.parseColor("#CCCCCC");
        int wallColor = Color.parseColor("#808080");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.offline_gfb_progress_layout, null);

        circleProgress = (CircleProgress) view.findViewById(R.id.progress);

        circleProgress
            .textColor(wallColor)
            .setBackColor(backDefaultColor)
            .setProgressColor(mainColor)
            .setStrokeWidth(ResourceUtils.dpToPx(this, 5.0F));

        progressHandler = new Handler();
        // Moves the spinner forward one step every 50 ms. It reposts itself, so the ring loops
        // about every 5 seconds, until the popup is dismissed or the activity is destroyed.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressValue++;

                // Wraps back to 1 on reaching 100, so the values 1 to 99 each appear once per
                // loop: 99 steps of 50 ms, or 4.95 seconds.
                if (progressValue == 100) {
                    progressValue = 1;
                }

                circleProgress.setValue(progressValue);
                progressHandler.postDelayed(this, 50);
            }
        };

        progressHandler.postDelayed(runnable, 50);

        // The popup fills the screen and is focusable, so taps and keys go to it rather than to
        // the form beneath while the request runs.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_add_ainm);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popupWindow.setBackgroundDrawable(dw);
        // The dismiss listener holds this call's handler in a final local and removes this call's
        // runnable from it when the popup closes, which stops the loop.
        final Handler handler = progressHandler;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(runnable);
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
