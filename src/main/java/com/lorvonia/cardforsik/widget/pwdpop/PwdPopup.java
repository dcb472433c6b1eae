/*
 * A full-screen popup window that hosts a PasswordViewRanDom for entering a payment password. The
 * constructor inflates the content and wires the view's controls. Finishing all six digits,
 * tapping the cancel image or tapping the keyboard's back layout dismisses the window, and the
 * forgot-password text starts SetPayPwdActivity. It also shows the amount and sets the size, focus
 * and a dimmed background before the caller shows the popup.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;

@SuppressWarnings("all")
public class PwdPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private String amount;
    public PasswordViewRanDom pwdView;

    public PwdPopup(Activity activity, String amount) {
        super(activity);
        this.activity = activity;
        this.amount=amount;
        LayoutInflater layoutInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(
                R.layout.pop_enter_password_random, null);
        pwdView = (PasswordViewRanDom) contentView.findViewById(R.id.pwd_view);



        pwdView.setOnFinishInput(new OnPasswordFinishListener() {

            @Override
            public void onFinishInput(String password) {

                dismiss();

            }
        });

        pwdView.getImgCancel().setClickable(true);
        pwdView.getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // amount must parse as a double, or Double.valueOf throws and construction fails. The text
        // shown is the parsed value's string, so "12" appears as "12.0".
        pwdView.getTv_count().setText(String.valueOf(Double.valueOf(amount)));
        pwdView.getTvForget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from the stored activity; this handler does not dismiss the popup.
                Intent intent=new Intent(PwdPopup.this.activity, SetPayPwdActivity.class);
                PwdPopup.this.activity.startActivity(intent);
            }
        });


        pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);
        // 设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the window receives touches and key events. The MATCH_PARENT size and the
        // translucent black drawable cover the whole screen behind the panel.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(dw);

    }


    public PasswordViewRanDom getPwdView() {
        return pwdView;
    }

    public ImageView getCancelButton() {
        return pwdView.getImgCancel();
    }


}
