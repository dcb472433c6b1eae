/*
 * Lets the user create or change a nine-dot gesture lock and stores the encoded pattern in
 * UserPrefs. The pattern view holds a single completion listener, so each stage replaces the one
 * before it. In change mode, a verify listener compares the drawing with the saved pattern and, on
 * a match, hands over to startPatternSetup. Setup takes a first drawing, then swaps in a listener
 * for the confirmation and saves only when both encodings are equal. mHandler updates the hint
 * text for short drawings and after a mismatch.
 */
package com.lorvonia.cardforsik.lock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;

public class LockActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lock_img)
    ImageView lockImg;
    @Bind(R.id.mPassWordView)
    LocusPassWordView mPassWordView;
    @Bind(R.id.tv_point)
    TextView tvPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // The "from" extra picks the mode: "resetPWD" starts by verifying the existing pattern,
        // while any other value, or none, goes straight to setup.
        if (getIntent() != null) {
            if ("resetPWD".equals(getIntent().getStringExtra("from"))) {
                tvTitle.setText("修改手势密码");
                tvPoint.setText("绘制原解锁图案");
                mPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
                    PatternEncoder hasher = new PatternEncoder();

                    @Override
                    public void onComplete(String password_string, boolean isPass, int size) {
                        // A rejected drawing is encoded too; only the encoded form is ever
                        // compared with or written to the stored value.
                        String password = hasher.encode(password_string, "");
                        // A drawing counts when the view marked it complete or it has at least
                        // three cells; two cells or none lead to the hint below.
                        if (isPass || size >= 3) {
                            Object old_gesturePwd = UserPrefs.getString(LockActivity.this, "UserModel_lockPwd");
                            if (password.equals(old_gesturePwd)) {
                                tvPoint.setText("绘制解锁图案");
                                // clearPassword clears after the view's delay and re-enables
                                // touch, which the view turned off before calling this listener.
                                mPassWordView.clearPassword();
                                // Replaces this verify listener, so every later drawing is taken
                                // as the new pattern.
                                startPatternSetup();
                            } else {
                                mPassWordView.showErrorAndClear();
                                showMessage("您输入的手势密码不正确，请重新输入", true);
                            }
                        } else {
                            showMessage("请至少连接三个点", true);
                            mPassWordView.clearPassword();
                        }
                    }
                });
            } else {
                tvTitle.setText("设置手势密码");
                startPatternSetup();
            }
        } else {
            tvTitle.setText("设置手势密码");
            startPatternSetup();
        }
    }

    private void startPatternSetup() {
        mPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            // Both fields belong to this listener instance; each startPatternSetup call creates a
            // fresh listener whose first pattern starts null.
            private String mFirstPattern;
            private String mSecondPattern;

            @Override
            public void onComplete(String pattern, boolean isPass, int size) {
                PatternEncoder hasher = new PatternEncoder();
                if (isPass || size >= 3) {
                    mFirstPattern = hasher.encode(pattern, "");
                    mPassWordView.clearPassword();
                } else {
                    // Too short: only the hint changes, because the view has already marked the
                    // cells as errors and scheduled its own clear.
                    mHandler.sendEmptyMessage(1);
                }
                // Only a drawing accepted in this call sets the first pattern, so the listener
                // stays on the first stage until one is accepted.
                if (mFirstPattern != null) {
                    tvPoint.setText("再次绘制解锁图案");
                    mPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
                        @Override
                        public void onComplete(String pattern, boolean isPass, int size) {
                            PatternEncoder hasher = new PatternEncoder();
                            // Schedules the clear up front; the mismatch branch below replaces it
                            // with showErrorAndClear, which cancels this task and turns the dots
                            // red first.
                            mPassWordView.clearPassword();
                            if (isPass || size >= 3) {
                                mSecondPattern = hasher.encode(pattern, "");
                            } else {
                                mHandler.sendEmptyMessage(1);
                                // A short confirmation keeps this second-stage listener, so the
                                // user retries only the confirmation.
                                return;
                            }

                            if (mFirstPattern.equals(mSecondPattern)) {
                                // The pattern and the "open" switch are written only here, when
                                // both encodings match, for example when both drawings are
                                // 1-2-3-6.
                                UserPrefs.put(LockActivity.this, "UserModel_lockPwd", mFirstPattern);
                                UserPrefs.put(LockActivity.this, "UserModel_lockPwdBtn", "open");
                                finish();
                            } else {
                                // On a mismatch the switch is set to "close", and setup restarts
                                // from the first drawing with a new listener.
                                UserPrefs.put(LockActivity.this, "UserModel_lockPwdBtn", "close");
                                showMessage("两次密码绘制不一致，请重新绘制", true);
                                mHandler.sendEmptyMessage(3);
                                mFirstPattern = "";
                                mPassWordView.showErrorAndClear();
                                startPatternSetup();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Each message sets hint text on tvPoint; the listeners send 1 for a drawing under three cells
     * and 3 to restore the first prompt after a mismatch.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    tvPoint.setText("两次绘制密码不一致");
                    break;
                }
                case 1: {
                    tvPoint.setText("请至少连接三个点");
                    break;
                }

                case 3: {
                    tvPoint.setText("绘制解锁图案");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @OnClick(R.id.img_back)
    public void onClick() {
        // The back image closes the screen without changing the stored pattern.
        finish();
    }
}
