/*
 * Shows download progress in a dialog. ProgressDialogBuilder creates the whole view tree when
 * constructed: a message, an 80 dp CircleProgress ring and a text line. create puts that tree into
 * a new dialog with a transparent window 80 percent of the screen wide. The caller keeps the
 * builder and updates the ring and text through its getters while the dialog shows.
 */
package com.lorvonia.cardforsik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Download progress dialog: a message, a {@link CircleProgress} ring and a progress line under
 * it. Made with {@link ProgressDialogBuilder}; the caller updates the ring and the line through
 * the builder while the download runs.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        // Called before setContentView, so the dialog has no system title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Holds the views of the dialog. They exist from construction, so the getters never return
     * null.
     */
    public static class ProgressDialogBuilder {
        private final Context context;
        /**
         * The one view tree that create hands to the dialog.
         */
        private final LinearLayout root;
        private final TextView messageView;
        private final CircleProgress progressBar;
        private final TextView progressText;

        public ProgressDialogBuilder(Context context) {
            this.context = context;
            float density = context.getResources().getDisplayMetrics().density;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) (20 * density);
            root.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            root.setBackgroundDrawable(background);

            messageView = new TextView(context);
            messageView.setTextColor(Color.BLACK);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            root.addView(messageView);

            progressBar = new CircleProgress(context);
            // An 80 dp square. CircleProgress fits its ring to the smaller side, so a square keeps
            // the ring round and at full size.
            int ringSize = (int) (80 * density);
            LinearLayout.LayoutParams ringParams = new LinearLayout.LayoutParams(ringSize, ringSize);
            ringParams.topMargin = (int) (16 * density);
            root.addView(progressBar, ringParams);

            progressText = new TextView(context);
            progressText.setTextColor(Color.DKGRAY);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A 12 dp gap between the ring and the progress line.
            progressText.setPadding(0, (int) (12 * density), 0, 0);
            root.addView(progressText);
        }

        public ProgressDialogBuilder setMessage(String message) {
            messageView.setText(message);
            return this;
        }

        public ProgressDialog create() {
            ProgressDialog dialog = new ProgressDialog(context);
            // root is made once per builder and a view can have only one parent, so call create
            // once per builder.
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent, so only the rounded white card shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        public CircleProgress getProgressBar() {
            return progressBar;
        }

        public TextView getProgressText() {
            return progressText;
        }
    }
}
