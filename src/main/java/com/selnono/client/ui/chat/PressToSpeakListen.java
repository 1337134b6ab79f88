/*
 * Drives push-to-talk voice messages from touch events on the speak button. Down checks storage,
 * takes the wake lock, stops any playing voice and starts voiceRecorder. Move shows whether
 * releasing would cancel, and up either discards the recording or stops it and hands it to
 * activity.sendVoice. The pressed state, wake lock and recording overlay are set on down, and the
 * up, default and failure paths each clear them again. Recordings are named for toChatUsername.
 */
package com.selnono.client.ui.chat;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selnono.client.R;
import com.selnono.client.adapter.VoicePlayClickListener;
import com.selnono.client.utils.AppUtils;

class PressToSpeakListen implements View.OnTouchListener {
    final ChatActivity activity;

    PressToSpeakListen(ChatActivity activity) {
        this.activity = activity;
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
                    Toast.makeText(activity, "发送语音需要sdcard支持！",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    // Set before anything can fail, so the catch below always has a pressed state
                    // to undo.
                    v.setPressed(true);
                    // Held from here until the gesture ends; each exit path releases it only if it
                    // is held.
                    activity.wakeLock.acquire();
                    // Any voice playing is stopped before recording starts.
                    if (VoicePlayClickListener.isPlaying)
                        VoicePlayClickListener.currentPlayListener
                                .stopPlayVoice();
                    activity.recordingContainer.setVisibility(View.VISIBLE);
                    activity.recordingHint.setText(activity.getString(R.string.move_up_to_cancel));
                    activity.recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    // startRecording gets null as its first argument and the chat partner's name.
                    // Any exception it throws goes to the catch below.
                    activity.voiceRecorder.startRecording(null, activity.toChatUsername,
                            activity.getApplicationContext());
                } catch (Exception e) {
                    // Every step done before the failure is undone: pressed state, wake lock,
                    // partial recording and overlay.
                    e.printStackTrace();
                    v.setPressed(false);
                    if (activity.wakeLock.isHeld())
                        activity.wakeLock.release();
                    if (activity.voiceRecorder != null)
                        activity.voiceRecorder.discardRecording();
                    activity.recordingContainer.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, R.string.recoding_fail,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Returning true claims the gesture, so the move and up events that follow come to
                // this listener.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A y below 0 means the finger is above the top edge of the view; releasing there
                // cancels.
                if (event.getY() < 0) {
                    activity.recordingHint
                            .setText(activity.getString(R.string.release_to_cancel));
                    activity.recordingHint
                            .setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    activity.recordingHint
                            .setText(activity.getString(R.string.move_up_to_cancel));
                    activity.recordingHint.setBackgroundColor(Color.TRANSPARENT);
                }

                return true;
            }
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                activity.recordingContainer.setVisibility(View.INVISIBLE);
                // Released only if held, because releasing an unheld wake lock throws.
                if (activity.wakeLock.isHeld())
                    activity.wakeLock.release();
                // The release point decides the outcome: a y below 0, above the view, discards the
                // recording, and anywhere else sends it.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    activity.voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        // stopRecoding returns the length or a code. For example, 3 is sent with
                        // the length string "3", while 0 shows the too-short toast.
                        int length = activity.voiceRecorder.stopRecoding();
                        // A positive length is sent, -1011 means no record permission, and any
                        // other value is reported as too short.
                        if (length > 0) {
                            // The file path and file name both come from voiceRecorder, and the
                            // length is passed as a decimal string.
                            activity.sendVoice(activity.voiceRecorder.getVoiceFilePath(), activity.voiceRecorder.getVoiceFileName(activity.toChatUsername),
                                    Integer.toString(length), false);
                        } else if (length == -1011) {
                            Toast.makeText(activity.getApplicationContext(), "无录音权限",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "录音时间太短",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "发送失败，请检测服务器是否连接",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                return true;
            default:
                // Gestures ending another way, such as a cancel, undo what down did: pressed
                // state, wake lock, overlay and recording.
                v.setPressed(false);
                if (activity.wakeLock.isHeld())
                    activity.wakeLock.release();
                activity.recordingContainer.setVisibility(View.INVISIBLE);
                if (activity.voiceRecorder != null)
                    activity.voiceRecorder.discardRecording();
                // Returning false on the other actions leaves the event to the view.
                return false;
        }
    }
}
