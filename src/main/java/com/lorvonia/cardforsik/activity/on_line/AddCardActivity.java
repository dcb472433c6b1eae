/*
 * Screen for adding a transit card. It reads the card number over NFC, prefills the real-name
 * details from the server and the phone from preferences, requests an SMS code and then submits
 * the card. onCreate binds the views, makes the activity the text watcher of the five inputs and
 * starts loadUserAuthInfo. Tags arrive through onNewIntent while foreground dispatch is on,
 * between onResume and onPause. A successful submit chains into checkPayPassword, and that result,
 * together with the launching intent's "web" extra, decides the result code and whether
 * SetPayPwdActivity opens.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.activity.web.WebTest;
import com.lorvonia.cardforsik.activity.web.WebTextActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.stats.StatsTracker;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.CountdownTimer;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.floatedit.FloatLabeledEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

/**
 * The activity implements TextWatcher itself so that one afterTextChanged serves all five inputs
 * and can re-check every field on each edit.
 */
public class AddCardActivity extends BaseActivity implements TextWatcher {

    /**
     * These views are filled in by AddCardActivity$$ViewBinder, which requires every id to exist
     * in activity_add_card.
     */
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.float_name)
    FloatLabeledEditText floatName;
    @Bind(R.id.edit_id)
    EditText editId;
    @Bind(R.id.float_id)
    FloatLabeledEditText floatId;
    @Bind(R.id.edit_card_num)
    EditText editCardNum;
    @Bind(R.id.float_card_num)
    FloatLabeledEditText floatCardNum;
    @Bind(R.id.edit_phone_num)
    EditText editPhoneNum;
    @Bind(R.id.float_phone_num)
    FloatLabeledEditText floatPhoneNum;
    @Bind(R.id.tv_send_sms)
    TextView tvSendSms;
    @Bind(R.id.edit_sms_num)
    EditText editSmsNum;
    @Bind(R.id.float_sms_num)
    FloatLabeledEditText floatSmsNum;
    @Bind(R.id.btn_add_commit)
    Button btnAddCommit;
    @Bind(R.id.tv_shuoming)
    TextView tvShuoming;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.activity_add_card)
    RelativeLayout activityAddCard;

    //NFC返回结果对象
    private CardInfo cardInfo;
    //交通卡地区信息
    private CardManageInfo cardRegion;
    //余额
    private String balance = "";
    //卡号
    private String cardNo = "";
    //接收intent
    private Intent intent;

    //nfc相关对象
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Holds the intent of the last tag that exposed IsoDep; only onNewIntent writes it.
     */
    private Intent nfcIntent;
    /**
     * A new reader is created for each IsoDep tag, replacing the one from the previous tag.
     */
    private NfcCardReader cardReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        // bind must run after setContentView and before any view field is used below.
        ButterKnife.bind(this);

        // Starts the commit button in the same state afterTextChanged gives it when a field is
        // empty.
        styleButton(false, btnAddCommit, false, 1);
        tvTitle.setText(ResourceUtils.getString(this, R.string.add_cards));

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);

        // Kept in a field because checkPayPassword, its dialog buttons and onKeyDown read its
        // "web" extra later.
        intent = getIntent();
        initHints();
        // The watchers are registered before the phone field is prefilled, so the setText below
        // already runs afterTextChanged.
        editId.addTextChangedListener(AddCardActivity.this);
        editCardNum.addTextChangedListener(AddCardActivity.this);
        editName.addTextChangedListener(AddCardActivity.this);
        editSmsNum.addTextChangedListener(AddCardActivity.this);
        editPhoneNum.addTextChangedListener(AddCardActivity.this);

        // A stored phone is shown masked with arguments 3 and 7 and in grey. requestSmsCode and
        // submitAddCard treat a '*' in the field as a sign of masking and send the stored number
        // instead. When nothing is stored, the field stays black for typing.
        if (!UserPrefs.getString(this, "UserModel_phone").equals("")) {
            editPhoneNum.setText(ResourceUtils.maskText(UserPrefs.getString(this, "UserModel_phone"), 3, 7));
            editPhoneNum.setTextColor(ResourceUtils.getColor(this,R.color.text_gray_high));
        } else {
            editPhoneNum.setTextColor(ResourceUtils.getColor(this,R.color.text_black_high));
        }

        //加载实名信息
        loadUserAuthInfo();

        // This is null on devices without NFC, and onResume and onPause then skip foreground
        // dispatch.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag found during foreground dispatch reach onNewIntent of this
        // running instance instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (nfcAdapter == null) {
            //不支持NFC功能，提示用户
            showMessage(ResourceUtils.getString(this, R.string.tx_phone_notsupport_nfc), true);
        } else {
            if (!nfcAdapter.isEnabled()) {
                //nfc未开启，提示用户开启
                Logger.log("checkcard", "需要开启nfc");
                showNfcDialog(this);
            } else {
                Logger.log("checkcard", "不需要开启nfc");
                // Handles a launch that was itself caused by a tag; an ordinary launch has no
                // EXTRA_TAG, so the call does nothing.
                onNewIntent(getIntent());
            }
        }
    }

    /**
     * Labels for the five floating inputs; called before the watchers are attached.
     */
    private void initHints() {
        floatName.setHintText(ResourceUtils.getString(this, R.string.tx_idname));
        floatId.setHintText(ResourceUtils.getString(this, R.string.tx_idcard));
        floatCardNum.setHintText(ResourceUtils.getString(this, R.string.tx_one_card_pass));
        floatPhoneNum.setHintText(ResourceUtils.getString(this, R.string.tx_phoneno));
        floatSmsNum.setHintText(ResourceUtils.getString(this, R.string.tx_code));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tags that offer IsoDep are read; other tags and intents without a tag are ignored.
        Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (nfcTag != null) {
            IsoDep iso = IsoDep.get(nfcTag);
            if (iso != null) {
                nfcIntent = intent;
                cardReader = new NfcCardReader(iso);
                // The reader is used in order: connect, select PSE and app, then read region, info
                // and balance. Any exception along the chain is only logged, and fields not yet
                // reached keep their earlier values.
                try {
                    cardReader.connect();
                    cardReader.selectPse();
                    cardReader.selectApp();
                    cardRegion = cardReader.readRegionInfo();
                    cardInfo = cardReader.readCardInfo();
                    Logger.log("卡信息:", ">>>" + cardInfo.toString());
                    Logger.log("----", "--------------------------");
                    byte[] balanceByte = cardReader.readBalance();
                    balance = cardReader.formatBalance(balanceByte);
                    Logger.log("卡余额", "----》:" + balance);
                    Logger.log("----", "--------------------------");
                    Logger.log("nfc卡号", "---》:" + cardInfo.getCardNo());
                    Logger.log("nfc卡地区", "---》:"
                            + cardRegion.getCityName() + "&&"
                            + cardRegion.getProvince() + "&&"
                            + cardRegion.getCity());
                    cardNo = cardInfo.getCardNo();
                    // The first character of the card number is dropped before display, so "A1234"
                    // shows as "1234". An empty number makes substring(1, 0) throw, and the catch
                    // below logs it.
                    editCardNum.setText(cardNo.substring(1, cardNo.length()));
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
            }
        }
    }

    /**
     * 获取实名用户信息
     */
    private void loadUserAuthInfo() {
        // createParams comes before the putParam calls that fill in the request.
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getUserAuthInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String value, okhttp3.Call call, Response response) {
                try {
                    Logger.log("检查实名信息", decodeBody(value));
                    // The decoded body is compared with "101" before any JSON parsing; on a match
                    // only the toast_msg text is shown.
                    if (decodeBody(value).equals("101")) {
                        showMessage(ResourceUtils.getString(AddCardActivity.this, R.string.toast_msg));
                    } else {
                        UserResponses.RealNameResponse realNameResponse = JSON.parseObject(decodeBody(value), UserResponses.RealNameResponse.class);
                        if (realNameResponse.getRetcode() == 0) {
                            try {
                                // Data present: name, id type and id number are stored so
                                // submitAddCard can send them for masked fields. The visible
                                // fields are masked (name from 1 to its trimmed length, id from 1
                                // to one less) and locked. Null data leaves both fields editable
                                // in black.
                                if (realNameResponse.getData() != null) {
                                    UserPrefs.put(AddCardActivity.this, "UserModel_userRealName", realNameResponse.getData().getName());
                                    UserPrefs.put(AddCardActivity.this, "UserModel_userIdType", realNameResponse.getData().getId_type());
                                    UserPrefs.put(AddCardActivity.this, "UserModel_userIdNum", realNameResponse.getData().getId_no());
                                    editName.setText(ResourceUtils.maskText(realNameResponse.getData().getName(), 1, realNameResponse.getData().getName().trim().length()));
                                    // Removing the key listener stops typing into the field while
                                    // the masked text stays visible.
                                    editName.setKeyListener(null);
                                    editName.setTextColor(ResourceUtils.getColor(AddCardActivity.this, R.color.text_gray_high));
                                    editId.setText(ResourceUtils.maskText(realNameResponse.getData().getId_no(), 1, realNameResponse.getData().getId_no().trim().length() - 1));
                                    editId.setKeyListener(null);
                                    editId.setTextColor(ResourceUtils.getColor(AddCardActivity.this, R.color.text_gray_high));
                                } else {
                                    Logger.log("用户信息", "实名信息");
                                    editName.setTextColor(ResourceUtils.getColor(AddCardActivity.this, R.color.text_black_high));
                                    editId.setTextColor(ResourceUtils.getColor(AddCardActivity.this, R.color.text_black_high));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (realNameResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(AddCardActivity.this, 0);
                            finish();
                        } else if (realNameResponse.getRetcode() == 105) {
                            Logger.log("用户信息", "实名信息");
                        } else {
                            showMessage(realNameResponse.getMessage(), true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, including a parse failure, closes
                    // the screen.
                    finishWithTransition(AddCardActivity.this, 0);
                }
            }


            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                logRequestError(call, response, e);
            }
        });
    }

    @OnClick({R.id.btn_add_commit, R.id.tv_send_sms, R.id.tv_shuoming, R.id.img_back})
    public void onClick(View view) {
        // Offline, the back image still closes the screen; every other button only shows the
        // check_net message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (view.getId() == R.id.img_back) {
                finishWithTransition(this, 0);
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            }
        } else {
            switch (view.getId()) {
                case R.id.btn_add_commit:
                    submitAddCard();
                    break;
                case R.id.tv_send_sms:
                    //请求接口，发送验证码
                    requestSmsCode();
                    break;
                case R.id.tv_shuoming:
                    // This local intent shadows the field of the same name; it opens the
                    // instructions page.
                    Intent intent = new Intent(this, WebTextActivity.class);
                    intent.putExtra("WebTextActivity", "instructions");
                    startActivityWithTransition(this, intent, 0);
                    break;
                case R.id.img_back:
                    finishWithTransition(this, 0);
                    break;
            }
        }
    }

    /**
     * sms验证码接口
     */
    private void requestSmsCode() {
        String phoneNum = editPhoneNum.getText().toString();
        // Only emptiness is checked here; the number's format is left to the server.
        if (phoneNum.trim().length() == 0) {
            showMessage(ResourceUtils.getString(this, R.string.username_notice_login), true);
        } else {
            RequestData requestData = RequestData.createParams();
            // A masked field holds '*', so the stored full number is sent instead of the visible
            // text.
            if (phoneNum.contains("*")) {
                RequestData.putParam("mobile", UserPrefs.getString(this, "UserModel_phone"));
            } else {
                RequestData.putParam("mobile", phoneNum);
            }
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getAddTransportCardSms"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData));
            postRequest.execute(new JsonCallback(AddCardActivity.this) {
                @Override
                public void onSuccess(String value, okhttp3.Call call, Response response) {
                    try {
                        Logger.log("添加交通卡发送sms接口", decodeBody(value));
                        // The "101" body stops processing with the tx_http_error text, before JSON
                        // parsing is tried.
                        if (decodeBody(value).equals("101")) {
                            showMessage(ResourceUtils.getString(AddCardActivity.this, R.string.tx_http_error));
                            return;
                        }
                        BaseResponse commonResponse = JSON.parseObject(decodeBody(value), BaseResponse.class);
                        if (commonResponse.getRetcode() == 0) {
                            // The countdown starts only on retcode 0; it gets 60, tvSendSms and
                            // the resend label and runs on its own thread.
                            new Thread(new CountdownTimer(60, null, tvSendSms, AddCardActivity.this, ResourceUtils.getString(AddCardActivity.this, R.string.tx_push_again))).start();
                        } else {
                            showMessage(commonResponse.getMessage(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 添加交通卡提交
     */
    private void submitAddCard() {
        // The trimmed values are the ones sent; the emptiness check below works on the raw text.
        String authName = editName.getText().toString().trim();
        String authIdNum = editId.getText().toString().trim();
        String cardNum = editCardNum.getText().toString().trim();
        String phoneNum = editPhoneNum.getText().toString().trim();
        String smsNum = editSmsNum.getText().toString().trim();

        // All five fields must be non-empty, matching the condition that enables the commit button
        // in afterTextChanged.
        if (!ResourceUtils.isNotEmpty(editName.getText().toString()) ||
                !ResourceUtils.isNotEmpty(editId.getText().toString()) ||
                !ResourceUtils.isNotEmpty(editCardNum.getText().toString()) ||
                !ResourceUtils.isNotEmpty(editPhoneNum.getText().toString()) ||
                !ResourceUtils.isNotEmpty(editSmsNum.getText().toString())) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_finish_your_userinfo), true);
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            // Name, id number and phone each fall back to the stored value when the visible text
            // contains '*', so masked prefills are never sent as shown.
            if (authName.contains("*")) {
                RequestData.putParam("name", UserPrefs.getString(this, "UserModel_userRealName"));
            } else {
                RequestData.putParam("name", authName);
            }
            // The id type is always sent as "1", whatever was stored from the auth info.
            RequestData.putParam("idtype", "1");
            if (authIdNum.contains("*")) {
                RequestData.putParam("idno", UserPrefs.getString(this, "UserModel_userIdNum"));
            } else {
                RequestData.putParam("idno", authIdNum);
            }
            // The card number goes as shown, so an NFC-filled number is sent without its first
            // character.
            RequestData.putParam("card_no", cardNum);
            if (phoneNum.contains("*")) {
                RequestData.putParam("mobile", UserPrefs.getString(this, "UserModel_phone"));
            } else {
                RequestData.putParam("mobile", phoneNum);
            }
            RequestData.putParam("code", smsNum);
            PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/addTransportCard"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData));
            postRequest.execute(new JsonCallback(AddCardActivity.this) {
                @Override
                public void onSuccess(String value, okhttp3.Call call, Response response) {
                    Logger.log("添加卡片接口", decodeBody(value));
                    // The body is read as a generic JSON object by its "Retcode" and "Message"
                    // keys; only 0 continues to checkPayPassword.
                    JSONObject jsonObject = JSON.parseObject(decodeBody(value));
                    if (jsonObject.getInteger("Retcode") == 0) {
                        checkPayPassword();
                    } else {
                        showMessage(jsonObject.getString("Message"), true);
                    }
                }
            });
        }
    }

    /**
     * 判断用户是否设定支付密码
     */
    private void checkPayPassword() {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String value, okhttp3.Call call, Response response) {
                Logger.log("===检查支付密码是否设置过====", decodeBody(value));
                // The same "101" body check as in loadUserAuthInfo comes before parsing.
                if (decodeBody(value).equals("101")) {
                    showMessage(ResourceUtils.getString(AddCardActivity.this, R.string.toast_msg));
                } else {
                    UserResponses.AcctInfoResponse acctInfoResponse = JSON.parseObject(decodeBody(value), UserResponses.AcctInfoResponse.class);
                    if (acctInfoResponse.getRetcode() == 0) {
                        // On retcode 0 the auth key is stored and the screen closes. If the launch
                        // intent had any "web" extra, RESULT_OK is set first with a WebTest
                        // intent, which is a local variable shadowing the field.
                        UserPrefs.put(AddCardActivity.this, "UserModel_userKey", acctInfoResponse.getData().getAcct_info().getAuth_key());
                        if (intent != null && intent.getStringExtra("web") != null ) {
                            Intent intent = new Intent(AddCardActivity.this, WebTest.class);
                            setResult(RESULT_OK, intent);
                            finishWithTransition(AddCardActivity.this, 0);
                        } else {
                            finishWithTransition(AddCardActivity.this, 0);
                        }
                    } else if (acctInfoResponse.getRetcode() == 102) {
                        // Retcode 102 clears the stored token and opens login; this screen itself
                        // is not finished here.
                        UserPrefs.put(AddCardActivity.this, "UserModel_tokenId", "");
                        Intent intent = new Intent(AddCardActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (acctInfoResponse.getRetcode() == 105) {
                        // Retcode 105 asks about setting a payment password; title and message use
                        // the same string.
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(AddCardActivity.this);
                        builder.setTitle(ResourceUtils.getString(AddCardActivity.this, R.string.tx_pwd_settedornot))
                                .setMessage(ResourceUtils.getString(AddCardActivity.this, R.string.tx_pwd_settedornot));
                        builder.setPositiveButton(ResourceUtils.getString(AddCardActivity.this, R.string.tx_positive), ResourceUtils.getColor(AddCardActivity.this, R.color.text_green),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //设置支付密码
                                        dialog.dismiss();
                                        // With "web" equal to "ADDCARD", SetPayPwdActivity is
                                        // started for result 21 and this screen stays open until
                                        // onActivityResult. Otherwise it is started normally and
                                        // this screen closes.
                                        if (intent != null && intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("ADDCARD")) {
                                            Intent intent = new Intent(AddCardActivity.this, SetPayPwdActivity.class);
                                            intent.putExtra("web", "SETPAYPWD_ADD");
                                            startActivityForResult(intent, 21);
                                            applyTransition(AddCardActivity.this, 0);
                                        } else {
                                            Intent intent = new Intent(AddCardActivity.this, SetPayPwdActivity.class);
                                            startActivityWithTransition(AddCardActivity.this, intent, 0);
                                            finishWithTransition(AddCardActivity.this, 0);
                                        }
                                    }
                                });
                        builder.setNegativeButton(ResourceUtils.getString(AddCardActivity.this, R.string.cancel), ResourceUtils.getColor(AddCardActivity.this, R.color.theme_color),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancel sets RESULT_CANCELED only when "web" is
                                        // "ADDCARD"; every path then closes the screen.
                                        if (intent != null && intent.getStringExtra("web") != null) {
                                            if (intent.getStringExtra("web").equals("ADDCARD")) {
                                                Intent intent = new Intent(AddCardActivity.this, WebTest.class);
                                                setResult(RESULT_CANCELED, intent);
                                                finishWithTransition(AddCardActivity.this, 0);
                                            } else {
                                                finishWithTransition(AddCardActivity.this, 0);
                                            }
                                        } else {
                                            finishWithTransition(AddCardActivity.this, 0);
                                        }
                                        finishWithTransition(AddCardActivity.this, 0);
                                    }
                                });
                        CustomDialog mDialog = builder.create();
                        // Cancelable, so dismissing the dialog without a button leaves this screen
                        // open with no result set.
                        mDialog.setCancelable(true);
                        mDialog.show();
                    } else {
                        showMessage(acctInfoResponse.getMessage(), true);
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in any of the five inputs. Commit needs all five fields; send-SMS needs
        // all but the SMS code. For example, with name, id, phone and card filled and the code
        // empty, send-SMS is enabled and commit is not.
        if (s != null) {
            if (editName.getText().toString().trim().length() == 0
                    || editId.getText().toString().trim().length() == 0
                    || editPhoneNum.getText().toString().trim().length() == 0
                    || editCardNum.getText().toString().trim().length() == 0
                    || editSmsNum.getText().toString().trim().length() == 0) {
                styleButton(false, btnAddCommit, false, 1);
            } else {
                styleButton(false, btnAddCommit, true, 1);
            }
        } else {
            styleButton(false, btnAddCommit, false, 1);
        }

        if (s != null) {
            if (editName.getText().toString().trim().length() == 0
                    || editId.getText().toString().trim().length() == 0
                    || editPhoneNum.getText().toString().trim().length() == 0
                    || editCardNum.getText().toString().trim().length() == 0) {
                ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
            } else {
                ResourceUtils.setTextEnabled(this, tvSendSms, true, R.color.colorPrimary, 0f);
            }
        } else {
            ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 21 (the SetPayPwdActivity start) is handled, and both branches set
        // RESULT_OK and finish whatever the returned result code was; other request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 21) {
                Intent intent = new Intent(this, WebTest.class);
                setResult(RESULT_OK, intent);
                finishWithTransition(this, 0);
            }
        } else {
            if (requestCode == 21) {
                Intent intent = new Intent(this, WebTest.class);
                setResult(RESULT_OK, intent);
                finishWithTransition(this, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This reads the intent field set in onCreate. With "web" equal to "ADDCARD",
            // RESULT_CANCELED is set before the screen closes.
            if (intent.getStringExtra("web") != null) {
                if (intent.getStringExtra("web").equals("ADDCARD")) {
                    Intent intent = new Intent(this, WebTest.class);
                    setResult(RESULT_CANCELED, intent);
                }
                finishWithTransition(this, 0);
            } else {
                finishWithTransition(this, 0);
            }
        }
        // false is returned for every key, back included, without calling super.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity while a view has focus hides the soft keyboard and
        // returns that result instead of passing the event on.
        View v = getCurrentFocus();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Dispatch uses BaseReader's intent filters and tech lists and is on only while
            // resumed; onPause turns it off again.
            nfcAdapter.enableForegroundDispatch(this,
                    pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        // StatsTracker.endSession runs on every pause, whether or not NFC is present.
        StatsTracker.endSession(this);
    }
}
