/*
 * Handles callbacks from the Xiaomi MiPush SDK. Arrival and pass-through callbacks only record the
 * message's topic or alias, and arrival also logs it. A notification click parses the content as
 * JSON and, by its integer type, opens message detail, a web page, order detail or the code
 * screen. Command results update the registration id, alias, account, topic and accept-time fields
 * when the result code is 0. These fields live only in this receiver instance.
 */
package com.lorvonia.cardforsik.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lorvonia.cardforsik.activity.chengche.CcCodeActivity;
import com.lorvonia.cardforsik.activity.chengche.YCardDealInfoActivity;
import com.lorvonia.cardforsik.activity.user_activity.MessageDetailActivity;
import com.lorvonia.cardforsik.activity.web.NotifyClickd2WebActivity;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.Logger;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：小米推送处理类
 */
public class CardForSikMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;


    /**
     * 用来接收服务器向设备发送的消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
        // Topic wins over alias: when a message has both, only mTopic changes, and when it has
        // neither, nothing is recorded.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * 用来接收通知消息内容
     */
    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        Logger.log("点击通知", message.toString());

        Logger.log("点击通知", message.getContent());
        //携带信息
        if(!TextUtils.isEmpty( message.getContent())){
            String content =  message.getContent();
            // Content may arrive with its quotes escaped as &quot;, which JSONObject cannot parse,
            // so {&quot;type&quot;:4} becomes {"type":4} here; the pattern has no regex
            // metacharacters, so replaceAll acts as a literal replace.
            if(content.contains("&quot;")){
                content = content.replaceAll("&quot;", "\"");
            }
            Logger.log("content===", content);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                // A missing or JSON-null type opens nothing; getInt accepts 2 or "2" but throws on
                // non-numeric text, which lands in the catch below.
                if(!jsonObject.isNull("type")) {
                    int type = jsonObject.getInt("type");
                    Logger.log("type===", type + "");
                    if (type == 1) {//标识关于消息的跳转
                        if(!jsonObject.isNull("desc")){
                            // Here desc must be numeric: {"type":1,"desc":42} opens the detail
                            // screen with messageId 42 as an int extra.
                            int message_id = jsonObject.getInt("desc");
                            Intent mIntent = new Intent(context, MessageDetailActivity.class);
                            // NEW_TASK is needed because the receiver's context is not an
                            // Activity, and starting an activity from such a context requires it.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.putExtra("messageId", message_id);
                            context.startActivity(mIntent);
                        }
                    } else if (type == 2) {//跳转链接
                        if(!jsonObject.isNull("desc")){
                            // desc is taken as the page address and passed on unchanged as the url
                            // extra.
                            String url = jsonObject.getString("desc");
                            Logger.log("url===", url);
                            Intent intent = new Intent(context, NotifyClickd2WebActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    } else if (type == 3) {//跳转订单详情
                        if(!jsonObject.isNull("desc")){
                            String order_id = jsonObject.getString("desc");
                            Logger.log("order_id===", order_id);
                            Intent mIntent = new Intent(context, YCardDealInfoActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.putExtra("order_id", order_id);
                            // The fixed type extra "1" is sent along with the order id for every
                            // order opened this way.
                            mIntent.putExtra("type", "1");
                            context.startActivity(mIntent);
                        }
                    } else if (type == 4) {
                        Intent mIntent = new Intent(context, CcCodeActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, or a non-numeric type or desc, ends here: the trace is printed
                // and no screen opens.
                e.printStackTrace();
            }
        }
    }

    /**
     * 用来接收消息通知栏消息到达事件
     */
    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        Logger.log("收到通知", message.toString());
    }

    /**
     * 用来接收客户端向服务器发送命令消息后返回的响应
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null instead of throwing, so a command that reports fewer than
        // two arguments still reaches its branch.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);

        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded; on any other code the fields keep
            // their old values.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e("pushID=====",mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Records the argument of the unset command, so mAlias holds the alias just
                // removed rather than null.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time reports two arguments, the start and end of the window, and both are
                // kept as given.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }
    }

    /**
     * 用来接收客户端向服务器发送注册命令消息后返回的响应
     */
    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        // Mirrors the register branch of onCommandResult, so a successful registration sets mRegId
        // through whichever callback the SDK calls.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e("pushID22222=====",mRegId);
            }
        } else {
            message.getReason();
        }

    }

    /**
     * 设置日期格式
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // hh is the 12-hour field and there is no AM/PM marker, so 14:05:09 on 3 July formats as
        // 07-03 02:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    protected String responseResult(String responseString) {
        // "101" is the fallback both for empty input and for any exception from decryptPayload, so
        // callers cannot tell the two apart.
        String responseJsonString = "101";
        try {
            responseJsonString = TextUtils.isEmpty(responseString)?"101":RequestData.decryptPayload(responseString);
        } catch (Exception e) {
        }
        return responseJsonString;
    }
    /**
     * 判断应用是否处于前台
     *
     * @param context
     * @return
     */
    public boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is examined; getRunningTasks must return at least one entry, or get(0)
        // throws.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        Logger.log("currentPackageName=====", currentPackageName);
        Logger.log("context.getPackageName()=====", context.getPackageName());
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            return true;
        }

        return false;
    }
}
