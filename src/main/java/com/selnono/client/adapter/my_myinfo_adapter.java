/*
 * Shows label and value pairs, each row taking its label from titles and its value from items at
 * the same index, with the divider hidden on the last row. The row count comes from titles, so
 * items must be at least that long. UpdateItems replaces only the values and redraws, leaving the
 * labels fixed.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.client.R;

public class my_myinfo_adapter extends BaseAdapter {
    Context ctx;
    String[] items;
    String[] titles;
    
    public my_myinfo_adapter(Context ctx, String[] titlte,
            String[] items) {
        this.ctx = ctx;
        this.titles = titlte;
        this.items=items;
    }
    
    public void UpdateItems(String[] items)
    {
        this.items=items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the label, not the value.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.simple_list_myinfo, null);
        }
        TextView txt =(TextView) convertView.findViewById(R.id.my_list_txt);
        txt.setText(titles[position]);
        
        TextView txtMsg = (TextView) convertView.findViewById(R.id.my_list_msg);
        txtMsg.setText(items[position]);
        
        View line=convertView.findViewById(R.id.my_list_line);
        View hid=convertView.findViewById(R.id.list_my_tp);
        // Dividers are set both ways because recycled rows can arrive with the last row's hidden
        // divider.
        if(position==titles.length-1)
        {
            line.setVisibility(View.GONE);
        }else {
                line.setVisibility(View.VISIBLE);
             }
        
        return convertView;
    }

}
