/*
 * Builds a small alert in code. CustomDialogBuilder keeps the title, the message and up to two
 * buttons. create lays them out as a rounded white card: the texts on top, a hairline, then a row
 * of equal-width buttons. A button click goes to its listener with the matching DialogInterface
 * button constant, or dismisses the dialog when there is none. The window itself is made
 * transparent and sized to 80 percent of the screen width.
 */
package com.lorvonia.cardforsik.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.utils.ResourceUtils;

/**
 * Two-button alert with an optional title and message. It is made with
 * {@link CustomDialogBuilder}; each button takes its own text colour, and a button whose text is
 * null is not shown.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, which create calls later, so the dialog gets no system
        // title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Collects the title, message and buttons. Every setter returns the builder, so calls can be
     * chained.
     */
    public static class CustomDialogBuilder {
        private final Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        /**
         * A colour value, not a resource id; it goes straight to setTextColor.
         */
        private int positiveColor;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private int negativeColor;
        private DialogInterface.OnClickListener negativeListener;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Takes plain text or styled text such as a SpannableString.
         */
        public CustomDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setMessage(int messageId) {
            // Resolved at once through the builder's context, keeping any styling in the string
            // resource.
            this.message = context.getText(messageId);
            return this;
        }

        /**
         * A null text hides the button. Without a listener the button only closes the dialog;
         * a listener has to close it itself.
         */
        public CustomDialogBuilder setPositiveButton(String text, int textColor,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveColor = textColor;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Same rules as {@link #setPositiveButton}.
         */
        public CustomDialogBuilder setNegativeButton(String text, int textColor,
                                                     DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeColor = textColor;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on every call.
         */
        public CustomDialog create() {
            // Every call makes a fresh dialog and fresh views, so one builder can produce several
            // independent dialogs with the same settings.
            CustomDialog dialog = new CustomDialog(context);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // 8 dp corners, which show only because the window background is made transparent
            // below.
            background.setCornerRadius(dp(8));
            root.setBackgroundDrawable(background);

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.setPadding(dp(20), dp(20), dp(20), dp(20));
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                textLayout.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setGravity(Gravity.CENTER);
                // Adds space above the message only when a title sits above it.
                if (title != null) {
                    messageView.setPadding(0, dp(10), 0, 0);
                }
                textLayout.addView(messageView);
            }
            root.addView(textLayout);

            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            // A 1 px line across the full width, between the text block and the buttons.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Negative is added first, so it sits on the left and positive on the right.
            if (negativeText != null) {
                buttonLayout.addView(makeButton(dialog, negativeText, negativeColor, negativeListener,
                        DialogInterface.BUTTON_NEGATIVE));
            }
            // The vertical divider appears only when both buttons do.
            if (negativeText != null && positiveText != null) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.LTGRAY);
                buttonLayout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (positiveText != null) {
                buttonLayout.addView(makeButton(dialog, positiveText, positiveColor, positiveListener,
                        DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttonLayout);

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // Without a transparent window background, the default window frame would show
                // around the rounded card.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // E.g. a screen 1080 px wide gives a dialog 864 px wide.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        /**
         * One button cell of the bottom row; the buttons share the row's width equally.
         */
        private TextView makeButton(final CustomDialog dialog, String text, int textColor,
                                    final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it;
                    // which tells the listener whether BUTTON_POSITIVE or BUTTON_NEGATIVE was
                    // pressed.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: two buttons get half each, and a single
            // button takes all of it.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
            return button;
        }

        private int dp(float value) {
            // Converts dp to pixels through the builder's context.
            return ResourceUtils.dpToPx(context, value);
        }
    }
}
