/*
 * Collects a six-digit code through an on-screen keypad and submits it to confirm a payment, along
 * with the charge, order and bank ids taken from the launching intent. onCreate binds the views,
 * reads the intent extras, starts a countdown thread on tv_seconds, then wires the keypad
 * listeners. The digit, backspace and confirm keys share pinIndex, which points at the last filled
 * box in passwordViews. Confirm joins the six boxes and posts them, and onResponseString then
 * returns RESULT_OK to the caller, sends the user to login or shows the server message.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.chengche.YunCardRechargeActivity;
import com.lorvonia.cardforsik.activity.consume.ScanPayActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.CountdownTimer;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.pwdpop.KeyBoardScanView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankEmsActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_pass1)
    TextView tvPass1;
    @Bind(R.id.tv_pass2)
    TextView tvPass2;
    @Bind(R.id.tv_pass3)
    TextView tvPass3;
    @Bind(R.id.tv_pass4)
    TextView tvPass4;
    @Bind(R.id.tv_pass5)
    TextView tvPass5;
    @Bind(R.id.tv_pass6)
    TextView tvPass6;
    @Bind(R.id.tv_seconds)
    TextView tv_seconds;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.virtualKeyboardView)
    KeyBoardScanView virtualKeyboardView;

    private GridView gridView;
    private TextView[] passwordViews;
    private ArrayList<Map<String, String>> valueList;
    /**
     * Index of the last filled code box: -1 means nothing is entered and 5 means all six boxes are
     * filled.
     */
    private int pinIndex = -1;
    private String chargeId;
    private String orderId;
    private String bankId;
    private String time;
    private String inputCode = "";
    private String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_ems);
        ButterKnife.bind(this);
        tvTitle.setText("使用一张新银行卡支付");
        initData();
        initListeners();
    }

    private void initData() {
        // The order of this array sets the order in which digits are typed in and read back on
        // confirm.
        passwordViews = new TextView[6];
        passwordViews[0] = tvPass1;
        passwordViews[1] = tvPass2;
        passwordViews[2] = tvPass3;
        passwordViews[3] = tvPass4;
        passwordViews[4] = tvPass5;
        passwordViews[5] = tvPass6;

        // Any extra that is missing stays null.
        chargeId = getIntent().getStringExtra("charge_id");
        orderId = getIntent().getStringExtra("orderId");
        bankId = getIntent().getStringExtra("bankId");
        time = getIntent().getStringExtra("time");
        payType = getIntent().getStringExtra("type");

        // time must be a decimal integer string, because Integer.valueOf throws on null or other
        // text; the countdown then runs on its own thread and updates tv_seconds.
        Thread  t = new Thread(new CountdownTimer(Integer.valueOf(time), null, tv_seconds, AddBankEmsActivity.this, "0s"));
        t.start();
    }

    private void initListeners() {
        gridView = virtualKeyboardView.getGridView();
        valueList = virtualKeyboardView.getValueList();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 to 8 and 10 enter that key's name, while 9 and 11 upward are ignored
                // here. For example, with pinIndex 2, pressing position 4 moves pinIndex to 3 and
                // writes that key's name into the fourth box.
                if (position < 11 && position != 9) {
                    // The upper bound stops input once all six boxes are filled, so pinIndex never
                    // goes past 5.
                    if (pinIndex >= -1 && pinIndex < 5) {
                        pinIndex++;
                        passwordViews[pinIndex].setText(valueList.get(position).get("name"));
                    }
                }
            }
        });

        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {         //退格键
            @Override
            public void onClick(View v) {
                // This equals pinIndex >= 0, so backspace on an empty code does nothing; otherwise
                // the last filled box is cleared before the index steps back.
                if (pinIndex - 1 >= -1) {
                    passwordViews[pinIndex].setText("");
                    pinIndex--;
                }
            }
        });
        virtualKeyboardView.getLayoutScan().setOnClickListener(new View.OnClickListener() {           //确认键
            @Override
            public void onClick(View v) {
                // The code is reset before joining so a second confirm does not append to the
                // previous one; empty boxes add nothing, so a partial entry sends fewer than six
                // characters.
                inputCode = "";
                for (int i = 0; i < 6; i++) {
                    inputCode += passwordViews[i].getText().toString();
                }
                confirmPayment(inputCode);
            }
        });
    }

    @OnClick({R.id.img_back, R.id.vorcher})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                closeWithTransition();
                break;
            case R.id.vorcher:
                break;
        }
    }

    private void confirmPayment(String code){
        // Without a connection no request is made and a message is shown instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            return;
        }
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("charge_id", chargeId);
        RequestData.putParam("orderId", orderId);
        RequestData.putParam("bankId", bankId);
        RequestData.putParam("code", code);    //短信验证码
        // The path serves both as the request url and as the key that onResponseString switches
        // on.
        apiClient.request("/ycard/charge/gopayAffirm", "/ycard/charge/gopayAffirm", this, requestData, this);
    }

    @Override
    public void onResponseString(String url, String s, okhttp3.Call httpCall, Response response) {
        // Every response arrives here, and a decoded body of "101" is treated as a transport error
        // before any JSON parsing.
        Logger.log(url, decodeBody(s));
        //检查网络
        if (decodeBody(s).equals("101")) {
            showMessage(ResourceUtils.getString(this, R.string.tx_http_error));
            return;
        }
        switch (url) {
            case "/ycard/charge/gopayAffirm":
                try {
                    JSONObject obj = new JSONObject(decodeBody(s));
                    // A body without Retcode is ignored without any message.
                    if (!obj.isNull("Retcode")) {
                        int retcode = obj.getInt("Retcode");
                        if (retcode == 0) {
                            Intent intent;
                            // The intent only carries the result back to the launching screen; its
                            // target class is chosen from payType, and it is not started here.
                            if("4".equals(payType)){
                                intent = new Intent(AddBankEmsActivity.this, YunCardRechargeActivity.class);
                            }else if("3".equals(payType)){
                                intent = new Intent(AddBankEmsActivity.this, ScanPayActivity.class);
                            }else {
                                intent = new Intent(AddBankEmsActivity.this, AddBankCardActivity.class);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
                        } else if (retcode == 102) {
                            ResourceUtils.toLogin(this, 0);
                            finish();
                        } else {
                            showMessage(obj.getString("Message"), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Closes with the same slide animation used after a successful payment.
     */
    private void closeWithTransition() {
        finish();
        overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
    }
}
