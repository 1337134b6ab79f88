/*
 * Runs a one-to-one chat with the user named by extra userId. It loads that conversation into
 * MessageAdapter, sends text and voice messages through EMChatManager, and switches the bottom bar
 * between text, voice, emoticon and doctor-service modes. The package's listener, receiver and
 * handler classes are given this activity and work on its package-private fields, so those fields
 * are their shared state. onCreate must build the adapter before registering the receivers,
 * because the ack receiver calls it, and onDestroy unregisters them. Server requests go out
 * through PostMsg and their replies come back on NetReplyHandler.
 */
package com.selnono.client.ui.chat;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.adapter.ExpressionAdapter;
import com.selnono.client.adapter.MessageAdapter;
import com.selnono.client.adapter.VoicePlayClickListener;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.MyBonusBean;
import com.selnono.client.net.bean.MyBonusCodePostBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.contact.ChoiseDoclist;
import com.selnono.client.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat (extra userId, e.g. "doc_12"; forward_msg_id to forward a text). Its listeners,
 * receivers and handler are package-private top-level classes of this package.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to the newest instance in onCreate and cleared in onDestroy only while it still points
	 * to this one, so an older screen's destroy cannot clear a newer one.
	 */
	public static ChatActivity activityInstance;

	String toChatUsername;
	/**
	 * Passed to MessageAdapter as its chat type; nothing in this class changes it.
	 */
	int chatType = 1;
	EMConversation conversation;
	MessageAdapter adapter;
	ListView listView;
	ProgressBar loadmorePB;
	boolean isloading;
	boolean haveMoreData = true;
	EditText mEditTextContent;
	View edittext_layout, more, btnContainer, expressionContainer, btnMore, buttonSend;
	View buttonSetModeKeyboard, buttonSetModeVoice, buttonPressToSpeak, recordingContainer;
	ImageView iv_emoticons_normal, iv_emoticons_checked, micImage;
	TextView recordingHint;
	Drawable[] micImages;
	PowerManager.WakeLock wakeLock;
	VoiceRecorder voiceRecorder;
	View bar_bottom, btnset_mode_total, rl_bottom_chat, rl_bottom_service, rl_bottom_service_no, threeLine;
	TextView service_outclient_txt, service_docservice_txt, my_bonus_tip;
	int ACTIONCHAT = 1;
	/**
	 * Holds the doctor group for a doc_ user name and stays null for any other chat. When it is
	 * null, the service bar is hidden and the consult listeners are never attached.
	 */
	MDGroups mdperson;
	MyBonusBean myBonusBean;
	AppJsonNetComThread netComThread;
	ChatPTAnswer dbPT;
	ChatPTAnswerDetail dbPTDetail;
	/**
	 * Built during construction, which runs on the main thread, so replies to PostMsg are handled
	 * on the main thread.
	 */
	Handler handler = new NetReplyHandler(this, Looper.myLooper());
	BroadcastReceiver receiver, ackReceiver;

	/**
	 * Each call starts a fresh network thread and overwrites netComThread. Earlier threads keep
	 * running and reply to the same handler, so several requests can be in flight at once.
	 */
	final void PostMsg(String json, int cmd) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmd);
		netComThread.SetJsonStr(json);
		netComThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		// userId is a required extra, because startsWith is called on it at once.
		toChatUsername = getIntent().getStringExtra("userId");
		String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		// Only doc_ names look up a doctor group, with type 4; for any other name, mdperson stays
		// null.
		if (toChatUsername.startsWith("doc_"))
			mdperson = MDApplication.getInstance().getGroupByFriendAndType(AppUtils.parseId(toChatUsername), 4);
		((TextView) findViewById(R.id.chat_title)).setText(mdperson != null ? mdperson.docPerson.real_name
				: "selnono_10001".equals(toChatUsername) ? "小麦助手" : toChatUsername);

		listView = (ListView) findViewById(R.id.chat_list);
		loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		edittext_layout = findViewById(R.id.edittext_layout);
		more = findViewById(R.id.more);
		btnContainer = findViewById(R.id.ll_btn_container);
		expressionContainer = findViewById(R.id.ll_face_container);
		btnMore = findViewById(R.id.btn_more);
		buttonSend = findViewById(R.id.btn_send);
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
		buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		micImage = (ImageView) findViewById(R.id.mic_image);
		bar_bottom = findViewById(R.id.bar_bottom);
		btnset_mode_total = findViewById(R.id.btnset_mode_total);
		rl_bottom_chat = findViewById(R.id.rl_bottom_chat);
		rl_bottom_service = findViewById(R.id.rl_bottom_service);
		rl_bottom_service_no = findViewById(R.id.rl_bottom_service_no);
		threeLine = findViewById(R.id.threeLine);
		service_outclient_txt = (TextView) findViewById(R.id.service_outclient_txt);
		service_docservice_txt = (TextView) findViewById(R.id.service_docservice_txt);
		my_bonus_tip = (TextView) findViewById(R.id.my_bonus_tip);

		// mic levels 0..13 of the recorder
		micImages = new Drawable[14];
		// i runs from 0 to 13 and each name uses i + 1 with two digits, so the first drawable is
		// record_animate_01 and the last is record_animate_14.
		for (int i = 0; i < micImages.length; i++)
			micImages[i] = getResources().getDrawable(getResources().getIdentifier(
					String.format("record_animate_%02d", i + 1), "drawable", getPackageName()));
		voiceRecorder = new VoiceRecorder(new MicImageHandler(this));
		// A dim-screen wake lock; this class releases it only in onPause, and only when it is
		// held.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "chat");

		// emoticons: SmileUtils' fields, then the delete key (ExpressionClickListener tests it by reference)
		List<String> reslist = new ArrayList<String>();
		// Builds ee_1 through ee_8, then adds delete_expression as the ninth and last cell.
		for (int i = 1; i <= 8; i++)
			reslist.add("ee_" + i);
		reslist.add("delete_expression");
		ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, reslist);
		((GridView) expressionContainer).setAdapter(expressionAdapter);
		((GridView) expressionContainer).setOnItemClickListener(new ExpressionClickListener(this, expressionAdapter));

		mEditTextContent.setOnFocusChangeListener(new InputFocusListener(this));
		mEditTextContent.setOnClickListener(new InputClickListener(this));
		mEditTextContent.addTextChangedListener(new InputTextWatcher(this));
		mEditTextContent.setOnEditorActionListener(new SendActionListener(this));
		listView.setOnTouchListener(new ListTouchListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		// a tap or long press on a row goes to its bubble
		listView.setOnItemClickListener((parent, view, position, id) -> adapter.bubble(view).performClick());
		listView.setOnItemLongClickListener((parent, view, position, id) -> adapter.bubble(view).performLongClick());
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen(this));
		// These five views share onClick below, which switches on the view id.
		for (View v : new View[] { buttonSend, buttonSetModeVoice, buttonSetModeKeyboard, iv_emoticons_normal,
				iv_emoticons_checked })
			v.setOnClickListener(this);

		// the service bar needs the doctor: none for the assistant and patient chats
		if (mdperson == null) {
			btnset_mode_total.setVisibility(View.GONE);
		} else {
			btnset_mode_total.setOnClickListener(new ServiceBarToggleListener(this));
			service_outclient_txt.setOnClickListener(new ConsultClickListener(this));
			service_docservice_txt.setOnClickListener(new MoreServiceClickListener(this));
			// Status 0 relabels the two service buttons, hides threeLine and posts a
			// MyBonusCodePostBean with this doctor's id and target 3. Any other status hides the
			// chat bar and shows rl_bottom_service_no instead.
			if (mdperson.status == 0) {
				service_outclient_txt.setText("咨询问题");
				service_docservice_txt.setText("更多");
				threeLine.setVisibility(View.GONE);
				MyBonusCodePostBean postbonusBean = new MyBonusCodePostBean();
				postbonusBean.setUser_id(AppConfig.userId);
				postbonusBean.setDoctor_id(mdperson.docPerson.user_id);
				postbonusBean.setToken(AppConfig.token);
				postbonusBean.setTarget(3);
				PostMsg(JSON.toJSONString(postbonusBean), AppJsonCmdTransfer.APP_XML_SFCHAT_COUPON_USABLE);
			} else {
				rl_bottom_chat.setVisibility(View.GONE);
				rl_bottom_service_no.setVisibility(View.VISIBLE);
			}
		}

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnsetMsgCount();
		adapter = new MessageAdapter(this, toChatUsername, chatType);
		listView.setAdapter(adapter);
		// Jumps to the last row so the newest message is in view.
		listView.setSelection(listView.getCount() - 1);

		// Both receivers are registered after the adapter exists. Priority 5 places them in the
		// ordered broadcast, and the ack receiver aborts it, so lower-priority receivers never see
		// the ack.
		receiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
		ackReceiver = new AckMessageReceiver(this);
		IntentFilter ackFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackFilter.setPriority(5);
		registerReceiver(ackReceiver, ackFilter);

		// Only an existing text message is forwarded, and it is sent at once as a new message; any
		// other type or an unknown id is ignored.
		if (forward_msg_id != null) {
			EMMessage forward = EMChatManager.getInstance().getMessage(forward_msg_id);
			if (forward != null && forward.getType() == EMMessage.Type.TXT)
				sendText(((TextMessageBody) forward.getBody()).getMessage());
		}
	}

	void sendText(String content) {
		// Empty text sends nothing and leaves the input as it is. Otherwise the input is cleared
		// after sending, and this also happens for a forwarded text.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			send(message);
			mEditTextContent.setText("");
		}
	}

	void sendVoice(String filePath, String fileName, String length, boolean isResend) {
		// A missing recording file is dropped silently. length must be a decimal integer string
		// such as "5", because Integer.parseInt throws otherwise.
		if (!new File(filePath).exists())
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		message.addBody(new VoiceMessageBody(new File(filePath), Integer.parseInt(length)));
		send(message);
	}

	void send(EMMessage message) {
		// The message is addressed to the chat partner and added to the local conversation before
		// it is sent, so adapter.refresh already lists it. sendMessage is given no callback.
		message.setReceipt(toChatUsername);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, null);
		adapter.refresh();
		listView.setSelection(listView.getCount() - 1);
	}

	void hideKeyboard() {
		// With nothing focused there is no window token, so the keyboard is left alone.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(mEditTextContent.getText().toString());
			break;
		// Voice mode hides the text field, the send button and the more panel, and shows the
		// hold-to-talk button.
		case R.id.btn_set_mode_voice:
			hideKeyboard();
			edittext_layout.setVisibility(View.GONE);
			buttonSetModeVoice.setVisibility(View.GONE);
			buttonSend.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			btnMore.setVisibility(View.VISIBLE);
			buttonSetModeKeyboard.setVisibility(View.VISIBLE);
			buttonPressToSpeak.setVisibility(View.VISIBLE);
			break;
		// Keyboard mode undoes the voice switch for the text field and focuses that field.
		case R.id.btn_set_mode_keyboard:
			buttonSetModeKeyboard.setVisibility(View.GONE);
			buttonPressToSpeak.setVisibility(View.GONE);
			buttonSetModeVoice.setVisibility(View.VISIBLE);
			edittext_layout.setVisibility(View.VISIBLE);
			mEditTextContent.requestFocus();
			break;
		// The emoticon grid sits inside more, so more is shown with the grid while the button
		// container is hidden, and the two emoticon icons swap.
		case R.id.iv_emoticons_normal:
			hideKeyboard();
			more.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			expressionContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_emoticons_checked:
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			expressionContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 results carry the row position in extra position, and the result code picks
		// copy, delete or forward.
		if (requestCode == 3 && data != null) {
			EMMessage message = adapter.getItem(data.getIntExtra("position", -1));
			// Copy reads the body as a TextMessageBody, so it holds only for text messages.
			if (resultCode == ContextMenu.RESULT_CODE_COPY) {
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
						.setText(((TextMessageBody) message.getBody()).getMessage());
			} else if (resultCode == ContextMenu.RESULT_CODE_DELETE) {
				conversation.removeMessage(message.getMsgId());
				adapter.refresh();
			} else if (resultCode == ContextMenu.RESULT_CODE_FORWARD) {
				startActivity(new Intent(this, ChoiseDoclist.class).putExtra("ACTION", 1)
						.putExtra("forward_msg_id", message.getMsgId()));
			}
		} else if (requestCode == 26 && resultCode == RESULT_OK) {
			// Request 26 with RESULT_OK reloads the list and scrolls to the end.
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up conversation changes made while the screen was paused.
		adapter.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen releases the wake lock, stops any voice playback and throws away an
		// unfinished recording while hiding its overlay, so nothing keeps recording in the
		// background.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null)
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		if (voiceRecorder.isRecording()) {
			voiceRecorder.discardRecording();
			recordingContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this)
			activityInstance = null;
		// Unregistering pairs with the registration in onCreate; unregisterReceiver throws for a
		// receiver that was never registered.
		unregisterReceiver(receiver);
		unregisterReceiver(ackReceiver);
	}

	@Override
	public void onBackPressed() {
		// The first Back closes the more panel and resets the emoticon icons; only a Back pressed
		// while the panel is closed leaves the screen.
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
