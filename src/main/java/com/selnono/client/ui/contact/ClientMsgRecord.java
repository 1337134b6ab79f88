/*
 * Shows one medical record read-only. onCreate reads the patient and record ids from the launching
 * intent, disables editing and hides the save button, then calls getHealthLast. getHealthLast
 * posts a JSON request through AppUtils.encodeRequest and fills the date, description and image
 * grid from the first entry of the decoded response. Tapping a grid image hands the whole image
 * list and the tapped position to GallyImageActivity.
 */
package com.selnono.client.ui.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.GridViewAdapter;
import com.selnono.client.db.InviteMessgeDao;
import com.selnono.client.domain.InviteMessage;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.GetHealth;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.net.bean.HealthRelateList;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.ExpandGridView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/*
 * 类描述： 病历显示
 */
public class ClientMsgRecord extends BaseActivity {

	/**
	 * Shown right after the request is sent and dismissed in both the success and the failure
	 * callback.
	 */
	ProgressDialog proDialog;
	TextView createtime;
	EditText self;
	ExpandGridView gridImage;
	InviteMessgeDao messgeDao;
	InviteMessage msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_health_edit);

		proDialog = new ProgressDialog(this);
		createtime = (TextView) findViewById(R.id.dt_hh_time);
		self = (EditText) findViewById(R.id.dt_hh_self);
		gridImage = (ExpandGridView) findViewById(R.id.dt_gv_bl);
		// Disabled because this screen only displays the record and offers no save action.
		self.setEnabled(false);
		TextView title = (TextView) findViewById(R.id.client_health_title);
		Button saveBtn = (Button) findViewById(R.id.msg_ask_suifang_btn);
		title.setText("病历记录");
		saveBtn.setVisibility(View.GONE);

		Bundle bundle = this.getIntent().getExtras();
		int patientId = bundle.getInt("ID");
		int historyId = bundle.getInt("HID");
		// A missing "HID" extra makes getInt return 0, so the screen shows a toast and closes
		// without sending any request.
		if (historyId > 0) {
			getHealthLast(historyId, patientId);
			proDialog.show();
		} else {
			AppUtils.showToast(this, "获取信息失败");
			this.finish();
		}
	}

	/*
	 * 启动病例图片显示界面
	 */
	void StartGallyView(List<String> records, int position) {
		// Each stored entry is turned into a full URL by AppUtils.getImageUrl before the list is
		// passed on.
		List<String> list = new ArrayList<String>();
		for (String s : records) {
			list.add(AppUtils.getImageUrl(s, 0));
		}
		Intent intent = new Intent(this, GallyImageActivity.class);
		// The gallery receives the URL list as one JSON array string under "URL" and the start
		// index under "PT".
		intent.putExtra("URL", JSON.toJSONString(list));
		intent.putExtra("PT", position);
		startActivity(intent);
	}

	/*
	 * 获取最新的病历记录
	 */
	public void getHealthLast(int hid, int pid) {
		GetHealth health = new GetHealth();
		health.setUser_id(AppConfig.userId);
		health.setToken(AppConfig.token);
		health.setType(3);
		health.setPatient_id(pid);
		health.setMedical_id(hid);
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(
					AppUtils.encodeRequest(JSON.toJSONString(health)));
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no body is set, but the POST below is still sent.
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AppJsonCmdTransfer
				.getWebSite(AppJsonCmdTransfer.APP_XML_HEALTHDC),
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the views keep their layout defaults and the user is told to
						// check the network.
						proDialog.dismiss();
						AppUtils.showToast(ClientMsgRecord.this, "获取失败 请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						AppUtils.log("get health", arg0.result);
						proDialog.dismiss();
						BaseError err = JSON.parseObject(
								AppUtils.decodeResponse(arg0.result), BaseError.class);
						// The length check skips an empty array: "[]" has length 2, so h.get(0)
						// below is only reached when the response holds at least one element.
						if (err.getErrcode() == 0
								&& !AppUtils.isEmpty(err
										.getResponse())
								&& err.getResponse().length() >= 3) {
							List<HealthPerview> h = JSON.parseArray(
									err.getResponse(),
									HealthPerview.class);
							HealthPerview preview = h.get(0);
							ClientMsgRecord.this.createtime.setText(
									AppUtils.formatTime(preview.getCreate_time() * 1000L,
											"yyyy-MM-dd"));
							ClientMsgRecord.this.self.setText(preview
									.getSelf_description());
							// The same length rule skips an empty object such as "{}" (length 2)
							// before it is parsed as a HealthRelateList.
							if (preview.getRelate_file().length() >= 3) {
								final HealthRelateList list = JSON.parseObject(
										preview.getRelate_file(),
										HealthRelateList.class);
								// With no images the grid gets no adapter and stays empty.
								if (list.getMedical_record().size() > 0) {
									// 多张图片显示
									GridViewAdapter gridImageAdapter = new GridViewAdapter(
											ClientMsgRecord.this,
											list.getMedical_record());
									gridImage.setAdapter(gridImageAdapter);
									gridImage
											.setOnItemClickListener(new OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													// arg2 is the tapped cell's index, which matches its
													// index in the medical record list because the
													// adapter is built from that same list.
													StartGallyView(
															list.getMedical_record(),
															arg2);
												}
											});
								}
							}
						}
					}
				});
	}

}
