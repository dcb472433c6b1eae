/*
 * Lets the user pick Chinese or English, using a check-mark image per row as the only record of
 * the pending choice. onCreate binds the views and calls refreshLanguageState, which marks the row
 * matching the current locale. Tapping a row only moves the mark. Done compares the marked locale
 * with the current one through LocaleUtils. If they differ, it stores the new locale and starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP; otherwise it just finishes. The back key finishes
 * this screen and opens MainActivity.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.LocaleUtils;

public class LanguageSettingActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_done)
    TextView tvDone;
    @Bind(R.id.re_english)
    RelativeLayout reEnglish;
    @Bind(R.id.img_english_ok)
    ImageView imgEnglishOk;
    @Bind(R.id.re_chinese)
    RelativeLayout reChinese;
    @Bind(R.id.img_chinese_ok)
    ImageView imgChineseOk;
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white));
        refreshLanguageState();
    }

    /**
     * Matching uses substrings of the locale text. A locale printed as "zh_CN" contains "zh" and
     * marks Chinese, and "en_US" marks English. "zh" is tested first. For something like "fr_FR"
     * neither branch runs, so both marks keep their layout visibility.
     */
    private void refreshLanguageState() {
        language = LocaleUtils.getCurrentLocale(this).toString();
        if(language.contains("zh")){
            imgChineseOk.setVisibility(View.VISIBLE);
            imgEnglishOk.setVisibility(View.GONE);
        }else if (language.contains("en")){
            imgChineseOk.setVisibility(View.GONE);
            imgEnglishOk.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.img_back, R.id.tv_done, R.id.re_chinese, R.id.re_english})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            // Only visibility changes here; nothing is saved until Done.
            case R.id.re_chinese:
                imgChineseOk.setVisibility(View.VISIBLE);
                imgEnglishOk.setVisibility(View.GONE);
                break;
            case R.id.re_english:
                imgChineseOk.setVisibility(View.GONE);
                imgEnglishOk.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_done:
                //to MainActivity
                if(imgChineseOk.getVisibility()==View.VISIBLE){
                    if (LocaleUtils.needsLocaleChange(this, LocaleUtils.chineseLocale)) {
                        LocaleUtils.setLocale(this, LocaleUtils.chineseLocale);
                        Intent intent = new Intent(this, MainActivity.class);
                        // If MainActivity is already in the task, every activity above it is
                        // closed, this one included. Without FLAG_ACTIVITY_SINGLE_TOP, a
                        // standard-mode MainActivity is also recreated, so it starts under the new
                        // locale.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // The marked language is already active, so the screen closes without
                        // restarting MainActivity.
                        finishWithTransition(this, 0);
                    }
                }else if(imgEnglishOk.getVisibility()==View.VISIBLE){
                    if (LocaleUtils.needsLocaleChange(this, LocaleUtils.englishLocale)) {
                        LocaleUtils.setLocale(this, LocaleUtils.englishLocale);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        finishWithTransition(this, 0);
                    }
                }

                break;
        }
    }
    /**
     * Its only caller is the back-key handler. It starts a new MainActivity with no flags, through
     * BaseActivity's transition helper.
     */
    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivityWithTransition(this, intent, 1);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the screen first finishes and then starts MainActivity. After that,
        // super.onKeyDown still runs the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithTransition(this, 0);
            backToMain();
        }
        return super.onKeyDown(keyCode, event);
    }
}
