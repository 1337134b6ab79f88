/*
 * Builds a simple menu list from parallel arrays, each row pairing a text from items with the icon
 * resource at the same index in drawlist. A divider shows under every row except the last.
 * drawlist therefore needs at least as many entries as items.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.utils.AppUtils;

public class my_list_adapter extends BaseAdapter {
    Context ctx;
    String[] items;
    int[] drawlist;
    ImageView grayEncod;
    Bitmap bplogo;
    boolean ISLOGO;

    public my_list_adapter(Context ctx, String[] items, int[] lg,
            boolean IS_SHOW_ENCODE) {
        this.ctx = ctx;
        this.items = items;
        // AppUtils.getLogoBitmap is called only when the flag is set; otherwise bplogo stays null.
        this.bplogo = IS_SHOW_ENCODE ? AppUtils.getLogoBitmap() : null;
        this.drawlist = lg;
        ISLOGO = IS_SHOW_ENCODE;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.simple_list_my, null);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.my_list_txt);
        txt.setText(items[position]);

        ((ImageView) convertView.findViewById(R.id.my_list_logo))
                .setImageDrawable(ctx.getResources().getDrawable(
                        drawlist[position]));
        View line = convertView.findViewById(R.id.my_list_line);
        // The else branch restores the divider because a recycled view may come from the last row
        // with it hidden.
        if (position == items.length - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
