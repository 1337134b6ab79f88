/*
 * Collects a follow-up request for a doctor. The doctor's name, hospital and department come from
 * the JSON DocPerson under the "doc" extra, the visit date comes from a date picker, and the
 * diagnosis and the doctor's instructions are typed in. The submit button checks these inputs in
 * order and, once all are filled, opens MsgAskSuifangFinish and closes this screen.
 */
package com.selnono.client.ui.contact;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.net.bean.user.UserInfoDetail;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.MyDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MsgAskSuifang extends BaseActivity {
	private Button btnSubmit;

	private DocPerson docperson;
	ImageView imh1;
	ImageView imh2;
	private ImageView imh3;
	int status = 1;
	List<String> md5 = new ArrayList<String>();
	TextView txtname;
	com.lidroid.xutils.BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_ask_suifang_client);

		TextView time_detail = (TextView) findViewById(R.id.ask_suifang_timedetail);
		TextView hos_detail = (TextView) findViewById(R.id.ask_suifang_hosdetail);
		TextView department_detail = (TextView) findViewById(R.id.ask_suifang_departmentdetail);
		TextView docter_detail = (TextView) findViewById(R.id.ask_suifang_doctordetail);
		EditText diagnosis_detail = (EditText) findViewById(R.id.ask_suifang_diagnosisdetail);
		EditText text_special = (EditText) findViewById(R.id.ask_suifang_specil_detail);
		imh1 = (ImageView) this.findViewById(R.id.client_info_hl1);
		imh2 = (ImageView) this.findViewById(R.id.client_info_hl2);
		imh3 = (ImageView) this.findViewById(R.id.client_info_hl3);
		btnSubmit = (Button) findViewById(R.id.msg_ask_suifang_btn);
		
		Bundle bundle = this.getIntent().getExtras();
		// The doctor arrives as a JSON string, not as a parcel.
		String bookdoc = bundle.getString("doc"); 
		// If the extra is missing or does not parse to a DocPerson, the doctor, hospital and
		// department labels keep their layout text.
		docperson = JSON.parseObject(bookdoc, DocPerson.class);

		if (docperson != null) {
			docter_detail.setText(docperson.real_name);
			hos_detail.setText(docperson.hospital);
			department_detail.setText(docperson.department);
		}

		findViewById(R.id.client_info_btntalk);
	
		imh1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Tapping the date label opens a picker that starts on today's date.
		time_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();// 获取当前日期
				DatePickerDialog dialog = new MyDatePickerDialog(
						MsgAskSuifang.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker dp, int year,
									int month, int dayOfMonth) {
								// The picker's month is zero-based like Calendar's, so it passes
								// through unchanged: choosing March gives month 2 and still
								// formats as 03.
								Calendar c_local = Calendar.getInstance();
								c_local.set(dp.getYear(), dp.getMonth(),
										dp.getDayOfMonth());
								// The label uses the same year-month-day pattern as the record
								// times on the health detail screen.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy年-MM月-dd日");
								String strDate = sdf.format(c_local.getTime());
								time_detail.setText(strDate);
								UserInfoDetail ud = new UserInfoDetail();
								ud.setToken(AppConfig.token);
								ud.setUser_id(AppConfig.userId);
								ud.setBirthday(AppConfig.currentUser.birthday);
								ud.setSex(AppConfig.currentUser.sex);
								ContentValues uc = new ContentValues();
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The date label still reading 请选择 means no date was picked. Only the first
				// failing check shows a toast, in the order date, diagnosis, instructions.
				if ("请选择".equals(time_detail.getText().toString())) {
					AppUtils.showToast(MsgAskSuifang.this,"请选择就诊时间");
				} else if (AppUtils.isEmpty(diagnosis_detail
						.getText().toString())) {
					AppUtils.showToast(MsgAskSuifang.this, "请填写病情诊断");
				} else if (AppUtils.isEmpty(text_special
						.getText().toString())) {
					AppUtils.showToast(MsgAskSuifang.this, "请填写医生嘱咐");
				} else {
					// Finishing after starting the next screen keeps this form off the back stack,
					// so going back from the finish screen skips it.
					Intent intent = new Intent(MsgAskSuifang.this,MsgAskSuifangFinish.class);
					MsgAskSuifang.this.startActivity(intent);
					MsgAskSuifang.this.finish();
				}
			}
		});
	}
}
