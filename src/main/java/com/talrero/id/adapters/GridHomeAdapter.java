/*
 * Shows a fixed grid of six cards. Cell 0 is always a "Setting" tile on a light blue background;
 * cells 1 to 5 show the appsList entry at the same index, with its label and Base64 icon. Cells
 * past the end of the list stay blank but coloured. Each card's colour comes from cycling through
 * the colors array. setAppsList swaps the data and asks the grid to redraw.
 */
package com.talrero.id.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.talrero.id.R;
import com.talrero.id.model.AppDetail;

import java.util.List;

public class GridHomeAdapter extends BaseAdapter {
    private List<AppDetail> appsList;
    private Context context;
    /**
     * Picked by position % 7; with positions 0 to 5, index 6 (GridColor2) is never reached, and
     * position 3 gets GridColor6.
     */
    private int[] colors = { // Danh sách các màu
            R.color.GridColor3,
            R.color.GridColor4,
            R.color.GridColor5,
            R.color.GridColor6,
            R.color.medium_sea_green,
            R.color.GridColor1,
            R.color.GridColor2
    };

    private String fixedText = "Setting"; // Văn bản của item đầu tiên
    private int fixedImageResId = R.drawable.ic_baseline_settings_applications_24; // Ảnh của item đầu tiên

    public GridHomeAdapter(List<AppDetail> appsList, Context context) {
        this.appsList = appsList;
        this.context = context;
    }

    public void setAppsList(List<AppDetail> appsList) {
        this.appsList = appsList;
        // notifyDataSetChanged makes the grid call getView again, so the new list shows without
        // replacing the adapter.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count stays 6 whatever the list size: with 3 apps, cells 1 and 2 show apps 1 and 2,
        // and cells 3 to 5 are blank.
        return 6; // Cần 6 item để hiển thị từ vị trí 0 đến 5
    }

    @Override
    public AppDetail getItem(int position) {
        // Returns null past the end of the list, so callers must check for it. Position 0 still
        // returns appsList.get(0), although that cell shows the Setting tile.
        return (position < appsList.size()) ? appsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_home_item, parent, false);

            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.iv_avatar);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.cardView = convertView.findViewById(R.id.cardview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets icon, text and colour, because a recycled cell would otherwise keep
        // what its last item showed.
        if (position == 0) {
            // Đặt ảnh và văn bản cố định và màu nền cho item đầu tiên
            holder.iconView.setImageResource(fixedImageResId);
            holder.nameView.setText(fixedText);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_blue));
        } else if (position < appsList.size() && appsList.get(position) != null) {
            // Thiết lập dữ liệu cho các item còn lại
            holder.nameView.setText(appsList.get(position).getLabel());
            // An empty icon string is never decoded and gets a transparent image instead, though
            // getIcon must not return null here.
            if (!appsList.get(position).getIcon().isEmpty()) {
                holder.iconView.setImageBitmap(decodeBase64(appsList.get(position).getIcon()));
            } else {
                holder.iconView.setImageResource(android.R.color.transparent);
            }

            // Đặt màu nền cho CardView
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, colors[position % colors.length]));
        } else {
            // Đặt item trống thành trong suốt
            holder.nameView.setText("");
            holder.iconView.setImageResource(android.R.color.transparent);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, colors[position % colors.length]));
        }

        return convertView;
    }

    /**
     * Returns null both for malformed Base64, which is caught here, and for bytes that
     * BitmapFactory cannot decode. setImageBitmap then shows no image.
     */
    private Bitmap decodeBase64(String base64Str) {
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        CardView cardView;
    }
}
