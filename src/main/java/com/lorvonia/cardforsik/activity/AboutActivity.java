/*
 * Shows an About screen with a back button and a clear-cache button. Tapping clear-cache shows a
 * spinning dialog and calls CacheCleaner.clearAllCache. A Timer then waits 3000 ms, and a Handler
 * on the main thread dismisses the dialog, shows a success message and cancels the timer.
 * onDestroy cancels any pending timer.
 */
package com.lorvonia.cardforsik.activity;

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
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.CacheCleaner;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView  imgBack;
    @Bind(R.id.line)
    View       line;
    @Bind(R.id.tv_title)
    TextView   tvTitle;
    @Bind(R.id.btn_clean_cache)
    TextView   btn_clean_cache;

    /**
     * The handler and onDestroy both read cleanTimer, so it is a field rather than a local.
     */
    Timer           cleanTimer;
    Timer           hideTimer;
    private Handler cleanHandler;

    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        tvTitle.setText("关于");
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
    }

    @OnClick({R.id.btn_clean_cache, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clean_cache:
                //显示一个LoadingDialog
                loadingDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
                loadingDialog.show();

                CacheCleaner.clearAllCache(this);

                //使用定时器延时3秒后关闭LoadingDialog
                cleanTimer = new Timer();
                hideTimer = new Timer();
                // run executes on the Timer's background thread, so it only posts a message
                // instead of touching the dialog.
                TimerTask cleanTask = new TimerTask() {
                    @Override
                    public void run() {
                        cleanHandler.sendEmptyMessage(0);
                    }
                };

                // A Handler built without a looper uses the calling thread's looper, here the main
                // thread, so handleMessage may update the UI. It is assigned before schedule, so
                // cleanHandler is set by the time run fires.
                cleanHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        loadingDialog.dismiss();
                        showMessage("清除成功",false);
                        // The task runs once, so cancelling afterwards ends the Timer's thread.
                        cleanTimer.cancel();
                    }
                };
                // One-shot delay of 3000 ms, which keeps the dialog visible for that long.
                cleanTimer.schedule(cleanTask,3000);

                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanTimer is only set after clear-cache is tapped. Cancelling discards a task that has
        // not run yet, so the handler is not triggered after the activity is gone.
        if(cleanTimer!=null){
            cleanTimer.cancel();
        }
    }
}
