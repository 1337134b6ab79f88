package com.selnono.client.ui.chat;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selnono.client.R;
import com.selnono.client.adapter.VoicePlayClickListener;
import com.selnono.client.utils.AppUtils;

class ChatActivity$PressToSpeakListen implements View.OnTouchListener {
    final ChatActivity this$0;

    ChatActivity$PressToSpeakListen(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down starts recording, move updates the cancel hint, and up sends or discards. Any other
        // action, such as cancel, discards the recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without an sdcard, recording is refused. Returning false on down means no
                // further events of this gesture arrive.
                if (!AppUtils.hasSdCard()) {
                    Toast.makeText(this$0, "发送语音需要sdcard支持！",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    v.setPressed(true);
                    this$0.wakeLock.acquire();
                    // Any voice playing is stopped before recording starts.
                    if (VoicePlayClickListener.isPlaying)
                        VoicePlayClickListener.currentPlayListener
                                .stopPlayVoice();
                    this$0.recordingContainer.setVisibility(View.VISIBLE);
                    this$0.recordingHint.setText(this$0.getString(R.string.move_up_to_cancel));
                    this$0.recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    this$0.voiceRecorder.startRecording(null, this$0.toChatUsername,
                            this$0.getApplicationContext());
                } catch (Exception e) {
                    // Every step done before the failure is undone: pressed state, wake lock,
                    // partial recording and overlay.
                    e.printStackTrace();
                    v.setPressed(false);
                    if (this$0.wakeLock.isHeld())
                        this$0.wakeLock.release();
                    if (this$0.voiceRecorder != null)
                        this$0.voiceRecorder.discardRecording();
                    this$0.recordingContainer.setVisibility(View.INVISIBLE);
                    Toast.makeText(this$0, R.string.recoding_fail,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

                return true;
            case MotionEvent.ACTION_MOVE: {
                // A y below 0 means the finger is above the top edge of the view; releasing there
                // cancels.
                if (event.getY() < 0) {
                    this$0.recordingHint
                            .setText(this$0.getString(R.string.release_to_cancel));
                    this$0.recordingHint
                            .setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    this$0.recordingHint
                            .setText(this$0.getString(R.string.move_up_to_cancel));
                    this$0.recordingHint.setBackgroundColor(Color.TRANSPARENT);
                }

                return true;
            }
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                this$0.recordingContainer.setVisibility(View.INVISIBLE);
                // Released only if held, because releasing an unheld wake lock throws.
                if (this$0.wakeLock.isHeld())
                    this$0.wakeLock.release();
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    this$0.voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        int length = this$0.voiceRecorder.stopRecoding();
                        // A positive length is sent, -1011 means no record permission, and any
                        // other value is reported as too short.
                        if (length > 0) {
                            this$0.sendVoice(this$0.voiceRecorder.getVoiceFilePath(), this$0.voiceRecorder.getVoiceFileName(this$0.toChatUsername),
                                    Integer.toString(length), false);
                        } else if (length == -1011) {
                            Toast.makeText(this$0.getApplicationContext(), "无录音权限",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this$0.getApplicationContext(), "录音时间太短",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this$0, "发送失败，请检测服务器是否连接",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                return true;
            default:
                // Gestures ending another way, such as a cancel, undo what down did: pressed
                // state, wake lock, overlay and recording.
                v.setPressed(false);
                if (this$0.wakeLock.isHeld())
                    this$0.wakeLock.release();
                this$0.recordingContainer.setVisibility(View.INVISIBLE);
                if (this$0.voiceRecorder != null)
                    this$0.voiceRecorder.discardRecording();
                return false;
        }
    }
}
