/*
 * Lists the health records stored in MedicalRecord. Depending on the TYPE extra, a tap opens the
 * record for editing, forwards it to a doctor, or returns the record or its server id to the
 * caller. If AppConfig.syncing is not yet set, it first downloads records newer than the stored
 * last time, saves them locally and reloads the list. A delete comes either from the long-press
 * confirm dialog or from the edit screen's DELETE result. Records with medical_id 0 are removed
 * locally at once; others are sent through AppJsonNetComThread, and its Handler removes the local
 * row only after the server replies without an error. healthList is replaced on every reload, so
 * the adapter receives the new list through UpdateItem.
 */
package com.selnono.client.ui.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.Health_perview_adapter;
import com.selnono.client.db.MedicalRecord;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.DownBlog;
import com.selnono.client.net.bean.HealthDelte;
import com.selnono.client.net.bean.HealthListBack;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

import com.umeng.analytics.MobclickAgent;

public class ClientHealthPerview extends BaseActivity
{
	ListView lvhealth;
	Health_perview_adapter adapter;
	MedicalRecord mRecord;// 医疗数据库
	List<HealthPerview> healthList;// 档案列表对象
	ProgressDialog progDialog = null;
	/**
	 * Set on a long press and read when the confirm dialog returns with request code 102.
	 */
	int listPosition = -1;// 长按的档案位置
	RelativeLayout healthEmpty;// 没有档案时候跳到空页面
	int OperateType = 0;// 0为编辑 1为转发病历给医生 2为返回选中的档案 3为返回选中的病历编号
	String docString;// 转发页面确认后是否发送医生用到此字段
	/**
	 * Captured just before PostMsg, so the Handler removes the row that was sent even if
	 * listPosition or deletenum change while the request runs.
	 */
	int delremotepostion;// 删除远程记录时候需要的记录
	AppJsonNetComThread netComThread;
	/**
	 * The position opened for viewing in mode 0, used when the edit screen returns with DELETE
	 * set.
	 */
	int deletenum = -1;

	/**
	 * Starts a new thread for every delete, with the reply delivered to handler; the field keeps
	 * the newest thread so handler can read its reply string.
	 */
	private void PostMsg(String sendData)
	{
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_HEALTHDEL);
		netComThread.SetJsonStr(sendData);
		netComThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_health_perview);
		// 尝试获取参数
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// getInt defaults to 0 (edit mode) when TYPE is absent.
			OperateType = extras.getInt("TYPE");
		}
		// 从对话转发来的需要重新赋值
		if (OperateType == 1)
		{
			// extras cannot be null here, because OperateType can only become 1 by being read from
			// extras.
			docString = extras.getString("doc");
		}
		progDialog = new ProgressDialog(this);
		lvhealth = (ListView) findViewById(R.id.health_list);
		ImageView addButton = (ImageView) findViewById(R.id.chp_add);// 添加病历按钮
		healthEmpty = (RelativeLayout) findViewById(R.id.health_empty);
		if(OperateType==3){
			TextView tv_health_empty = (TextView) findViewById(R.id.tv_health_empty);
			tv_health_empty.setText("还没有病历，点击“添加病历”开始创建");
		}
		mRecord = new MedicalRecord(this);
		// Records are loaded from the database before any sync, so stored records show right away.
		healthList = mRecord.getAllRecord();
		adapter = new Health_perview_adapter(this, healthList);
		lvhealth.setAdapter(adapter);
		// 如果是转发记录的隐藏掉添加按钮
		if (OperateType == 1)
		{
			addButton.setVisibility(View.GONE);
		}
		// 点击列表事件
		lvhealth.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				if (OperateType == 0)
				{
					// Remembered so that a DELETE result from the edit screen knows which row to
					// remove.
					deletenum = position;
					Intent mainlogin = new Intent(ClientHealthPerview.this, ClientHealthEdit.class);
					// 点击查看详情传入动作类型、是否可编辑、序列化的档案和标题
					mainlogin.putExtra("ACTIONTYPE", 2);
					mainlogin.putExtra("EDIT", true);
					// The record is passed to the edit screen as a JSON string.
					mainlogin.putExtra("INFO", JSON.toJSONString(healthList.get(position)));
					mainlogin.putExtra("NAME", "修改健康档案");
					// Request code 11 makes onActivityResult check the returned DELETE flag.
					startActivityForResult(mainlogin, 11);
				}
				else if (OperateType == 1)
				// 转发记录
				{
					Intent mainlogin = new Intent(ClientHealthPerview.this, ClientHealthEdit.class);
					mainlogin.putExtra("ACTIONTYPE", 1);
					mainlogin.putExtra("EDIT", true);
					mainlogin.putExtra("INFO", JSON.toJSONString(healthList.get(position)));
					mainlogin.putExtra("doc", docString);
					// The doctor string is passed on, and this page is closed, so going back skips
					// the list.
					startActivity(mainlogin);
					// 关闭医疗记录页
					finish();
				}
				else if (OperateType == 2)
				{
					Intent intent = new Intent();
					intent.putExtra("HEALTH", JSON.toJSONString(healthList.get(position)));
					setResult(RESULT_OK, intent);
					finish();
				}else if(OperateType == 3){
					// A medical_id of 0 marks a record that was never saved remotely, so it has no
					// id to return to the caller.
					if(healthList.get(position).getMedical_id()==0){
						AppUtils.showToast(ClientHealthPerview.this, "不能选择未保存病历");
					}else{
						MobclickAgent.onEvent(ClientHealthPerview.this, "OCRecordSelect");
						Intent intent = new Intent();
						intent.putExtra("HEALTHID", healthList.get(position).getMedical_id());
						setResult(RESULT_OK, intent);
						finish();
					}
				}

			}
		});
		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 建立档案
				Intent mainlogin = new Intent(ClientHealthPerview.this, ClientHealthEdit.class);
				// 点击创建档案只传是否可编辑
				mainlogin.putExtra("EDIT", false);
				// For request code 12, onActivityResult only runs the shared reload.
				startActivityForResult(mainlogin, 12);
			}
		});
		// 长按列表事件
		lvhealth.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				listPosition = position;
				Intent intent = new Intent(ClientHealthPerview.this, AlertDialog.class);
				intent.putExtra("cancel", true);
				intent.putExtra("titleIsCancel", true);
				intent.putExtra("msg", "确认删除此健康档案");
				// Request code 102 starts the delete flow in onActivityResult if the dialog
				// returns RESULT_OK.
				startActivityForResult(intent, 102);
				return true;
			}
		});
		// Once a server reply without an error has set syncing, later screens skip the download
		// and only show the local list.
		if (!AppConfig.syncing)
		{
			GetMedRecord();
		}
		else
		{
			isEmpty();
		}
	}

	// 判断无数据空处理函数
	final void isEmpty()
	{
		if (healthList.isEmpty())
		{
			healthEmpty.setVisibility(View.VISIBLE);
			lvhealth.setVisibility(View.GONE);
		}
		else
		{
			healthEmpty.setVisibility(View.GONE);
			lvhealth.setVisibility(View.VISIBLE);
		}
	}

	// 从网络里下载病历内容
	void GetMedRecord()
	{
		// 获取系统标记的接收时间然后重新赋值给远程请求
		long synctime = mRecord.getLastTime() + 1;
		// Asks from one past the stored last time; for example, a stored 1000 gives a begin_date
		// of 1001.
		DownBlog downgroup = new DownBlog();
		downgroup.setBegin_date(synctime);
		downgroup.setUser_id(AppConfig.userId);
		downgroup.setToken(AppConfig.token);
		String sendjson = JSON.toJSONString(downgroup);
		RequestParams params = new RequestParams();
		try {
			// If encoding fails, the body is left unset and the request is still sent.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(sendjson)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// 25为下载病历列表的接口
		httpUtils.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_HEALTHSYNC), params,
				new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						AppUtils.log("syncmr", "success");
						// The body is decoded with AppUtils.decodeResponse before JSON parsing.
						HealthListBack syncback = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), HealthListBack.class);
						if (syncback.getErrcode() != 0)
						{
							AppUtils.log("sync", syncback.getErrmsg());
						}
						else
						{
							// Set only by a reply without an error code, so a failed sync is tried again.
							AppConfig.syncing = true;
							// Each record is saved, then the whole list is reloaded from the
							// database so the view shows the merged result.
							if (syncback.getResponse() != null && syncback.getResponse().size() > 0)
							{
								for (HealthPerview person : syncback.getResponse())
								{
									mRecord.SaveRecord(person);
								}
								healthList = mRecord.getAllRecord();
								adapter.UpdateItem(healthList);
							}
							// Runs even when nothing new arrived, because onCreate skips isEmpty
							// when it starts a sync.
							isEmpty();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Only logs; syncing stays false, so the next visit tries the download
						// again.
						AppUtils.log("syncmr", msg);
					}
				});
	}

	// 处理网络操作
	Handler handler = new Handler(Looper.myLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The progress dialog is closed for every message, whether the request succeeded or
			// failed.
			progDialog.dismiss();
			// 10为网络请求成功，0为网络错误
			if (msg.what == 10)
			{
				// Reads the reply from the thread started by the latest PostMsg call.
				BaseError postback = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
				// On an error the record stays, here and on the server.
				if (postback.getErrcode() != 0)
				{
					// 提示删除失败
					AppUtils.showToast(ClientHealthPerview.this, postback.getErrmsg());
					return;
				}
				// 本地数据库处理
				mRecord.DeleteRecord(healthList.get(delremotepostion).getMid());
				healthList.remove(delremotepostion);
				// isEmpty runs before the adapter refresh, so deleting the last record shows the
				// empty page.
				isEmpty();
				adapter.notifyDataSetChanged();
			}
			else if (msg.what == 0)
			{
				AppUtils.showToast(ClientHealthPerview.this, "操作失败  请稍后重试");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是成功即为-1
		if (resultCode == RESULT_OK)
		{
			// 重新获取整体数据记录
			healthList = mRecord.getAllRecord();
			// 更新数据
			adapter.UpdateItem(healthList);
			// 判断是否空
			isEmpty();
			// 如果返回的是删除档案时
			if (requestCode == 102)
			{// 发送网络删除
				HealthPerview person = healthList.get(listPosition);
				// 判断网络情况
				if (!AppUtils.isNetworkAvailable(this))
				{
					AppUtils.showToast(this, "网络不可用，请检查网络连接");
				}
				else
				{
					// 远程可能没保存过 此处做判断处理
					if (person.getMedical_id() == 0)
					{
						mRecord.DeleteRecord(healthList.get(listPosition).getMid());
						healthList.remove(listPosition);
						adapter.notifyDataSetChanged();
					}
					else
					{
						HealthDelte delte = new HealthDelte();
						delte.setMedical_id(person.getMedical_id());
						delte.setToken(AppConfig.token);
						delte.setUser_id(AppConfig.userId);
						// The Handler removes this row later, once the server confirms the delete.
						delremotepostion = listPosition;
						PostMsg(JSON.toJSONString(delte));
						// 显示等待处理面板
						progDialog.setMessage("操作中 请等待");
						progDialog.show();
					}
				}
			}
			else if (requestCode == 11)
			{// 查看记录的同时点击删除的处理过程
				if (data != null)
				{
					Bundle getValue = data.getExtras();
					if (getValue != null)
					{
						// getBoolean returns false when the DELETE flag is missing, so the record
						// is kept.
						if (getValue.getBoolean("DELETE"))
						{
							HealthPerview person = healthList.get(deletenum);
							if (!AppUtils.isNetworkAvailable(this))
							{
								AppUtils.showToast(this, "网络不可用，请检查网络连接");
							}
							else
							{
								// 远程可能没保存过 此处做判断处理
								if (person.getMedical_id() == 0)
								{
									mRecord.DeleteRecord(healthList.get(deletenum).getMid());
									healthList.remove(deletenum);
									adapter.notifyDataSetChanged();
								}
								else
								{
									HealthDelte delte = new HealthDelte();
									delte.setMedical_id(person.getMedical_id());
									delte.setToken(AppConfig.token);
									delte.setUser_id(AppConfig.userId);
									delremotepostion = deletenum;
									PostMsg(JSON.toJSONString(delte));
									// 显示等待处理面板
									progDialog.setMessage("操作中 请等待");
									progDialog.show();
								}
							}
						}
					}
				}
			}

		}
	}
}
