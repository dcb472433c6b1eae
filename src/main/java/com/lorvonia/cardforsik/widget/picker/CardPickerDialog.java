/*
 * Shows a list of string labels in a dialog docked at the bottom of the screen. The Builder
 * gathers the list, the label to mark and the listener, and build hands all three to the dialog,
 * which keeps the same list object the builder held. Each show call makes a fresh Dialog. Its
 * row-click handler closes the dialog and passes the tapped label back, while the cancel row only
 * closes it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that lists text labels (cards, bank cards, pay ways) with the current one checked.
 * Tapping a label closes the sheet and hands that label to the {@link OnCardPickedListener}; the
 * cancel row closes it without a pick. Made with {@link Builder}.
 */
public class CardPickerDialog {
    private final List<String> items;
    private final String selected;
    private final OnCardPickedListener listener;

    /**
     * Fields are fixed at build time, so the same object can be shown again and reopens with the
     * same labels and checked row.
     */
    private CardPickerDialog(Builder builder) {
        this.items = builder.items;
        this.selected = builder.selected;
        this.listener = builder.listener;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_single_choice, items));
        // indexOf compares with equals and returns the first match, so with duplicate labels the
        // first one is checked; a null or unknown label gives -1 and nothing is checked.
        int selectedIndex = items.indexOf(selected);
        if (selectedIndex >= 0) {
            listView.setItemChecked(selectedIndex, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter shows, so items.get(position)
                // is the tapped label; the sheet closes before the listener runs.
                dialog.dismiss();
                listener.onCardPicked(items.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelView = new TextView(activity);
        cancelView.setText(R.string.cancel);
        cancelView.setTextColor(Color.GRAY);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Fixed 48dp row; at density 3 that is 144 px.
        root.addView(cancelView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        dialog.setContentView(root);
        // Set after setContentView on the dialog's own window; bottom gravity with full width and
        // wrapped height docks the sheet at the screen's foot.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Collects the labels, the one to check and the listener.
     */
    public static class Builder {
        private final OnCardPickedListener listener;
        /**
         * Starts empty, so a dialog built without setItems shows only the cancel row.
         */
        private List<String> items = new ArrayList<>();
        private String selected;

        /**
         * The context is the caller's screen; the sheet itself opens on the activity given to
         * {@link CardPickerDialog#show(Activity)}.
         */
        public Builder(Context context, OnCardPickedListener listener) {
            this.listener = listener;
        }

        public Builder setItems(List<String> items) {
            // The caller's list is stored as given, not copied.
            this.items = items;
            return this;
        }

        /**
         * The label shown checked; one that is not in the list checks nothing.
         */
        public Builder setSelected(String selected) {
            this.selected = selected;
            return this;
        }

        public CardPickerDialog build() {
            return new CardPickerDialog(this);
        }
    }
}
