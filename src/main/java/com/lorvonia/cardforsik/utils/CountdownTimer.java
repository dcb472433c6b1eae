/*
 * Runs a countdown on a button and/or text view: run, started on a worker thread, lowers count
 * once a second and posts each value to the views through a Handler, then posts a last step that
 * restores the default text, full colour and clickability. Views passed as null are skipped.
 */
package com.lorvonia.cardforsik.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;

public class CountdownTimer implements Runnable {
    private int count = 6;
    private String defaultText = "获取验证码";
    /**
     * The Handler binds to the Looper of the thread that builds the timer, so build it on the UI
     * thread; the views are then touched only there.
     */
    private Handler handler = new Handler();
    private Button button;
    private TextView textView;
    private Context context;

    public CountdownTimer(int count, Button button, TextView textView, Context context, String defaultText) {
        this.count = count;
        this.button = button;
        this.context = context;
        this.defaultText = defaultText;
        this.textView = textView;
    }

    @Override
    public void run() {
        while (count > 0) {
            // count drops before each post and the posted code reads it when it runs, so a count
            // of 3 shows 2s, 1s, 0s a second apart.
            count--;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (button != null) {
                        button.setText(count + "s");
                        // While counting, the text is the primary colour at 60% alpha and clicks
                        // are off.
                        button.setTextColor(ResourceUtils.withAlpha(context.getResources().getColor(R.color.colorPrimary), 0.6f));
                        button.setClickable(false);
                    }
                    if (textView != null) {
                        textView.setText(count + "s");
                        textView.setTextColor(ResourceUtils.withAlpha(context.getResources().getColor(R.color.colorPrimary), 0.6f));
                        textView.setClickable(false);
                    }
                }
            });
            try {
                // run blocks here, so it needs its own thread; an interrupt is only printed and
                // counting goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //循环结束，子线程结束
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (button != null) {
                        button.setText(defaultText);
                        button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        button.setClickable(true);
                    }
                    if (textView != null) {
                        textView.setText(defaultText);
                        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        textView.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
