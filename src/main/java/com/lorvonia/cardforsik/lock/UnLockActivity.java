/*
 * Gesture unlock screen: the pattern drawn on the pattern view is encoded and compared with the
 * lock pattern stored in UserPrefs, and a match simply finishes this screen. Back closes the
 * screen when no pattern is stored and the lock switch is closed. Otherwise a second back press
 * within one second is needed, after which the handler exits the whole app. Two links lead to the
 * login screen or to ResetLockActivity.
 */
package com.lorvonia.cardforsik.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.prefs.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 解锁手势密码界面
 */
public class UnLockActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.lock_img)
    ImageView lockImg;
    @Bind(R.id.unlock_user_name)
    TextView unlockUserName;
    @Bind(R.id.unpwd)
    LocusPassWordView unpwd;
    @Bind(R.id.tv_other_login)
    TextView tvOtherLogin;
    @Bind(R.id.forget_gesPwd)
    TextView forgetGesPwd;

    /**
     * Static, so the double-press state is shared by every instance. It is set on the first back
     * press and cleared by a timer thread 1000 ms later.
     */
    private static Boolean exitPressed = false;


    /**
     * Both message codes exit the app; only code 1 is sent in this class, from the second back
     * press.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    NFCAssistantApplication.getInstance().exitApp();
                    break;
                case 1://当按下两次返回键
                    NFCAssistantApplication.getInstance().exitApp();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_un_lock);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        unlockUserName.setText("欢迎您");

        unpwd.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            PatternEncoder encryptClass = new PatternEncoder();

            @Override
            public void onComplete(String psw_str, boolean clearPsw, int passWdNums) {
                // The drawn pattern string is encoded with an empty second argument and compared
                // with the value stored under UserModel_lockPwd.
                String password = encryptClass.encode(psw_str, "");
                // The pattern is checked only when clearPsw is true or at least three points were
                // joined. For example, two points with clearPsw false clears the view and asks for
                // three points without any check.
                if (clearPsw || passWdNums >= 3) {
                    if (password.equals(UserPrefs.getString(UnLockActivity.this, "UserModel_lockPwd"))) {
                        finish();
                    } else {
                        unpwd.showErrorAndClear();
                        showMessage("您输入的手势密码不正确，请重新输入", true);
                    }
                } else {
                    showMessage("请至少连接三个点", true);
                    unpwd.clearPassword();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled, and the method returns false for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //未设置手势密码且手势密码已关闭时直接关闭，否则按两次退出程序
            if (UserPrefs.getString(this, "UserModel_lockPwd").equals("")
                    && UserPrefs.getString(UnLockActivity.this, "UserModel_lockPwdBtn").equals("close")) {
                finish();
            } else {
                handleBackPress();
            }
        }
        return false;
    }

    private void handleBackPress() {
        if (!exitPressed) {
            exitPressed = true;
            showToast("再按一次退出程序");
            // A press at 0 ms arms the flag. A second press at 600 ms exits, while one at 1200 ms
            // finds the flag cleared and shows the toast again.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {@Override
                                            public void run() {
                exitPressed = false;
            }
            }, 1000);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @OnClick({R.id.tv_other_login, R.id.forget_gesPwd})
    @Override
    public void onClick(View v) {
        // Neither link finishes this screen, so it stays beneath the login or reset screen it
        // opens.
        switch (v.getId()) {
            case R.id.tv_other_login://登录
                startActivity(new Intent(this, LoginActivity.class));

                break;
            case R.id.forget_gesPwd://重置手势密码
                startActivity(new Intent(UnLockActivity.this, ResetLockActivity.class));
                break;
        }
    }
}
