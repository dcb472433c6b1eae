/*
 * Renders a twelve-cell numeric keypad from a list of label maps, reusing cells through a
 * KeyHolder stored as the view tag. The position chooses the look: index 9 is a grey label-only
 * key, index 11 shows the delete image instead of text, and every other index shows its "name"
 * label. These fixed indices match the list built by PasswordViewRanDom, where cells 9 and 11 hold
 * empty labels.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 适配器
 *
 */
@SuppressWarnings("all")
public class PasswordKeyboardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, String>> valueList;

    public PasswordKeyboardAdapter(Context context, ArrayList<Map<String, String>> list) {
        this.context = context;
        this.valueList = list;
    }

    public int getCount() {
        return valueList.size();
    }

    public Object getItem(int position) {
        return valueList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        KeyHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard, null);
            holder = new KeyHolder();
            holder.keyText = (TextView) convertView.findViewById(R.id.btn_keys);
            holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (KeyHolder) convertView.getTag();
        }
        // Bottom-left cell: its label is empty in the generated key list, so it shows as a grey
        // blank.
        if (position == 9) {
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText(valueList.get(position).get("name"));
            holder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (position == 11) {
            holder.keyText.setBackgroundResource(R.drawable.keyboard_delete_img);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.keyText.setVisibility(View.INVISIBLE);
        } else {
            // Digit keys: the delete view is INVISIBLE rather than GONE, so it keeps its layout
            // space.
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText(valueList.get(position).get("name"));
        }
        return convertView;
    }

    public final class KeyHolder {
        public TextView keyText;
        public RelativeLayout deleteView;
    }
}
