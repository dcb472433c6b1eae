/*
 * Builds a date-picking dialog docked at the bottom of the screen: a button row over three
 * NumberPicker wheels for year, month and day. The DatePicker keeps the whole Builder and reads
 * its settings directly in show. The wheels start on the Builder's date or on today. A shared
 * listener on the year and month wheels recomputes the day wheel's upper bound through daysIn, so
 * the bound always matches the chosen month. Submit reads the three wheel values, formats them and
 * calls the listener.
 */
package com.lorvonia.cardforsik.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Bottom sheet with year, month and day wheels between a cancel and a submit button. Submit
 * closes it and hands the date to the {@link OnDateSelectedListener}, also as "yyyy-MM-dd".
 * Made with {@link Builder}.
 */
public class DatePicker {
    /**
     * Kept whole rather than copied into fields, so settings changed on the builder after build
     * still apply at the next show.
     */
    private final Builder builder;

    private DatePicker(Builder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttonBar = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelView = makeButton(activity, builder.cancelText, builder.cancelColor, density);
        TextView submitView = makeButton(activity, builder.submitText, builder.submitColor, density);
        View space = new View(activity);
        buttonBar.addView(cancelView);
        // A zero-width view of weight 1 takes the leftover width, pushing cancel to the left edge
        // and submit to the right.
        buttonBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        buttonBar.addView(submitView);
        root.addView(buttonBar);

        // Starts on the given date, or today; a year outside the range stops at its nearest end.
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to match the 1 to 12 wheel.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        if (builder.selectedDate != null) {
            // Expects exactly three dash-separated numbers; a string that does not parse throws
            // NumberFormatException, and one with fewer parts throws
            // ArrayIndexOutOfBoundsException, before any wheel exists.
            String[] parts = builder.selectedDate.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        }

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker yearPicker = makeWheel(activity, builder.startYear, builder.endYear, year);
        final NumberPicker monthPicker = makeWheel(activity, 1, 12, month);
        // The day range comes from the wheel values after clamping, not from the raw year and
        // month, so an out-of-range start year still gets a valid month length.
        final NumberPicker dayPicker = makeWheel(activity, 1, daysIn(yearPicker.getValue(), monthPicker.getValue()), day);
        NumberPicker.OnValueChangeListener monthLengthUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Lowering the maximum below the current day pulls the day down: day 31 of month
                // 1, moved to month 2 in a leap year, lands on 29.
                dayPicker.setMaxValue(daysIn(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(monthLengthUpdater);
        monthPicker.setOnValueChangedListener(monthLengthUpdater);
        // Five rows of itemHeight dp; the default 40 gives 200dp, which is 400 px at density 2.
        int wheelHeight = (int) (builder.itemHeight * 5 * density);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        root.addView(wheels);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener gets the values the wheels show at
                // that moment.
                dialog.dismiss();
                int y = yearPicker.getValue();
                int m = monthPicker.getValue();
                int d = dayPicker.getValue();
                // Locale.US keeps the digits ASCII; year 987, month 3, day 5 becomes "0987-03-05".
                builder.listener.onDateSelected(y, m, d, String.format(Locale.US, "%04d-%02d-%02d", y, m, d));
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView makeButton(Context context, String text, int color, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        // Both buttons share the builder's text size, in sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        // 16dp of side padding, and half that above and below.
        int padding = (int) (16 * density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    private NumberPicker makeWheel(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        // The value is set after min and max, so it is checked against the final range.
        picker.setValue(value);
        // Blocks focus on the wheel's inner text field, so the soft keyboard does not open and
        // values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static int daysIn(int year, int month) {
        // GregorianCalendar months count from 0; getActualMaximum gives the month's true length,
        // 29 for February of a leap year and 28 otherwise.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Receives the submitted date; month and day count from 1.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, String date);
    }

    /**
     * Collects the texts, colours, sizes, year range and start date. Every setter returns the
     * builder.
     */
    public static class Builder {
        private final OnDateSelectedListener listener;
        private String submitText;
        private String cancelText;
        private int textSize = 16;
        private int itemHeight = 40;
        private int cancelColor = Color.GRAY;
        private int submitColor = Color.BLACK;
        private int startYear;
        private int endYear;
        private String selectedDate;

        public Builder(Context context, OnDateSelectedListener listener) {
            this.listener = listener;
            // The default range runs from ten years back to the current year, giving eleven values
            // on the year wheel.
            this.startYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
            this.endYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Button text size in sp.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Height of one wheel row in dp; the wheels show about five rows.
         */
        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setStartYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        public Builder setEndYear(int endYear) {
            this.endYear = endYear;
            return this;
        }

        /**
         * Start date as "yyyy-MM-dd".
         */
        public Builder setSelectedDate(String selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }

        public DatePicker build() {
            return new DatePicker(this);
        }
    }
}
