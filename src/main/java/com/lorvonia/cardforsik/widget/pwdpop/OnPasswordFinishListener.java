/*
 * Callback that receives the full entered password once input completes.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

public interface OnPasswordFinishListener {
    void onFinishInput(String password);
}
