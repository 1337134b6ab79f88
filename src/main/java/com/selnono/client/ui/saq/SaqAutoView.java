/*
 * Builds a questionnaire form at run time from the "ISSUE" JSON extra, then collects and posts the
 * answers. onCreate adds a numbered title and one input view per question, and gives each input
 * the question's id so the submit handler can find it again with findViewById. On submit, answers
 * go both into answlist (question id to text) and into postanswer (Answer objects). If some
 * questions are blank, a confirmation activity returns through onActivityResult first. PostMsg
 * sends the post on a network thread whose Handler reports back, and on success a chat text
 * carrying the issue and answers goes to the doctor before the activity finishes.
 */
package com.selnono.client.ui.saq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.Answer;
import com.selnono.client.domain.Question;
import com.selnono.client.enums.QuestionTypeEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.SaqAnswerBean;
import com.selnono.client.net.bean.SaqAnswerPost;
import com.selnono.client.net.bean.SaqSendBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaqAutoView extends BaseActivity {

	/**
	 * Maps question id as a string to the answer text; it is rebuilt on each submit and later
	 * carried in the chat message.
	 */
	Map<String, String> answlist = new HashMap<String, String>();

	LinearLayout lineMain;
	AppJsonNetComThread netComThread;

	
	ProgressDialog progDialog = null;

	SaqSendBean issue;

	/**
	 * The same answers as answlist, kept as Answer objects for the server post; cleared and
	 * refilled on each submit.
	 */
	List<Answer> postanswer = new ArrayList<Answer>();

	/**
	 * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
	 * and may touch views.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			// The dialog shown by PostMsg is dismissed for every message value, before the result
			// is checked.
			progDialog.dismiss();
			String retnStr = netComThread.getRetnString();
			// A message value of 0 ends with a failure toast; values other than 0 and 11 only
			// dismiss the dialog.
			if (msg.what == 0) {
				AppUtils.showToast(SaqAutoView.this, "提交失败  请检查网络连接");
				return;
			}

			if (msg.what == 11) {
				// The reply text from the network thread is parsed as a BaseError, and any nonzero
				// errcode keeps the user on the form.
				BaseError error = JSON.parseObject(retnStr, BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(SaqAutoView.this, "提交失败  请稍后重试");
					return;
				}
				// The chat message is sent only after the server accepts the post, and then
				// RESULT_OK is returned to the caller.
				sendText(issue.getDoctor_id());
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	/**
	 * Requires progDialog, which onCreate creates before the submit button is wired. With no
	 * network it only shows a toast and neither starts a thread nor shows the dialog.
	 */
	final void PostMsg(String json) {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, "无法连接到网络,请检查网络连接");
			return;
		}
		// Each call makes a new thread, and handleMessage reads its reply from this field.
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_SAQANSWER);
		netComThread.SetJsonStr(json);
		netComThread.start();
		// Shown only once a request is under way; handleMessage dismisses it.
		progDialog.setMessage("提交中 请等待");
		progDialog.show();
	}

	/**
	 * Sends a text message to the conversation "doc_" plus the given id. It attaches the issue
	 * JSON and a SaqAnswerBean built from answlist, so answlist must already hold the submitted
	 * answers.
	 */
	final void sendText(int customerid) {
		
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setAttribute("mddoc_type", 1);
		message.setAttribute("issue", JSON.toJSONString(issue));
		message.setAttribute("user_id", AppConfig.currentUser.user_id);
		
		SaqAnswerBean ansbean = new SaqAnswerBean();
		// Timestamp in whole seconds.
		ansbean.setCreate_time(System.currentTimeMillis()/1000l);
		ansbean.setAnswer_list(answlist);
		
		message.setAttribute("answer", JSON.toJSONString(ansbean));

		
		TextMessageBody txtBody = new TextMessageBody("回复问卷:"+issue.getTitle());

		message.addBody(txtBody);

		message.setReceipt("doc_"+customerid);

		// The message is added to the local conversation first, so it appears there, then sent
		// with no callback.
		EMChatManager.getInstance().getConversation("doc_"+customerid).addMessage(message);
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/**
	 * Appends one Answer for this issue and the current user, stamped in seconds; callers skip
	 * blank answers, so only answered questions are added.
	 */
	void AddAnswer(String answer, int qustionid) {

		Answer answ = new Answer();
		answ.setAnswer(answer);
		answ.setCreate_time(System.currentTimeMillis() / 1000l);
		answ.setIssue_id(issue.getIssue_id());
		answ.setPatient_id(AppConfig.currentUser.user_id);
		answ.setQuestion_id(qustionid);

		postanswer.add(answ);

	}

	/**
	 * Builds a five-star RatingBar, whole stars only, centred in a white RelativeLayout that
	 * carries the question id.
	 */
	RelativeLayout genAssessment(Question quest) {

		RelativeLayout rl = new RelativeLayout(this);
		rl.setId(quest.getQuestion_id());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.topMargin = 10;
		rl.setPadding(5, 5, 5, 5);
		rl.setBackgroundResource(R.color.white);
		rl.setLayoutParams(llp);

		RatingBar rb = new RatingBar(this);

		RelativeLayout.LayoutParams rbp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rbp.addRule(RelativeLayout.CENTER_IN_PARENT);

		rb.setMinimumHeight(48);
		rb.setNumStars(5);
		rb.setStepSize(1f);
		rb.setLayoutParams(rbp);

		rl.addView(rb);
		
		return rl;
	}
	
	/**
	 * Inflates the rating row without attaching it, because onCreate adds it itself. The id goes
	 * on the inner rowrbtop layout, which the submit handler looks up and whose child 0 it reads
	 * as the RatingBar.
	 */
	View genAssessmentex(Question quest)
	{
		View view =LayoutInflater.from(this).inflate(R.layout.row_ratingbar, lineMain,false);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rowrbtop);
		rl.setId(quest.getQuestion_id());
		return view;
	}
	
	/**
	 * A three-line text box whose view id is the question id; the submit handler reads its text
	 * back.
	 */
	EditText genMuliteEditText(Question quest) {

		EditText edittext = new EditText(this);

		edittext.setSingleLine(false);
		edittext.setGravity(Gravity.START);
		edittext.setLines(3);
		edittext.setPadding(20, 35, 20, 35);
		edittext.setHint("请输入内容");
		edittext.setHintTextColor(getResources().getColor(R.color.hitcolor));
		edittext.setTextSize(16);
		edittext.setBackgroundResource(R.color.white);
		edittext.setTextColor(getResources().getColor(R.color.black));
		edittext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		edittext.setId(quest.getQuestion_id());

		return edittext;
	}

	/**
	 * Check boxes are not RadioButtons, so the RadioGroup does not make them exclusive, and
	 * several can be checked at once.
	 */
	RadioGroup genMutileRadioGroup(Question quest) {
		

		int id = quest.getQuestion_id();

		// cand_item must be a JSON array of option strings; the list order gives each option's
		// index.
		List<String> clist = (List<String>) JSON
				.parse(quest.getCand_item());
		
		LinearLayout.LayoutParams ckp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RadioGroup radiggroup = new RadioGroup(this);

		radiggroup.setId(id);
		radiggroup.setPadding(20, 0, 20, 0);
		radiggroup.setBackgroundColor(Color.WHITE);
		radiggroup.setLayoutParams(ckp);

		// option ids are question id * 100 + option index; separator lines sit between options
		for (int i = 0; i < clist.size(); i++) {
			CheckBox rd1 = new CheckBox(this);
			rd1.setButtonDrawable(R.drawable.checkbox_many_selector);
			// The condition covers only setPadding, so on older API levels the options keep their
			// default padding.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			rd1.setPadding(20, 30, 20, 30);
			rd1.setLayoutParams(ckp);
			rd1.setText(clist.get(i));
			rd1.setId(id * 100 + i);
			radiggroup.addView(rd1);
			if (i != clist.size() - 1)
				radiggroup.addView(generateLineView());
		}

		return radiggroup;
	}

	/**
	 * A single-line text box with the question id as its view id.
	 */
	EditText genSingleEditText(Question quest) {

		EditText edittext = new EditText(this);
		edittext.setId(quest.getQuestion_id());
		edittext.setSingleLine(true);

		edittext.setPadding(20, 35, 20, 35);
		edittext.setHint("请输入内容");
		edittext.setHintTextColor(getResources().getColor(R.color.hitcolor));
		edittext.setTextSize(16);
		edittext.setBackgroundResource(R.color.white);
		edittext.setTextColor(getResources().getColor(R.color.black));

		edittext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		return edittext;
	}

	/**
	 * Real radio buttons, so at most one option per question can be checked.
	 */
	RadioGroup genSinleRadioGroup(Question quest) {

		int id = quest.getQuestion_id();

		List<String> clist = (List<String>) JSON
				.parse(quest.getCand_item());
		LinearLayout.LayoutParams ckp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RadioGroup radiggroup = new RadioGroup(this);

		radiggroup.setId(id);
		radiggroup.setPadding(20, 0, 20, 0);
		radiggroup.setBackgroundColor(Color.WHITE);
		radiggroup.setLayoutParams(ckp);

		// option ids are question id * 100 + option index; separator lines sit between options
		for (int i = 0; i < clist.size(); i++) {
			RadioButton rd1 = new RadioButton(this);
			rd1.setButtonDrawable(R.drawable.checkbox_single_selector);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			rd1.setPadding(20, 30, 20, 30);
			rd1.setLayoutParams(ckp);
			rd1.setText(clist.get(i));
			rd1.setId(id * 100 + i);
			radiggroup.addView(rd1);

			if (i != clist.size() - 1)
				radiggroup.addView(generateLineView());
		}

		return radiggroup;
	}

	/**
	 * A 2-pixel divider with 15-pixel side margins, placed only between options.
	 */
	View generateLineView() {
		View line = new View(this);

		LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		linep.leftMargin = 15;
		linep.rightMargin = 15;

		line.setBackgroundResource(R.color.hitcolor);
		line.setLayoutParams(linep);

		return line;
	}

	TextView generateTextView(String title, int i) {
		TextView titletext = new TextView(this);

		titletext.setPadding(15, 15, 15, 10);
		// Gives the question its number, e.g. 1 and "Age" show as "1、Age".
		titletext.setText(i + "、" + title);
		titletext.setTextColor(getResources().getColor(R.color.black));
		titletext.setTextSize(15);
		titletext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return titletext;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 is the request code used when launching the incomplete-form confirmation, so a
		// confirmed dialog posts the answers built at that click.
		if (resultCode == Activity.RESULT_OK && requestCode == 123) {
			SaqAnswerPost post = new SaqAnswerPost();

			post.setAnswer_list(postanswer);
			post.setIssue_id(issue.getIssue_id());
			post.setToken(AppConfig.token);
			post.setUser_id(AppConfig.currentUser.user_id);
			post.setUser_name(AppConfig.currentUser.real_name);

			PostMsg(JSON.toJSONString(post));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.randsaq_autocreate);
		Bundle bundle = this.getIntent().getExtras();

		if (bundle == null)
			return;

		String issue_string = bundle.getString("ISSUE");

		if (issue_string == null)
			return;

		// Created only after both extras checks pass, so an early return never builds the dialog.
		progDialog = new ProgressDialog(this);

		issue = JSON.parseObject(issue_string, SaqSendBean.class);

		final List<Question> question_array = issue.getQuestion_array();

		lineMain = (LinearLayout) findViewById(R.id.saqauto_main);
		TextView description = (TextView) findViewById(R.id.saqauto_description);
		TextView txt_dec = (TextView) findViewById(R.id.tv_description);
		TextView title = (TextView) findViewById(R.id.saqauto_title);

		title.setText(issue.getTitle());

		// An empty description hides both the text and its label view.
		if (issue.getDescription().length() == 0) {
			description.setVisibility(View.GONE);
			txt_dec.setVisibility(View.GONE);
		} else {
			description.setVisibility(View.VISIBLE);
			txt_dec.setVisibility(View.VISIBLE);
			description.setText(issue.getDescription());
		}

		// Pre-incremented below, so numbering starts at 1.
		int i = 0;

		for (Question quest : question_array) {

			lineMain.addView(generateTextView(quest.getTitle(), ++i));

			// A question type that matches no branch gets only its title and no input, so it can
			// never be answered.
			if (quest.getQuestion_type() == QuestionTypeEnum.单行文本.getIndex()) {
				lineMain.addView(genSingleEditText(quest));
			} else if (quest.getQuestion_type() == QuestionTypeEnum.多行文本
					.getIndex()) {
				lineMain.addView(genMuliteEditText(quest));
			} else if (quest.getQuestion_type() == QuestionTypeEnum.单选
					.getIndex()) {
				lineMain.addView(genSinleRadioGroup(quest));
			} else if (quest.getQuestion_type() == QuestionTypeEnum.多选
					.getIndex()) {
				lineMain.addView(genMutileRadioGroup(quest));
			} else if (quest.getQuestion_type() == QuestionTypeEnum.评价
					.getIndex()) {
				lineMain.addView(genAssessmentex(quest));
			}
		}

		TextView btn = (TextView) findViewById(R.id.saqauto_submit);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// collect answers afresh on every submit attempt
				answlist.clear();
				postanswer.clear();

				for (Question quest : question_array) {

					if (quest.getQuestion_type() == QuestionTypeEnum.单行文本
							.getIndex()) {
						// The lookup by question id relies on the id set by the generator for this
						// type.
						EditText sta = (EditText) lineMain.findViewById(quest
								.getQuestion_id());
						String text = sta.getText().toString();
						if (!AppUtils.isEmpty(text)) {
							answlist.put(quest.getQuestion_id() + "", text);
							AddAnswer(text, quest.getQuestion_id());
						}
					} else if (quest.getQuestion_type() == QuestionTypeEnum.多行文本
							.getIndex()) {
						EditText sta = (EditText) lineMain.findViewById(quest
								.getQuestion_id());
						String text = sta.getText().toString();
						if (!AppUtils.isEmpty(text)) {

							answlist.put(quest.getQuestion_id() + "", text);
							AddAnswer(text, quest.getQuestion_id());
						}
					} else if (quest.getQuestion_type() == QuestionTypeEnum.单选
							.getIndex()) {
						RadioGroup rg = (RadioGroup) lineMain.findViewById(quest
								.getQuestion_id());

						int rdid = rg.getCheckedRadioButtonId();

						if (rdid != -1) {
							// The checked button id encodes the option index, e.g. question 7,
							// option 2 gives id 702, and 702 % 100 stores "2"; -1 means nothing is
							// checked.
							answlist.put(quest.getQuestion_id() + "", rdid % 100
									+ "");
							AddAnswer(rdid % 100 + "", quest.getQuestion_id());
						}
					} else if (quest.getQuestion_type() == QuestionTypeEnum.多选
							.getIndex()) {
						RadioGroup rg = (RadioGroup) lineMain.findViewById(quest
								.getQuestion_id());

						// check boxes are at even child positions, separator lines in between
						String value = "";
						// Three options give five children (box, line, box, line, box); 5 / 2 + 1
						// = 3 passes read children 0, 2 and 4.
						for (int i = 0; i < rg.getChildCount() / 2 + 1; i++) {

							CheckBox cb = (CheckBox) rg.getChildAt(i << 1);
							if (cb.isChecked()) {
								value += cb.getId() % 100 + ",";
							}
						}
						// Strips the trailing comma, e.g. "0,2," becomes "0,2"; no checked box
						// leaves the value empty and records nothing.
						if (!AppUtils.isEmpty(value)) {
							value = value.substring(0, value.length() - 1);
							answlist.put(quest.getQuestion_id() + "", value);
							AddAnswer(value, quest.getQuestion_id());
						}
					} else if (quest.getQuestion_type() == QuestionTypeEnum.评价
							.getIndex()) {
						
						RelativeLayout rl = (RelativeLayout) lineMain.findViewById(quest
								.getQuestion_id());

						// Child 0 of the row layout is taken to be the RatingBar.
						RatingBar ratingBar = (RatingBar)rl.getChildAt(0);
						
						// Stars map to a zero-based value, so 3 stars store "2" and 0 stars give
						// -1, which records nothing.
						int star = (int)ratingBar.getRating() -1;
						if(star>=0)
						{
							answlist.put(quest.getQuestion_id() + "", star+"");
							AddAnswer(star+"", quest.getQuestion_id());
						
						}
						
					}
				}

				// Nothing answered only shows a toast; fewer answers than questions asks for
				// confirmation first; a complete form posts at once.
				if (answlist.size() == 0)
					AppUtils.showToast(SaqAutoView.this, "请填写至少一个问题");
				else if (answlist.size() < question_array.size()) {

					 Intent intent = new Intent(SaqAutoView.this,
					 AlertDialog.class);

					 intent.putExtra("cancel", true);
					 intent.putExtra("titleIsCancel", true);
					 
					 intent.putExtra("msg", "您的随访问卷未填写完整,确认提交吗?");
					 
					 // The reply comes back through onActivityResult with request code 123.
					 startActivityForResult(intent, 123);

				} else {

					// Built the same way as in onActivityResult, from the answers just collected.
					SaqAnswerPost post = new SaqAnswerPost();

					post.setAnswer_list(postanswer);
					post.setIssue_id(issue.getIssue_id());
					post.setToken(AppConfig.token);
					post.setUser_id(AppConfig.currentUser.user_id);
					post.setUser_name(AppConfig.currentUser.real_name);

					PostMsg(JSON.toJSONString(post));
				}

			}
		});

	}

}
