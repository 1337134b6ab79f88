/*
 * Binds a list of AdresBack items to a list view, one name per row, and also serves as a
 * SectionIndexer built from each item's header string. getSections must be called before
 * getPositionForSection or getSectionForPosition, since it is the only place that creates and
 * fills the two maps they read. updateTips swaps the list and refreshes at once. setlivelid only
 * stores the new level, which rows pick up the next time they are bound.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.net.bean.AdresBack;

import java.util.ArrayList;
import java.util.List;

public class Simple_list_adapter extends BaseAdapter implements SectionIndexer{
    Context context;
    List<AdresBack> tipStrings;
    int leave;//层级，小于6时显示箭头
    
    private SparseIntArray positionOfSection;   //每个index的起始位置
    private SparseIntArray sectionOfPosition;   //每个位置对应的index
    
    public Simple_list_adapter(Context ctx, List<AdresBack> tips,
            int resource, int livelid) {
        super();
        this.context = ctx;
        this.tipStrings = tips;
        this.leave=livelid;
    }
    
    
    @Override
    public int getCount() {
        return tipStrings.size();
    }

    @Override
    public AdresBack getItem(int position) {
        return tipStrings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    
    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a key that was never stored, so an unknown section maps
        // to the first row.
        return positionOfSection.get(section);
    }

    
    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

   @Override
    public Object[] getSections() {
        // Both maps are rebuilt from scratch on each call, so they match the list as it stood at
        // this call.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        
        List<String> list = new ArrayList<String>();
        list.add("#");
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        // Item 0 always lands in the "#" section and its header is never read. From item 1 on, a
        // header opens a new section only when it differs from the last section's label. Example
        // with headers A, A, B: item 1 opens "A" as section 1 and item 2 opens "B" as section 2,
        // giving ["#","A","B"]. A header that comes back after a different one gets a second
        // section.
        for (int i = 1; i < count; i++) {
            String letter = getItem(i).getHeaderString();
            int section = list.size() - 1;
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }
    
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_adapter, null);
        }
        TextView txt=(TextView) convertView.findViewById(R.id.sm_lv_txt);
        txt.setText(tipStrings.get(position).getName());
        ImageView imtp=(ImageView) convertView.findViewById(R.id.sm_lv_tp);
        if(leave<6)
        {
            imtp.setVisibility(View.VISIBLE);
        }else {
            imtp.setVisibility(View.GONE);
        }
        return convertView;
    }

    
    public void setlivelid(int livelid)
    {
        this.leave=livelid;
    }
    
    public void updateTips(List<AdresBack> tips) {
        this.tipStrings = tips;
        // 刷新
        this.notifyDataSetChanged();
    }

}
