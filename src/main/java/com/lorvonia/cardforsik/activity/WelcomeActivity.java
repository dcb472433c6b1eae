/*
 * Shows a full-screen splash whose background image is picked from the current locale. It also
 * logs the installation id and writes an empty string to the "UserModel_isAskTrans" preference.
 * After a single 2500 ms timer it opens MainActivity and finishes itself.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.DeviceUtils;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    private RelativeLayout splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        splashLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        // The locale's string form is matched on the substring "zh". So zh_CN or zh_TW gets the
        // splash drawable, while en_US or any other locale gets splash_en.
        String str = LocaleUtils.getCurrentLocale(this).toString();

        if (str.contains("zh")) {
            splashLayout.setBackgroundResource(R.drawable.splash);
        } else {
            splashLayout.setBackgroundResource(R.drawable.splash_en);
        }
        String guid= DeviceUtils.InstallationId.getInstallationId(this);
        Logger.log("新的唯一标识",guid);

        UserPrefs.put(this, "UserModel_isAskTrans", "");
        scheduleMainStart();
    }

    private void scheduleMainStart() {
        // The task runs once, 2500 ms after onCreate schedules it, and then calls
        // openMainActivity.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, 2500);
    }

    protected void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here takes the splash off the back stack, so pressing back in MainActivity
        // does not return to it.
        finishWithTransition(this,0);
    }
}
