/*
 * Binds OffLineSuccActivity's seven view fields to the layout and wires the close image to its
 * handler. Each required view is found by id and cast to the field's type, and a missing id makes
 * bind throw. unbind sets the same fields back to null.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class OffLineSuccActivity$$ViewBinder<T extends OffLineSuccActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.textYue = finder.castView((View) finder.findRequiredView(source, R.id.text_yue, "field 'textYue'"), R.id.text_yue, "field 'textYue'");
		target.textPayMoney = finder.castView((View) finder.findRequiredView(source, R.id.text_pay_money, "field 'textPayMoney'"), R.id.text_pay_money, "field 'textPayMoney'");
		target.textPayType = finder.castView((View) finder.findRequiredView(source, R.id.text_pay_type, "field 'textPayType'"), R.id.text_pay_type, "field 'textPayType'");
		target.textPayTime = finder.castView((View) finder.findRequiredView(source, R.id.text_pay_time, "field 'textPayTime'"), R.id.text_pay_time, "field 'textPayTime'");
		View imgCloseView;
		imgCloseView = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
		target.imgClose = finder.castView(imgCloseView, R.id.img_close, "field 'imgClose'");
		// The close click calls the no-argument onClick declared in the activity, so the clicked
		// view is not passed on.
		imgCloseView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick();
			}
		});
		target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
		target.imageView = finder.castView((View) finder.findRequiredView(source, R.id.imageView, "field 'imageView'"), R.id.imageView, "field 'imageView'");
	}

	@Override
	public void unbind(T target) {
		target.textYue = null;
		target.textPayMoney = null;
		target.textPayType = null;
		target.textPayTime = null;
		target.imgClose = null;
		target.line = null;
		target.imageView = null;
	}
}
