/*
 * Shows a contact's profile and lets the current user chat, send an invite, or edit a private
 * remark. onCreate takes the person either from the in-memory type-1 group for the given id or
 * from a JSON extra. It then fills the views, wires the click handlers and calls getHealthLast,
 * which fills md5 with up to two record images for the gallery. Remark edits go through
 * UpdateUserTag and PostMsg, and a successful invite in PostGroupJson closes the screen; both copy
 * the change into the local DocGroup table and MDApplication's group list.
 */
package com.selnono.client.ui.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.db.DocGroup;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.BasePostBean;
import com.selnono.client.net.bean.GetHealth;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.net.bean.HealthRelateList;
import com.selnono.client.net.bean.send_invite;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ClientPerview extends BaseActivity {
	/**
	 * A value of 0 makes the main button open chat, and any other value makes it send an invite.
	 * It is set to 1 when no group exists, and otherwise copied from the group in onCreate.
	 */
	int status = 1;
	ClientPerson clientperson;
	BitmapUtils bitmapUtils;
	ImageView healthImage1;
	ImageView healthImage2;
	TextView txtname;
	ImageButton btnEditTag;
	/**
	 * This is the type-1 group for this person, or null when there is none; when it is null, both
	 * remark-edit handlers do nothing. UpdateUserTag replaces it with the object returned by
	 * updateGroupUserTag.
	 */
	MDGroups mdinfo;
	RelativeLayout rtlAllery;
	/**
	 * It is created lazily, on the first local write in either PostGroupJson or UpdateUserTag.
	 */
	DocGroup docgroup;
    /**
     * Holds up to two record image names from getHealthLast, each rewritten to its full image URL
     * after its thumbnail is shown. Both image clicks pass the whole list to the gallery as JSON.
     */
    List<String> md5 = new ArrayList<String>();
	/**
	 * Only the latest remark thread is kept, because each PostMsg replaces it.
	 */
	private AppJsonNetComThread netComThread;

	/**
	 * Request body for the remark command. fastjson serializes it through its getters, together
	 * with the token and user id set through the inherited BasePostBean setters.
	 */
	class remarks extends BasePostBean {

		/**
		 * @return the friend_id
		 */
		public int getFriend_id() {
			return friend_id;
		}

		/**
		 * @param friend_id
		 *            the friend_id to set
		 */
		public void setFriend_id(int friend_id) {
			this.friend_id = friend_id;
		}

		/**
		 * @return the type_id
		 */
		public int getType_id() {
			return type_id;
		}

		/**
		 * @param type_id
		 *            the type_id to set
		 */
		public void setType_id(int type_id) {
			this.type_id = type_id;
		}

		/**
		 * @return the user_tag
		 */
		public String getUser_tag() {
			return user_tag;
		}

		/**
		 * @param user_tag
		 *            the user_tag to set
		 */
		public void setUser_tag(String user_tag) {
			this.user_tag = user_tag;
		}

		private int friend_id;
		private int type_id;
		private String user_tag;
	}

	/**
	 * Sends the remark in the background with a null handler. The screen updates in UpdateUserTag
	 * therefore neither wait for nor depend on the server reply.
	 */
	final void PostMsg(remarks remarks) {
		netComThread = new AppJsonNetComThread(null);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_REMARKS);
		String str = JSON.toJSONString(remarks);
		netComThread.SetJsonStr(str);
		netComThread.start();
	}

	/**
	 * Posts the encoded invite JSON to the message-center address. If encoding fails, the
	 * exception is only printed and the request is still sent without that body. On errcode 0 the
	 * person is stored as a type-1 group with status 0, both in the local table and in memory, so
	 * reopening this screen shows chat. Any other errcode leaves the screen open with no message.
	 */
	void PostGroupJson(String json) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在添加...");
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(json)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_MSGCENTER), params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog.dismiss();
								AppUtils.showToast(ClientPerview.this, arg1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dialog.dismiss();
								AppUtils.log("add friend", arg0.result);
								BaseError bse = JSON.parseObject(
										AppUtils.decodeResponse(arg0.result), BaseError.class);

								if (bse.getErrcode() == 0) {
									if (docgroup == null) {
										docgroup = new DocGroup(
												ClientPerview.this);
									}
									docgroup.InsertGroup(AppConfig.userId,
											clientperson.user_id, 1, "",
											JSON.toJSONString(clientperson), 0L,
											0);

									// Updates an existing in-memory group, so no second entry is
									// added for the same friend and type.
									if (MDApplication.getInstance().hasGroup(
											clientperson.user_id, 1)) {
										MDApplication.getInstance()
												.updateGroupStatus(
														clientperson.user_id, 1,
														0);
									} else {
										MDGroups group = new MDGroups();
										group.clientPersion = clientperson;
										group.friend_id = clientperson.user_id;
										group.groudp_name = "";
										group.type_id = 1;
										group.status = 0;
										MDApplication.getInstance()
												.getAllGroups().add(group);

									}
									AppConfig.groupsChanged = true;
									finish();
								}
							}
						});
	}

	/**
	 * Opens a one-line dialog prefilled with the current remark, with the cursor at its end and
	 * input limited to 6 characters. mdinfo and mdinfo.usertag must be non-null, since length() is
	 * called on the remark; both callers check mdinfo first. The network check comes first so the
	 * dialog never opens when the remark could not be sent.
	 */
	void UpdateUserTag() {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(ClientPerview.this, "当前网络不可用  请检查网络连接");
			return;
		}
		final EditText text = new EditText(this);
		text.setSingleLine(true);
		text.setText(mdinfo.usertag);
		text.setSelection(mdinfo.usertag.length());

		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		text.setFilters(filters);
		new AlertDialog.Builder(this).setTitle("备注")
				.setIcon(android.R.drawable.ic_dialog_info).setView(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String newusertag = text.getText().toString();
						remarks rm = new remarks();
						rm.setToken(AppConfig.token);
						rm.setUser_id(AppConfig.userId);
						rm.setFriend_id(mdinfo.friend_id);
						rm.setType_id(1);
						rm.setUser_tag(newusertag);
						// The remark is sent and the local copies are updated straight away,
						// without waiting for the server.
						PostMsg(rm);
						// An empty remark shows the bare name and brings back the edit button. A
						// remark "A" on name "B" shows "B(A)" and hides the button, so tapping the
						// name becomes the way to edit.
						if (AppUtils.isEmpty(newusertag)) {
							txtname.setText(clientperson.real_name);
							btnEditTag.setVisibility(View.VISIBLE);
						} else {
							txtname.setText(clientperson.real_name + "("
									+ newusertag + ")");
							btnEditTag.setVisibility(View.GONE);
						}
						if (docgroup == null) {
							docgroup = new DocGroup(ClientPerview.this);
						}
						docgroup.UpdateReMarks(newusertag,
								clientperson.user_id, 1, AppConfig.userId);
						// Keeps mdinfo pointing at the group object returned by the in-memory
						// update.
						mdinfo = MDApplication
								.getInstance()
								.updateGroupUserTag(clientperson.user_id, 1,
										newusertag);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Requests the person's latest health data with type 1, using this person as the patient id.
	 * On errcode 0 with a response of at least three characters, the response is parsed as
	 * HealthPerview and its relate_file string is parsed again as HealthRelateList. The health
	 * panel is then shown. Up to two medical_record names go into md5 and are shown in the two
	 * image views; without a list, neither image is made visible. A failure shows its error text
	 * as a toast.
	 */
	public void getHealthLast() {
		GetHealth hlth = new GetHealth();
		hlth.setUser_id(AppConfig.userId);
		hlth.setToken(AppConfig.token);
		hlth.setType(1);
		hlth.setPatient_id(clientperson.user_id);

		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(hlth))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_HEALTHDC), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						AppUtils.showToast(ClientPerview.this, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						AppUtils.log("get health", arg0.result);
						BaseError bse = JSON.parseObject(
								AppUtils.decodeResponse(arg0.result), BaseError.class);
						if (bse.getErrcode() == 0) {
							if (!AppUtils.isEmpty(bse.getResponse())) {
								if (bse.getResponse().length() >= 3) {
									rtlAllery.setVisibility(View.VISIBLE);
									HealthRelateList helth_obj;
									HealthPerview helth_obj_per;
									helth_obj_per = JSON
											.parseObject(
													bse.getResponse(),
													HealthPerview.class);
									helth_obj = JSON.parseObject(helth_obj_per
											.getRelate_file(),
											HealthRelateList.class);
									if (helth_obj.getMedical_record() != null) {
										for (String name : helth_obj
												.getMedical_record()) {
											md5.add(name);
											// Stops at two because only two image views exist.
											if (md5.size() >= 2) {
												break;
											}
										}
									}

									// thumbnail URL (type 1) is displayed, full URL (type 0) kept for the gallery
									if (md5.size() > 0) {
										healthImage1.setVisibility(View.VISIBLE);
										bitmapUtils
												.display(healthImage1, AppUtils
														.getImageUrl(md5.get(0), 1), null, null);
										md5.set(0, AppUtils.getImageUrl(md5.get(0),
												0));
										if (md5.size() > 1) {
											healthImage2
													.setVisibility(View.VISIBLE);
											bitmapUtils
													.display(healthImage2, AppUtils
															.getImageUrl(md5.get(1), 1), null, null);
											md5.set(1, AppUtils.getImageUrl(md5.get(1),
													0));
										}
									}
								}
							}
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.client_information);
		ImageView img = (ImageView) findViewById(R.id.client_info_logo);
		txtname = (TextView) findViewById(R.id.client_info_name);

		TextView txtsex = (TextView) findViewById(R.id.client_info_sex);
		TextView txtpvalue = (TextView) findViewById(R.id.client_info_pfvalue);
		TextView txtaddvalue = (TextView) findViewById(R.id.client_info_adsvalue);
		TextView txtbloodvalue = (TextView) findViewById(R.id.client_info_bloodvalue);
		TextView txtallergiesvalue = (TextView) findViewById(R.id.client_info_ayvalue);
		healthImage1 = (ImageView) findViewById(R.id.client_info_hl1);
		healthImage2 = (ImageView) findViewById(R.id.client_info_hl2);
		rtlAllery = (RelativeLayout) findViewById(R.id.client_info_healthview);
		btnEditTag = (ImageButton) findViewById(R.id.client_info_usertag);
		Button btn = (Button) findViewById(R.id.client_info_btntalk);
		// ID is required. The person comes from the type-1 group for that id when one exists, and
		// otherwise from the CLIENTJSON extra.
		Bundle bundle = this.getIntent().getExtras();
		int usrid = bundle.getInt("ID");
		mdinfo = MDApplication.getInstance().getGroupByFriendAndType(usrid, 1);
		if (mdinfo != null) {
			status = mdinfo.status;
			clientperson = mdinfo.clientPersion;
			// With a remark, the name reads name(remark) and the edit button is hidden, so tapping
			// the name edits the remark.
			if (!AppUtils.isEmpty(mdinfo.usertag)) {
				txtname.setText(clientperson.real_name + "(" + mdinfo.usertag
						+ ")");
				btnEditTag.setVisibility(View.GONE);
			} else {
				txtname.setText(clientperson.real_name);
			}
		} else {
			clientperson = JSON.parseObject(bundle.getString("CLIENTJSON"),
					ClientPerson.class);
			// No group exists, so the main button will send an invite and the remark cannot be
			// edited.
			status = 1;
			btnEditTag.setVisibility(View.GONE);
			if (clientperson != null) {
				txtname.setText(clientperson.real_name);
			}
		}
		if (status == 0) {
			btn.setText("与患者交流");
		} else {
			btn.setText("添加随访");
		}
		// Without a person none of the fields below can be filled, so the screen closes; the
		// button label is already set by this point.
		if (clientperson == null) {
			finish();
			return;
		}

		// birthday is in seconds, and the long multiplier keeps the millisecond value out of int
		// overflow. The age is the difference of calendar years only, so month and day are
		// ignored.
		Date curDate = new Date(clientperson.birthday * 1000L);
		Date nowdate = new Date(System.currentTimeMillis());

		int sub_year = nowdate.getYear() - curDate.getYear();

		txtsex.setText((clientperson.sex == 1 ? "男" : "女")
				+ "  "
				+ sub_year
				);
		txtpvalue.setText(clientperson.trade);
		txtaddvalue.setText(clientperson.province + clientperson.city
				+ clientperson.street);
		txtbloodvalue.setText(clientperson.blood_type);
		txtallergiesvalue.setText(clientperson.allergies);

		// The logo is decoded as RGB_565 and capped at screen size; RGB_565 uses two bytes per
		// pixel, half of ARGB_8888.
		BitmapDisplayConfig bitmaps = new BitmapDisplayConfig();
		bitmaps.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmaps.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		bitmapUtils = com.lidroid.xutils.util.c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(img, clientperson.logo,bitmaps,null);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With status 0, this opens chat with the id prefixed by pat_ and closes the
				// screen. Otherwise it sends a type-3 invite from doc_<userId> to pat_<id>, with
				// the creation time in seconds.
				if (status == 0) {
					Intent intent = new Intent(ClientPerview.this,
							ChatActivity.class);
					intent.putExtra("userId", "pat_" + clientperson.user_id);
					startActivity(intent);
					finish();
				} else {
					send_invite inviterequest = new send_invite();
					inviterequest.setCreate_time(System.currentTimeMillis() / 1000);
					inviterequest.setRecv_id("pat_" + clientperson.user_id);
					inviterequest.setSend_id("doc_" + AppConfig.userId);
					inviterequest.setToken(AppConfig.token);
					inviterequest.setType(3);
					PostGroupJson(JSON.toJSONString(inviterequest));
				}
			}
		});

		// The panel stays hidden until getHealthLast receives a usable response.
		rtlAllery.setVisibility(View.GONE);
		rtlAllery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ClientPerview.this,
						ClientHealthPerview.class);
				intent.putExtra("ID", clientperson.user_id);
				intent.putExtra("NAME", clientperson.real_name);
				startActivity(intent);

			}
		});
		// PT is 0 here and 1 for the second image, matching each image's index in md5.
		healthImage1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientPerview.this, GallyImageActivity.class);
				intent.putExtra("URL", JSON.toJSONString(md5));
				intent.putExtra("PT", 0);
				startActivity(intent);
			}
		});
		healthImage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientPerview.this, GallyImageActivity.class);
				intent.putExtra("URL", JSON.toJSONString(md5));
				intent.putExtra("PT", 1);
				startActivity(intent);
			}
		});
		btnEditTag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mdinfo != null) {
					UpdateUserTag();
				}

			}
		});
		// Tapping the name edits only when a remark exists; otherwise the visible edit button is
		// the way in.
		txtname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mdinfo != null) {
					if (!AppUtils.isEmpty(mdinfo.usertag)) {
						UpdateUserTag();
					}
				}
			}
		});

		// Runs last, so clientperson and the views it uses are already set.
		getHealthLast();

	}

}
