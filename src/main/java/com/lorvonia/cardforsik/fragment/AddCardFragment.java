/*
 * Presents a form for adding a card, with name, id, card number, phone and SMS-code inputs. The
 * layout is inflated once and bound with ButterKnife. The bindings are released in onDestroyView.
 * Both clickable views go through onClick. The send-SMS view starts a CountdownTimer thread, which
 * receives the context that onAttach saved.
 */
package com.lorvonia.cardforsik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.utils.CountdownTimer;
import com.lorvonia.cardforsik.widget.ColorButton;

public class AddCardFragment extends Fragment {

    private String argument;
    /**
     * Saved in onAttach so that onClick can pass it to the CountdownTimer.
     */
    private Context context;
    private View rootView;

    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.id_type_layout)
    LinearLayout idTypeLayout;
    @Bind(R.id.edit_id)
    EditText editId;
    @Bind(R.id.edit_card_num)
    EditText editCardNum;
    @Bind(R.id.edit_phone_num)
    EditText editPhoneNum;
    @Bind(R.id.edit_sms_num)
    EditText editSmsNum;
    @Bind(R.id.tv_send_sms)
    TextView tvSendSms;
    @Bind(R.id.btn_add_commit)
    ColorButton btnAddCommit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            argument = args.getString("AddCardFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once per fragment instance. When the view is recreated, the
        // same view objects are returned along with whatever they hold.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_card, container, false);
        }
        // A view can have only one parent. Adding the cached root to a new container while it is
        // still attached to the old one would throw IllegalStateException.
        if (rootView.getParent() != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            mViewGroup.removeView(rootView);
        }
        // Binding is repeated on every call because onDestroyView nulls the fields.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the fields, so btnAddCommit is non-null here.
        btnAddCommit.setRadius(5.0f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_send_sms, R.id.btn_add_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tap starts a new thread. The CountdownTimer gets 60, the tapped text view, the
            // saved context and the label text.
            case R.id.tv_send_sms:
                //控制发送验证码按钮
                new Thread(new CountdownTimer(60, null, tvSendSms, context,"获取验证码")).start();
                break;

            case R.id.btn_add_commit:
                break;
        }
    }
}
