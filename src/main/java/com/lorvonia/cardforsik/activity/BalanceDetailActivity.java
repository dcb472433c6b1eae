/*
 * Shows the balance screen: it sets the layout, binds its views, sets up the toolbar with the
 * balance title, and auto-plays a GIF from the app's assets in the image view.
 */
package com.lorvonia.cardforsik.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

public class BalanceDetailActivity extends BaseActivity {
  @Bind(R.id.gif_view)
  SimpleDraweeView gifView;
  @Bind(R.id.title)
  TextView title;
  @Bind(R.id.tool_add_view)
  LinearLayout toolAddView;
  @Bind(R.id.toolbar)
  Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_balance_detail);
    // Binding has to follow setContentView, because the binder looks views up in the inflated
    // layout and toolbar and gifView are used right after.
    ButterKnife.bind(this);
    initToolbar(this, toolbar, this.title, R.string.balance);
    AbstractDraweeController forever = Fresco.newDraweeControllerBuilder()
        .setAutoPlayAnimations(true)
        .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
        .build();
    gifView.setController(forever);
  }
}
