/*
 * Downloads the file attached to a chat message on a background thread, shows its progress, then
 * opens the file with FileUtils.openFile and closes the screen. On failure it deletes what was
 * written, shows a toast and closes. The message body arrives as the "msgbody" parcelable extra,
 * and its local URL serves as both the download target and the file that is later opened or
 * deleted. Each download callback hands its UI work to runOnUiThread.
 */
package com.selnono.client.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {

	ProgressBar progressBar;
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects the window
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The caller must put the body under "msgbody", because both the remote source and the
		// local path come from it.
		final FileMessageBody messageBody = this.getIntent().getParcelableExtra(
				"msgbody");
		
		file = new File(messageBody.getLocalUrl());
		// Requests send the chat access token as a bearer header. They send share-secret only when
		// the body has a non-empty secret, and they ask for raw bytes.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ EMChatManager.getInstance().getAccessToken());
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			headers.put("share-secret", messageBody.getSecret());
		}
		headers.put("Accept", "application/octet-stream");
		// The download runs off the main thread because Android forbids network calls on it.
		new Thread(new Runnable() {
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(
						ShowNormalFileActivity.this,
						EMChatConfig.getInstance().getStorageUrl());
				httpFileMgr.downloadFile(messageBody.getRemoteUrl(),
						messageBody.getLocalUrl(),
						EMChatConfig.getInstance().APPKEY, headers,
						new CloudOperationCallback() {

							public void onSuccess(String resultMsg) {
								runOnUiThread(new Runnable() {
									public void run() {
										// Because the screen finishes as soon as the viewer is
										// launched, it exists only while the download runs.
										FileUtils.openFile(file,
												ShowNormalFileActivity.this);
										finish();
									}
								});
							}

							public void onProgress(final int progress) {
								runOnUiThread(new Runnable() {
									public void run() {
										progressBar.setProgress(progress);
									}
								});
							}

							public void onError(final String msg) {
								runOnUiThread(new Runnable() {
									public void run() {
										// Deleting the file on error leaves no partial file at the
										// local path.
										if (file != null && file.exists()) {
											file.delete();
										}
										Toast.makeText(
												ShowNormalFileActivity.this,
												"下载文件失败: " + msg,
												Toast.LENGTH_SHORT).show();
										finish();
									}
								});
							}
						});
			}
		}).start();
	}
}
