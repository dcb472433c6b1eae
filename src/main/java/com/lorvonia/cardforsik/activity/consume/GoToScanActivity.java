/*
 * Hosts a QR code scanning fragment and hands the decoded text back to the activity that started
 * this one for a result. onCreate wires a back button and a button that opens PayForActivity, then
 * puts a CaptureFragment with a custom camera layout into the container. The fragment reports
 * through scanCallback. Both of its branches set RESULT_OK with a bundle and finish with a
 * slide-out animation: result_type 1 carries the scanned string, and result_type 2 carries an
 * empty one.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorvonia.cardforsik.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class GoToScanActivity extends AppCompatActivity {
    private CaptureFragment captureFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_scan);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The transition is overridden right after finish so the exit slides the opposite
                // way to the animation used when PayForActivity is opened below.
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            }
        });
        findViewById(R.id.my_scan_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoToScanActivity.this, PayForActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        // The callback is attached before the commit, so the fragment already has it when it
        // starts decoding.
        captureFragment.setAnalyzeCallback(scanCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }
    /**
     * A caller has to tell the outcomes apart by result_type, because a failed scan also reports
     * RESULT_OK.
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String str) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", str);
            resultIntent.putExtras(bundle);
            GoToScanActivity.this.setResult(RESULT_OK, resultIntent);

            GoToScanActivity.this.finish();

            GoToScanActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            GoToScanActivity.this.setResult(RESULT_OK, resultIntent);
            GoToScanActivity.this.finish();
            GoToScanActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    };
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the override after it swaps in the same
        // exit animation as the back button.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

}
