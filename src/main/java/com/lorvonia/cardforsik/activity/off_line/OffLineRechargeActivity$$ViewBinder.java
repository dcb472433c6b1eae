/*
 * Connects OffLineRechargeActivity's view fields to its layout and sends every click to one
 * handler. bind looks up each required view in source by id, casts it to the field's type and
 * stores it on the target. The clickable views get a DebouncingOnClickListener that passes the
 * clicked view to target.onClick(view), so that method has to tell the controls apart by the view
 * it receives. unbind clears the same nine fields, and the listeners stay attached to the views.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;

public class OffLineRechargeActivity$$ViewBinder<T extends OffLineRechargeActivity>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView throws when an id is missing from source and puts the quoted description in
	 * the message. Every id listed here must therefore exist in the layout that was inflated
	 * before bind runs.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.lineSecondGo = finder.findRequiredView(source, R.id.line_second_go, "field 'lineSecondGo'");
		target.tvThirdStep = finder.castView((View) finder.findRequiredView(source, R.id.tv_third_step, "field 'tvThirdStep'"), R.id.tv_third_step, "field 'tvThirdStep'");
		// Views that are both a field and a click target are looked up once and held in a local.
		// The same instance is then stored on the target and given the listener.
		View editCountView;
		editCountView = finder.findRequiredView(source, R.id.edit_count, "field 'editCount' and method 'onClick'");
		target.editCount = finder.castView(editCountView, R.id.edit_count, "field 'editCount'");
		// DebouncingOnClickListener drops a second click that arrives before the first has been
		// handled, and only then calls doClick.
		editCountView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		View fiftyView;
		fiftyView = finder.findRequiredView(source, R.id.tv_fifty, "field 'tvFifty' and method 'onClick'");
		target.tvFifty = finder.castView(fiftyView, R.id.tv_fifty, "field 'tvFifty'");
		fiftyView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		View hundredView;
		hundredView = finder.findRequiredView(source, R.id.tv_hundred, "field 'tvHundred' and method 'onClick'");
		target.tvHundred = finder.castView(hundredView, R.id.tv_hundred, "field 'tvHundred'");
		hundredView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		View twoHundredView;
		twoHundredView = finder.findRequiredView(source, R.id.tv_two_hundred, "field 'tvTwoHundred' and method 'onClick'");
		target.tvTwoHundred = finder.castView(twoHundredView, R.id.tv_two_hundred, "field 'tvTwoHundred'");
		twoHundredView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		View toPayView;
		toPayView = finder.findRequiredView(source, R.id.btn_toPay, "field 'btnToPay' and method 'onClick'");
		target.btnToPay = finder.castView(toPayView, R.id.btn_toPay, "field 'btnToPay'");
		toPayView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		// keyboardView and linPayType are fields only and get no listener. The four views bound
		// after them (back, minus, add and the card layout) only get listeners and have no field,
		// so unbind has nothing to clear for them.
		target.keyboardView = finder.castView((View) finder.findRequiredView(source, R.id.keyboardView, "field 'keyboardView'"), R.id.keyboardView, "field 'keyboardView'");
		target.linPayType = finder.castView((View) finder.findRequiredView(source, R.id.lin_pay_type, "field 'linPayType'"), R.id.lin_pay_type, "field 'linPayType'");
		((View) finder.findRequiredView(source, R.id.img_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		((View) finder.findRequiredView(source, R.id.img_minus_num, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		((View) finder.findRequiredView(source, R.id.img_add_num, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		((View) finder.findRequiredView(source, R.id.card_recharge_layout, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
	}

	/**
	 * Only nulls the fields that bind set, so the activity stops holding those views; it does not
	 * detach the click listeners.
	 */
	@Override
	public void unbind(T target) {
		target.lineSecondGo = null;
		target.tvThirdStep = null;
		target.editCount = null;
		target.tvFifty = null;
		target.tvHundred = null;
		target.tvTwoHundred = null;
		target.btnToPay = null;
		target.keyboardView = null;
		target.linPayType = null;
	}
}
