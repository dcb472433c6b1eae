/*
 * Builds the password entry panel: a shuffled numeric keypad feeds six masked digit boxes, and
 * getters expose the amount, cancel and forgot-password views. The constructor inflates the
 * layout, shuffles the key labels, binds the six box pairs and wires grid clicks, then adds the
 * view and starts its fade-in. selectedIndex is the shared cursor: a digit press advances it and
 * fills that box, and delete clears that box and steps back. The caller registers setOnFinishInput
 * to learn when the sixth box is filled.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class PasswordViewRanDom extends RelativeLayout {
    Context context;

    private KeyboardView keyboard;
    private LinearLayout moneyLayout,passLayout;

    private GridView keyGrid;
    private ImageView cancelImage;
    private TextView tvCount;
    private TextView tvForget;
    private TextView[] passwordTexts;
    private ImageView[] passwordImages;
    // 开始的索引为-1方便计算
    private int selectedIndex = -1;
    // key数据
    private ArrayList<Map<String, String>> keyData;

    private Animation inAnim;
    private Animation outAnim;

    public PasswordViewRanDom(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public PasswordViewRanDom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.layout_popup_bottom, null);

        tvCount = (TextView) view.findViewById(R.id.textAmount);
        tvForget = (TextView) view.findViewById(R.id.tv_forgetPwd);

        keyboard = (KeyboardView) view.findViewById(R.id.virtualKeyboardView);
        cancelImage = (ImageView) view.findViewById(R.id.img_cancel);
        moneyLayout = (LinearLayout) view.findViewById(R.id.moneyLayout);
        passLayout = (LinearLayout) view.findViewById(R.id.linear_pass);


        keyGrid = keyboard.getGridView();

        inAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        outAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);


        // initKeyList must run before initKeyboardClicks, which hands keyData to the adapter. The
        // box arrays are bound before clicks are wired, so the click handler can index them.
        initKeyList();
        bindPwdViews(view);
        initKeyboardClicks();
        addView(view);
        playEntryAnimation();
    }

    private void playEntryAnimation() {
        // Only the password row fades in, from transparent to opaque over 800 ms; the keyboard
        // gets the animation loaded from push_bottom_in.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(passLayout, "alpha", 0f, 1f);
        alpha.setDuration(800);
        alpha.start();
        keyboard.setAnimation(inAnim);
    }

    private void bindPwdViews(View view) {
        // Index i of both arrays is one box: the TextView holds the digit and the ImageView is the
        // mask shown in its place.
        passwordTexts = new TextView[6];
        passwordImages = new ImageView[6];

        passwordTexts[0] = (TextView) view.findViewById(R.id.tv_pass1);
        passwordTexts[1] = (TextView) view.findViewById(R.id.tv_pass2);
        passwordTexts[2] = (TextView) view.findViewById(R.id.tv_pass3);
        passwordTexts[3] = (TextView) view.findViewById(R.id.tv_pass4);
        passwordTexts[4] = (TextView) view.findViewById(R.id.tv_pass5);
        passwordTexts[5] = (TextView) view.findViewById(R.id.tv_pass6);

        passwordImages[0] = (ImageView) view.findViewById(R.id.img_pass1);
        passwordImages[1] = (ImageView) view.findViewById(R.id.img_pass2);
        passwordImages[2] = (ImageView) view.findViewById(R.id.img_pass3);
        passwordImages[3] = (ImageView) view.findViewById(R.id.img_pass4);
        passwordImages[4] = (ImageView) view.findViewById(R.id.img_pass5);
        passwordImages[5] = (ImageView) view.findViewById(R.id.img_pass6);
    }

    private void initKeyList() {
        keyData = new ArrayList<>();
        Logger.log("随机了键盘", "PasswordView");

        List<Integer> rand = new ArrayList<>();// 用来装0~9十个数字,以便生成的随机数不重复

        for (int i = 0; i < 10; i++) {
            rand.add(i);
        }

        Collections.shuffle(rand);//把这些数字打乱

        // Builds 12 cells, with cell index i - 1. Cells 0 to 8 take the first nine shuffled
        // digits, cell 9 is blank, cell 10 takes the tenth digit, and cell 11 is a blank that the
        // adapter draws as delete. For example, a shuffle starting [4, 0, 7, ...] makes cell 0
        // read "4".
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(rand.get(i - 1)));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(rand.get(9)));
            } else if (i == 12) {
                map.put("name", "");
            }
            keyData.add(map);
        }
    }

    private void initKeyboardClicks() {
        // 这里引入自定义的Adapter类
        PasswordKeyboardAdapter keyBoardAdapter = new PasswordKeyboardAdapter(
                context, keyData);
        keyGrid.setAdapter(keyBoardAdapter);
        keyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Digit keys are positions 0 to 8 and 10; position 9 is the blank. Once the sixth
                // box is filled (selectedIndex 5), further digit presses are ignored.
                if (position < 11 && position != 9) { // 点击0~9按钮
                    if (selectedIndex >= -1 && selectedIndex < 5) {
                        selectedIndex++;
                        // Increment first, then write: from -1 the first digit lands in box 0. The
                        // digit is stored in the hidden text, and only the mask image is shown.
                        passwordTexts[selectedIndex].setText(keyData.get(position)
                                .get("name"));
                        passwordTexts[selectedIndex].setVisibility(INVISIBLE);
                        passwordImages[selectedIndex].setVisibility(VISIBLE);
                    }

                } else {
                    // 删除键
                    if (position == 11) {
                        // Equivalent to selectedIndex >= 0, so delete does nothing when no box is
                        // filled. The current box is cleared before stepping back; for example,
                        // with three digits (index 2), box 2 is cleared and the index becomes 1.
                        if (selectedIndex - 1 >= -1) {
                            //设置索引回退,距离-1
                            passwordTexts[selectedIndex].setText("");
                            passwordTexts[selectedIndex].setVisibility(VISIBLE);
                            passwordImages[selectedIndex].setVisibility(INVISIBLE);
                            selectedIndex--;
                        }
                    }
                }
            }
        });
    }

    /**
     * Call after construction. Only the sixth box is watched, so the listener fires when that box
     * receives a digit.
     */
    public void setOnFinishInput(final OnPasswordFinishListener listener) {
        //最后一个密码框输入完毕时监听
        passwordTexts[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 1 means a digit was written; delete sets "", which does not fire the
                // callback. The six boxes are joined in order, so 3, 8, 1, 0, 5, 9 gives "381059".
                if (s.toString().length() == 1) {
                    String strPassword = "";
                    for (int i = 0; i < 6; i++) {
                        strPassword += passwordTexts[i].getText().toString().trim();
                    }

                    listener.onFinishInput(strPassword);
                }
            }
        });
    }

    /**
     * Exposes the keyboard so callers can hook its other controls, as PwdPopup does with the back
     * layout.
     */
    public KeyboardView getVirtualKeyboardView() {
        return keyboard;
    }

    /**
     * 关闭按钮
     */
    public ImageView getImgCancel() {
        return cancelImage;
    }

    /**
     * 支付金额
     */
    public TextView getTv_count() {
        return tvCount;
    }

    /**
     * 忘记密码
     */
    public TextView getTvForget() {
        return tvForget;
    }

    /**
     * 金额布局
     */
    public LinearLayout getMoneyLayout() {
        return moneyLayout;
    }


}
