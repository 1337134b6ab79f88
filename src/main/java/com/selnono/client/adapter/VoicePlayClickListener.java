/*
 * Coordinates playback across all voice rows through two static fields: isPlaying and
 * currentPlayListener name the one listener whose player is active. onClick first stops whatever
 * is playing and returns if that was this same row; otherwise it starts its own player. Completion
 * or a stop call releases the player and clears both statics.
 */
package com.selnono.client.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * Plays the voice message of a row (a second click stops it); a received one is then marked
 * listened: read ack, its unread dot hidden.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/**
	 * Static, so only one voice plays at a time across every row and chat screen.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	EMMessage message;
	ImageView iv_read_status;
	Activity activity;
	MediaPlayer mediaPlayer;

	public VoicePlayClickListener(EMMessage message, ImageView iv_read_status, Activity activity) {
		this.message = message;
		this.iv_read_status = iv_read_status;
		this.activity = activity;
	}

	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// Taken before stopping, because stopPlayVoice clears currentPlayListener.
			boolean same = currentPlayListener == this;
			currentPlayListener.stopPlayVoice();
			if (same)
				return;
		}
		String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
		if (path == null || !new File(path).exists()) {
			Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(mp -> stopPlayVoice());
			mediaPlayer.start();
		} catch (Exception e) {
			// On failure the static state is left as it was, so nothing is marked as playing.
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		isPlaying = true;
		currentPlayListener = this;
		// The ack runs only once playback has started, so a missing file or a failed prepare
		// leaves the message unread.
		if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
			EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
			message.isAcked = true;
			if (iv_read_status != null)
				iv_read_status.setVisibility(View.GONE);
		}
	}
}
