/*
 * Shows an about screen with a back control and a cache-clearing button. onCreate inflates the
 * layout, lets ButterKnife fill the @Bind fields and route both clicks to onClick, then sets the
 * title and the status bar color. A clean-cache click shows a spinner, clears the cache and starts
 * a Timer. After 3000 ms the Timer's task posts an empty message to a Handler, which dismisses the
 * spinner, shows a success message and cancels the timer. onDestroy cancels any timer still
 * pending.
 */
package com.lorvonia.cardforsik.activity.user_activity;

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
import com.lorvonia.cardforsik.utils.CacheCleaner;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_clean_cache)
    TextView btn_clean_cache;
    private LoadingDialog loadingDialog;
    /**
     * This field is replaced on each clean click; onDestroy cancels whichever instance is stored
     * here last.
     */
    Timer timer;
    private Handler cleanHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this,R.string.user_about_text));
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black));

    }

    @OnClick({R.id.img_back, R.id.btn_clean_cache})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            case R.id.btn_clean_cache:
                loadingDialog = LoadingDialog.create(this)
                        .setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
                loadingDialog.show();

                // Runs synchronously before the timer starts, so the spinner stays up for the
                // cache work plus the fixed delay.
                CacheCleaner.clearAppCache(this);
                timer = new Timer();
                TimerTask task1 = new TimerTask() {
                    public void run() {
                        // The task reads cleanHandler only when it fires. It therefore sees the
                        // handler assigned below, even though the handler is created after the
                        // task.
                        cleanHandler.sendEmptyMessage(0);
                    }
                };
                // A Handler built here attaches to the UI thread's looper. Dismissing the dialog
                // and showing the message therefore run on that thread, not on the Timer's
                // background thread.
                cleanHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingDialog.dismiss();
                        showMessage(ResourceUtils.getString(AboutActivity.this, R.string.tx_clean_suc));
                        timer.cancel();
                    }

                };
                // The delay is a fixed 3000 ms, whatever the time clearAppCache took.
                timer.schedule(task1, 3000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until the first clean click.
        if (timer != null) {
            timer.cancel();
        }
    }

}
