/*
 * Shows a filled-in questionnaire as a list. Position 0 is a header about the current user and the
 * time the answers were submitted. Every later position shows the answer at that index in answers,
 * finds its question by id, and turns the stored value into readable text according to the
 * question type. getCount equals answers.size(), so the header takes the place of the answer at
 * index 0.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.Answer;
import com.selnono.client.domain.Question;
import com.selnono.client.enums.QuestionTypeEnum;
import com.selnono.client.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class saq_answerview_adapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	List<Question> questions;
	List<Answer> answers;
	long createtime;

	public saq_answerview_adapter(Context ctx, List<Question> questions,
			List<Answer> answers, long createtime) {
		layoutInflater = LayoutInflater.from(ctx);
		this.questions = questions;
		this.answers = answers;
		this.createtime = createtime;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private final int SAQTOP = 0;
	private final int SAQCONTENT = 1;

	/**
	 * Two view types keep the header and answer layouts from being recycled into each other, so
	 * the convertView handed in always matches the branch taken in getView.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return SAQTOP;
		}else{
			return SAQCONTENT;
		}
		
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if (position == 0) {
			if(convertView==null){
				view = layoutInflater.inflate(R.layout.row_saq_answertop, null);
			}else{
				view=convertView;
			}
			
			ImageView im_logo = (ImageView) view.findViewById(R.id.rowsaq_logo);
			TextView tv_name = (TextView) view.findViewById(R.id.rowsaq_name);
			TextView tv_age = (TextView) view.findViewById(R.id.rowsaq_age);
			TextView tv_ads = (TextView) view.findViewById(R.id.rowsaq_ads);
			TextView tv_time = (TextView) view.findViewById(R.id.row_saq_time);
			// The header is filled from AppConfig.currentUser, not from the answers.
			c.g().display(im_logo, AppConfig.currentUser.logo);
			tv_name.setText(AppConfig.currentUser.real_name);
			// A sex value of 1 gets the boy background; any other value gets the girl background.
			if (AppConfig.currentUser.sex == 1) {
				tv_age.setBackgroundResource(R.drawable.group_sexboy_shape);
			} else {
				tv_age.setBackgroundResource(R.drawable.group_sexgril_shape);
			}
			// The birthday is stored in seconds, so it is multiplied by 1000 to get milliseconds
			// for Date.
			Date birthday = new Date(AppConfig.currentUser.birthday * 1000L);
			Date now = new Date(System.currentTimeMillis());
			// The age is the difference of the calendar years only; month and day are not
			// compared.
			int age = now.getYear() - birthday.getYear();
			tv_age.setText(age + "");
			tv_ads.setText(AppConfig.currentUser.province+ AppConfig.currentUser.city);
			tv_time.setText(AppUtils.formatTime(createtime, null));
		}else {
			if (convertView==null) {
				view = layoutInflater.inflate(R.layout.row_saq_answer, null);
			}else{
				view=convertView;
			}
			TextView tv_answertitle=(TextView) view.findViewById(R.id.rowsaq_answertitle);
			TextView tv_answerctn=(TextView) view.findViewById(R.id.rowsaq_answerct);
			Answer answer=answers.get(position);
			int quesionid=answer.getQuestion_id();
			String ans=answer.getAnswer();
			Question quest=getquestion(quesionid);
			// If no question has the answer's id, the row's texts are not set here.
			if(quest!=null){
				// Rows are numbered by position, so the first answer row reads "1.".
				tv_answertitle.setText(position+"."+quest.getTitle());
				if(quest.getQuestion_type()==QuestionTypeEnum.单行文本.getIndex()){
					tv_answerctn.setText(ans);
				}else if(quest.getQuestion_type()==QuestionTypeEnum.多行文本.getIndex()){
					tv_answerctn.setText(ans);
				}else if(quest.getQuestion_type()==QuestionTypeEnum.单选.getIndex()){
					// The answer is a 0-based index into the candidate JSON array: with
					// ["A","B","C"], "1" shows "B". A non-numeric answer is shown as it is.
					List<String> canItems=JSON.parseArray(quest.getCand_item(), String.class);
					try{
					String val=canItems.get(Integer.parseInt(ans));
					tv_answerctn.setText(val);
					}catch(NumberFormatException ex){
						tv_answerctn.setText(ans);
					}
				}else if(quest.getQuestion_type()==QuestionTypeEnum.多选.getIndex()){
					// The answer is a comma-separated list of indexes: with ["A","B","C"], "0,2"
					// shows "A,C". Pieces that are not numbers are skipped.
					String resumstr="";
					List<String> canItems=JSON.parseArray(quest.getCand_item(), String.class);
					String[] values=ans.split(",");
					for(String val:values){
						try{
						int index=Integer.parseInt(val);
						resumstr+=canItems.get(index)+",";
						}catch(NumberFormatException ec){
							
						}
					}
					// Drops the trailing comma left by the loop; an empty result stays empty.
					resumstr=resumstr.length()>0?resumstr.substring(0, resumstr.length()-1):resumstr;
					tv_answerctn.setText(resumstr);
				}else if(quest.getQuestion_type()==QuestionTypeEnum.评价.getIndex()){
					try{
					// A rating is stored 0-based and shown 1-based with the star character, so "4"
					// displays "5星"; a non-numeric rating leaves the text unset.
					int val=Integer.parseInt(ans)+1;
					tv_answerctn.setText(val+"星");
					}catch(NumberFormatException ex){
						
					}
				}
			}
		}
		return view;
	}

	/**
	 * Linear scan that returns the first question with the given id, or null when none matches.
	 */
	Question getquestion(int qid) {

		for (Question q : questions) {
			if (q.getQuestion_id() == qid) {
				return q;
			}
		}
		return null;
	}

}
