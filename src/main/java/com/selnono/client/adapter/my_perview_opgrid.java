/*
 * Shows a fixed grid of 21 cells for a doctor's outpatient schedule. A cell whose index is a key
 * in the caller's map shows that slot's type and price and is enabled. Every other cell is blank
 * and disabled.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.domain.OutPatient;

import java.util.Map;

public class my_perview_opgrid extends BaseAdapter {
	
	LayoutInflater inflater;
	Map<Integer, OutPatient> outMap;
	public my_perview_opgrid(Context context,Map<Integer, OutPatient> map){
		super();
		this.inflater = LayoutInflater.from(context);
		this.outMap=map;
	}
	
	@Override
	public int getCount() {
		// The count is fixed at 21 whatever the map holds, so slots keyed outside 0 to 20 are
		// never shown.
		return 21;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled cells are reused, which is why both branches below reset the text and the
		// enabled state.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.perview_row_outpatie_gvitem, null);
		}
		TextView timeView=(TextView) convertView.findViewById(R.id.tv_gridview_time);
		if(outMap.containsKey(position)){
			// Shows the type followed by the price in parentheses, e.g. type "A" with price 50
			// reads "A(50)".
			timeView.setText(outMap.get(position).getOut_patient_type()+"("+outMap.get(position).getOut_patient_price()+")");
			timeView.setEnabled(true);
		}else{
			timeView.setText("");
			timeView.setEnabled(false);
		}
		return convertView;
	}

}
