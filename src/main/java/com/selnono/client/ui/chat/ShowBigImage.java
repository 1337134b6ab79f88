/*
 * Shows a chat picture full screen in a zoomable PhotoView. A local uri that points to an existing
 * file is decoded at once. Otherwise remotepath is downloaded into the cache directory under its
 * last path segment and decoded once the download succeeds. download is static and reads the
 * secret from the passed activity's intent, so another activity can reuse it if its intent carries
 * the same extra.
 */
package com.selnono.client.ui.chat;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.widget.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A chat picture full size: the local file (extra uri), or the remote one (remotepath, with its
 * secret) downloaded first. A tap closes it.
 */
public class ShowBigImage extends BaseActivity {

	PhotoView image;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (PhotoView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.pb_load_local);
		image.setOnPhotoTapListener((view, x, y) -> finish());
		Uri uri = getIntent().getParcelableExtra("uri");
		// uri.getPath() gives the file path; if that file is gone, the code falls through to the
		// remote path.
		if (uri != null && new File(uri.getPath()).exists()) {
			image.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
			return;
		}
		final String remote = getIntent().getStringExtra("remotepath");
		// With neither a usable uri nor a remotepath, the screen stays blank until it is tapped.
		if (remote == null)
			return;
		// The cache name is the part after the last '/'; for example, "a/b/c.jpg" gives "c.jpg".
		// With no '/', lastIndexOf is -1 and the whole string is used, and two remote paths with
		// the same last segment share one cache file.
		final String local = new File(getCacheDir(), remote.substring(remote.lastIndexOf('/') + 1)).getPath();
		download(this, remote, local, progressBar, "下载图片失败: ", () -> image.setImageBitmap(BitmapFactory.decodeFile(local)));
	}

	/** Downloads a chat file (remote, with the intent's secret) to local on its own thread, showing the progress bar;
	 * done runs on the main thread after it, a failure shows failed with the error. */
	static void download(final BaseActivity activity, String remote, String local, final ProgressBar bar, final String failed,
			final Runnable done) {
		final Map<String, String> headers = new HashMap<String, String>();
		// The chat SDK's access token is sent as a bearer token, and share-secret is added only
		// when the intent has one.
		headers.put("Authorization", "Bearer " + EMChatManager.getInstance().getAccessToken());
		String secret = activity.getIntent().getStringExtra("secret");
		if (secret != null)
			headers.put("share-secret", secret);
		bar.setVisibility(View.VISIBLE);
		// downloadFile runs on a new thread, and both callbacks pass their view work to
		// runOnUiThread, since they may arrive off the main thread.
		new Thread(() -> new HttpFileManager(activity, EMChatConfig.getInstance().getStorageUrl()).downloadFile(remote, local,
				EMChatConfig.getInstance().APPKEY, headers, new CloudOperationCallback() {
					public void onSuccess(String result) {
						activity.runOnUiThread(() -> {
							bar.setVisibility(View.GONE);
							done.run();
						});
					}

					// Progress is ignored, and the bar just stays visible until success or error.
					public void onProgress(int progress) {
					}

					public void onError(final String msg) {
						activity.runOnUiThread(() -> {
							bar.setVisibility(View.GONE);
							Toast.makeText(activity, failed + msg, Toast.LENGTH_SHORT).show();
						});
					}
				})).start();
	}
}
