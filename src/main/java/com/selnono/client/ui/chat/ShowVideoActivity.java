/*
 * Plays a video from its local path with media controls. If the file is not there yet, it is
 * downloaded first while the progress bar shows, and played once the download completes.
 */
package com.selnono.client.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

import java.io.File;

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
		// An existing local file always wins, so a video that is already downloaded plays at once,
		// even when a remote path is also given.
		if (local != null && new File(local).exists()) {
			play(local);
			return;
		}
		// Without both paths there is nothing to fetch or play. The screen then stays as laid out,
		// with its progress bar showing.
		if (local == null || remote == null)
			return;
		// The download writes to the same local path that the completion action then plays, so
		// play() never needs the remote path.
		ShowBigImage.download(this, remote, local, progressBar, "下载视频失败: ", () -> play(local));
	}

	void play(String path) {
		// Hides the bar on both routes, for a file that was already there and for one just
		// downloaded.
		progressBar.setVisibility(View.GONE);
		videoView.setVideoPath(path);
		videoView.start();
	}
}
