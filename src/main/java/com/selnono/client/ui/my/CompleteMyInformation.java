/*
 * Lets the current user fill in a patient report for a doctor whose id must arrive as the nonzero
 * DOCID extra, then submits it. onCreate prefills a UserPatReport from AppConfig.currentUser and
 * shows its values in two lists. Each row of the first list opens a dialog that updates both the
 * report and the tvaules display array. The submit button adds the token and user id and calls
 * PostMsg, whose network thread reports back to handler. A successful reply opens ClientHealth_pic
 * with the returned report id and the doctor id and closes this screen.
 */
package com.selnono.client.ui.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.my_myinfo_adapter;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserPatReport;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.contact.ClientHealth_pic;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.MyDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CompleteMyInformation extends BaseActivity {

	ListView listmy;

	my_myinfo_adapter myapdapter;

	private SimpleDateFormat sdf;

	private TextView complete_health_edit;

	private ListView listmy2;

	private my_myinfo_adapter myapdapter2;

	String[] tvaules;

	String[] mylist;

	ProgressDialog progDialog;

	AppJsonNetComThread netComThread;

	UserPatReport userReport;

	int docid;

	/**
	 * Built on the thread creating the activity, so replies run on the UI thread. Every message
	 * dismisses the progress dialog; what 0 means the request failed, and 51 means the server's
	 * reply is waiting in netComThread.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(android.os.Message msg) {
			progDialog.dismiss();
			if (msg.what == 0) {
				AppUtils.showToast(CompleteMyInformation.this, "请求服务器失败 请检查网络连接");
			} else if (msg.what == 51) {
				// The reply is parsed as BaseError: a nonzero errcode shows its errmsg, and zero
				// moves on to the next screen.
				BaseError error = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(CompleteMyInformation.this, error.getErrmsg());
				} else {
					Intent Intent = new Intent(CompleteMyInformation.this, ClientHealth_pic.class);
					if (error.getResponse() != null) {
						// RPID is sent only when response is present, and it must be a decimal
						// integer string for parseInt.
						Intent.putExtra("RPID", Integer.parseInt(error.getResponse()));
					}
					Intent.putExtra("DOCID", docid);
					startActivity(Intent);
					finish();
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complete_my_information);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// A missing extra leaves docid at 0, which the next check treats as invalid.
			docid = bundle.getInt("DOCID", 0);
		}
		if (0 == docid) {
			AppUtils.showToast(this, "数据非法");
			finish();
		}
		progDialog = new ProgressDialog(this);
		userReport = new UserPatReport();
		userReport.setDoctor_id(this.docid);
		// birthday is in seconds; it is multiplied by 1000L wherever it becomes a Date or Calendar
		// time.
		userReport.setBirthday(AppConfig.currentUser.birthday);
		userReport.setMobile(AppConfig.currentUser.mobile);
		userReport.setName(AppConfig.currentUser.real_name);
		userReport.setRelations("自己");
		userReport.setSex(AppConfig.currentUser.sex);
		listmy = (ListView) findViewById(R.id.complete_my_information_list1);
		listmy2 = (ListView) findViewById(R.id.complete_my_information_list2);
		complete_health_edit = (TextView) findViewById(R.id.complete_health_edit);

		String[] mylist = new String[] { "与患者关系", "姓名", "出生日期", "性别" };

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月-dd日");

		// Order matches mylist: relation, name, birth date, sex; the dialogs below write by the
		// same indexes, and sex 1 shows 男 while any other value shows 女.
		tvaules = new String[] { "自己", AppConfig.currentUser.real_name, sdf.format(new Date(AppConfig.currentUser.birthday * 1000L)),
		        AppConfig.currentUser.sex == 1 ? "男" : "女" };
		myapdapter = new my_myinfo_adapter(this, mylist, tvaules);

		listmy.setAdapter(myapdapter);

		String mylist2[] = { "手机号" };

		String tvaules2[] = { AppConfig.currentUser.mobile };

		myapdapter2 = new my_myinfo_adapter(this, mylist2, tvaules2);

		listmy2.setAdapter(myapdapter2);

		complete_health_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Token and user id are read at click time, so the values current at submit are
				// sent.
				userReport.setToken(AppConfig.token);
				userReport.setUser_id(AppConfig.userId);
				PostMsg(userReport);
			}

		});

		// The clicked position picks the field to edit, in mylist order.
		listmy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// item chosen in the currently shown single-choice dialog
			int mSingleChoiceID;

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				switch (arg2) {
				case 0:
					AlertDialog.Builder builder;
					// 弹出单选列表框
					builder = new AlertDialog.Builder(CompleteMyInformation.this);
					// Reset to -1 each time, so pressing 确定 without tapping an item leaves the
					// relation unchanged even though 自己 is shown preselected.
					mSingleChoiceID = -1;
					final String[] items = { "自己", "亲属" };
					builder.setTitle("选择关系");
					builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mSingleChoiceID = whichButton;
						}
					}).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mSingleChoiceID >= 0) {
								userReport.setRelations(items[mSingleChoiceID]);
								tvaules[0] = items[mSingleChoiceID];
								myapdapter.notifyDataSetChanged();
							}
						}
					}).create().show();
					break;

				case 1:

					final EditText edit = new EditText(CompleteMyInformation.this);
					edit.setSingleLine(true);
					edit.setText(userReport.getName());
					edit.setSelection(userReport.getName().length());
					// Names are capped at 8 characters, and a blank entry is ignored.
					InputFilter[] filters = { new InputFilter.LengthFilter(8) };
					edit.setFilters(filters);
					new AlertDialog.Builder(CompleteMyInformation.this).setTitle("请输入姓名").setIcon(android.R.drawable.ic_dialog_info)
					        .setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
							        String name = edit.getText().toString();
							        if (!AppUtils.isBlank(name)) {
								        tvaules[1] = name;
								        myapdapter.UpdateItems(tvaules);
								        userReport.setName(name);
								        tvaules[1] = name;
								        myapdapter.notifyDataSetChanged();
							        }
						        }
					        }).setNegativeButton("取消", null).show();
					break;

				case 2:
					Calendar calendar = Calendar.getInstance();
					// The picker starts at the stored birthday, converted from seconds to
					// milliseconds.
					calendar.setTimeInMillis(userReport.getBirthday() * 1000L);
					new MyDatePickerDialog(CompleteMyInformation.this, new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
							// A date after the current moment is rejected with a toast, and
							// nothing is stored.
							if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
								AppUtils.showToast(CompleteMyInformation.this, "选择时间不合法");
							} else {
								tvaules[2] = sdf.format(new Date(calendar.getTimeInMillis() / 1000));
								myapdapter.UpdateItems(tvaules);
								// Stored in seconds, matching how the report's birthday is read
								// when the screen opens.
								userReport.setBirthday(calendar.getTimeInMillis() / 1000);
								tvaules[2] = sdf.format(new Date(calendar.getTimeInMillis()));
								myapdapter.notifyDataSetChanged();
							}
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
					break;

				case 3:
					// 弹出单选列表框
					AlertDialog.Builder builder2;
					builder2 = new AlertDialog.Builder(CompleteMyInformation.this);
					mSingleChoiceID = -1;
					final String[] items2 = { "男", "女" };
					int defaultSelect = 0;
					// Sex 0 preselects 女 at index 1; any other value preselects 男.
					if (userReport.getSex() == 0) {
						defaultSelect = 1;
					}
					builder2.setTitle("选择性别");
					builder2.setSingleChoiceItems(items2, defaultSelect, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mSingleChoiceID = whichButton;
						}
					});
					builder2.setNegativeButton("取消", null);
					builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mSingleChoiceID >= 0) {
								// Index 0 (男) maps to sex 1 and index 1 (女) to sex 0, consistent
								// with the preselection rule above.
								userReport.setSex(mSingleChoiceID == 0 ? 1 : 0);
								tvaules[3] = items2[mSingleChoiceID];
								myapdapter.notifyDataSetChanged();
							}
						}
					}).create().show();
					break;
				}
			}
		});
	}

	/**
	 * Checks the network first. Otherwise it sends the whole report as JSON on a new thread with
	 * command 51 and shows the progress dialog, and the reply reaches the handler above.
	 */
	final void PostMsg(UserPatReport userReport) {
		if (!AppUtils.isNetworkAvailable(CompleteMyInformation.this)) {
			AppUtils.showToast(CompleteMyInformation.this, "网络不可用，请检查网络连接");
		} else {
			// A new thread is made on each submit and replaces netComThread, so the handler reads
			// the reply of the latest one.
			netComThread = new AppJsonNetComThread(handler);
			netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_PATREPORT);
			String params = JSON.toJSONString(userReport);
			netComThread.SetJsonStr(params);
			netComThread.start();
			progDialog.setMessage("提交中 请等待");
			progDialog.show();
		}
	}
}
