// Stands in for the uuzuche zxing library (cn.yipianfengye.android:zxing-library, not served):
// com.uuzuche.lib_zxing.activity.CaptureFragment, with the camera played by the run.
package com.uuzuche.lib_zxing.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * The QR scanner. There is no camera: the code it "sees" is the text a run gives with
 * setNextScan. When the scanner is showing (resumed) and a text is waiting, it reports the
 * text, with a QR image of it, to the AnalyzeCallback, once.
 */
public class CaptureFragment extends Fragment {

    private static String nextScan;
    private static CaptureFragment resumed;

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * Test hook: the text the next scan reads. A scanner already showing reads it at once (on the
     * main thread); otherwise the next one to show does.
     */
    public static void setNextScan(String text) {
        nextScan = text;
        final CaptureFragment fragment = resumed;
        if (fragment != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (resumed == fragment) {
                        fragment.deliverScan();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = this;
        deliverScan();
    }

    @Override
    public void onPause() {
        if (resumed == this) {
            resumed = null;
        }
        super.onPause();
    }

    private void deliverScan() {
        if (nextScan == null || analyzeCallback == null) {
            return;
        }
        String text = nextScan;
        nextScan = null;
        analyzeCallback.onAnalyzeSuccess(CodeUtils.createImage(text, 400, 400, null), text);
    }
}
