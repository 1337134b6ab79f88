package com.selnono.client.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a chat video: the local file (extra localpath), or the remote one (remotepath, with its
 * secret) downloaded to localpath first.
 */
public class ShowVideoActivity extends BaseActivity {

	VideoView videoView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_video);
		videoView = (VideoView) findViewById(R.id.videoView);
		progressBar = (ProgressBar) findViewById(R.id.pb_load_video);
		videoView.setMediaController(new MediaController(this));
		final String local = getIntent().getStringExtra("localpath");
		final String remote = getIntent().getStringExtra("remotepath");
		if (local != null && new File(local).exists()) {
			play(local);
			return;
		}
		if (local == null || remote == null)
			return;
		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + EMChatManager.getInstance().getAccessToken());
		String secret = getIntent().getStringExtra("secret");
		if (secret != null)
			headers.put("share-secret", secret);
		progressBar.setVisibility(View.VISIBLE);
		new Thread(() -> new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl()).downloadFile(remote, local,
				EMChatConfig.getInstance().APPKEY, headers, new CloudOperationCallback() {
					public void onSuccess(String result) {
						runOnUiThread(() -> play(local));
					}

					public void onProgress(int progress) {
					}

					public void onError(final String msg) {
						runOnUiThread(() -> {
							progressBar.setVisibility(View.GONE);
							Toast.makeText(ShowVideoActivity.this, "下载视频失败: " + msg, Toast.LENGTH_SHORT).show();
						});
					}
				})).start();
	}

	void play(String path) {
		progressBar.setVisibility(View.GONE);
		videoView.setVideoPath(path);
		videoView.start();
	}
}
