/*
 * Shows a patient's submitted questionnaire answers in a list. onCreate reads the intent extras
 * and, only when the "open" flag is 1, parses the questionnaire and answer JSON strings. MapSort
 * puts the answer map into key order, and each entry becomes an Answer with a numeric question id.
 * The answers and the questions go to saq_answerview_adapter, which is attached to the list.
 */
package com.selnono.client.ui.saq;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.adapter.saq_answerview_adapter;
import com.selnono.client.domain.Answer;
import com.selnono.client.net.bean.SaqAnswerBean;
import com.selnono.client.net.bean.SaqSendBean;
import com.selnono.client.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 随访问卷答案展示
 */
public class SaqAnswerView extends BaseActivity{
	
	/**
	 * Stays null unless the open == 1 branch builds it, so every other path leaves the list
	 * without an adapter.
	 */
	saq_answerview_adapter answerAdapter ;
	
	
	/**
	 * Returns a new TreeMap holding every entry of tMap, ordered by key; tMap itself is not
	 * changed, and a null tMap throws at keySet().
	 */
	public Map MapSort(Map tMap)  
	{  
	    Map<String, String> sortMap = new TreeMap<String, String>(new Comparator<Object>(){  
	        public int compare(Object obj1, Object obj2) {  
	            // Keys compare as text, not numbers, so "10" sorts before "2".
	            return ((String)obj1).compareTo((String)obj2);  
	    }	
	});  
	    
	    Set<String> sets = tMap.keySet();
	    Iterator<String> iter = sets.iterator();
	    while(iter.hasNext())
	    {
	    	String key = iter.next();
	    	// Each value is cast to String, so a non-String value throws ClassCastException here.
	    	sortMap.put(key, (String) tMap.get(key));
	    }
	    return sortMap;  
	}  

	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.randsaq_answerui);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null)
			return;
		
		// A missing "open" extra yields -1, which the check below turns into an early return with
		// an empty screen.
		int open = bundle.getInt("open", -1);
		
		TextView txt_title = (TextView) findViewById(R.id.saqanswer_title);
		
		ListView listview = (ListView) findViewById(R.id.saqanswer_list);
		
		
		if(open <= 0 )
			return;
		
		if(open == 1)
		{
			
			String issue_str = bundle.getString("issue");
			String answer_str = bundle.getString("answer");
			
			SaqSendBean issue = JSON.parseObject(issue_str, SaqSendBean.class);
			
			SaqAnswerBean answer = JSON.parseObject(answer_str, SaqAnswerBean.class);
			
			Map answer_list = answer.getAnswer_list();
			
			Map dst_list = MapSort(answer_list);
			
			List<Answer> answerlist = new ArrayList<Answer>();
			
			Answer obj = null;
			
			// Index 0 holds null, so the real answers start at index 1.
			answerlist.add(null);
			
			txt_title.setText(issue.getTitle()+"回复");
			
			for(Object entry: dst_list.entrySet())
			{
				String key = (String)((Map.Entry)entry).getKey();
				String val = (String)((Map.Entry)entry).getValue();
				
				obj = new Answer();
				obj.setAnswer(val);
				// Keys must be decimal integers; any other key throws NumberFormatException.
				obj.setQuestion_id(Integer.parseInt(key));
				answerlist.add(obj);
			}
			
			// create_time is in seconds and is scaled to milliseconds, e.g. 1000 becomes 1000000.
			answerAdapter= new saq_answerview_adapter(this, issue.getQuestion_array(), answerlist, answer.getCreate_time()*1000L);
		}
		
		
		if(answerAdapter != null)
		{
			listview.setAdapter(answerAdapter);
		}
		
	}

}
