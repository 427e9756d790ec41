/*
 * Fills a list with one row per settings string, pairing settings_str[i] with the drawable
 * resource settings_icon[i] in the list_single layout.
 */
package com.talrero.id.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrero.id.R;

public class CustomSettingAdapter extends BaseAdapter {

    /**
     * Parallel arrays: settings_icon needs at least as many entries as settings_str, since getView
     * indexes both by the same position.
     */
    private String [] settings_str;
    private int[] settings_icon;
    private Context context;
    LayoutInflater inflater;

    public CustomSettingAdapter(Context applicationContext, int[] settings_icon, String[] settings_str) {
        this.context = applicationContext;
        this.settings_icon = settings_icon;
        this.settings_str = settings_str;
    }
    @Override
    public int getCount() {
        return settings_str.length;
    }
    @Override
    public Object getItem(int i) {
        // getItem gives null and getItemId gives 0 for every row, so callers have only the
        // position to tell rows apart.
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is overwritten, so every call inflates a fresh row; parent only supplies
        // layout params because attachToRoot is false.
        convertView = inflater.inflate(R.layout.list_single, parent, false);
        TextView txt = convertView.findViewById(R.id.txt);
        ImageView img = convertView.findViewById(R.id.img);
        txt.setText(settings_str[position]);
        img.setImageResource(settings_icon[position]);
        return convertView;
    }
}
