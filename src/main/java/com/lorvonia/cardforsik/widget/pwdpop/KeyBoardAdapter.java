/*
 * Supplies a grid of keyboard keys from a list of maps, one map per cell. getView inflates a cell
 * layout or reuses one, caches its two child views in a PlainKeyHolder stored as the view tag, and
 * shows the map's "name" value as the key label. Every cell is drawn as a plain text key, and the
 * layout's delete view is always hidden.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 键盘适配器
 *
 */
@SuppressWarnings("all")
public class KeyBoardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, String>> valueList;

    public KeyBoardAdapter(Context context, ArrayList<Map<String, String>> list) {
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
        PlainKeyHolder holder;
        // Only a fresh cell does the lookups, and recycled cells get their holder back from the
        // tag, so setTag here must stay paired with getTag below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard, null);
            holder = new PlainKeyHolder();
            holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            holder.keyText = (TextView) convertView.findViewById(R.id.btn_keys);
            convertView.setTag(holder);
        } else {
            holder = (PlainKeyHolder) convertView.getTag();
        }
        holder.keyText.setVisibility(View.VISIBLE);
        holder.deleteView.setVisibility(View.GONE);
        holder.keyText.setText(valueList.get(position).get("name"));
        return convertView;
    }

    public final class PlainKeyHolder {
        public TextView keyText;
        public RelativeLayout deleteView;
    }
}
